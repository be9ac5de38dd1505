// Stand-in for Google Mobile Ads, which cannot be had here (see README). Only what the app calls.
package com.google.ads.mediation.admob;

/** Names the network that AdRequest.Builder.addNetworkExtrasBundle passes extras to. */
public final class AdMobAdapter {
}
