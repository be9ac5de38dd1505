// Stand-in for Google Mobile Ads, which cannot be had here (see README). Only what the app calls.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
}
