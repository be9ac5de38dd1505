// Stand-in for Google Mobile Ads, which cannot be had here (see README). Only what the app calls.
// No ad network is reached: every request fills at once with an empty banner.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class AdView extends View {
	private String adUnitId;
	private AdSize adSize;
	private AdListener adListener;
	private boolean collapsible;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/** Tells the listener onAdLoaded on the main thread, after this call has returned. */
	public void loadAd(final AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				collapsible = false;
				for (android.os.Bundle extras : request.networkExtras.values()) {
					if (extras.containsKey("collapsible")) collapsible = true;
				}
				if (adListener != null) adListener.onAdLoaded();
			}
		});
	}

	public boolean isCollapsible() {
		return collapsible;
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
		adListener = null;
	}
}
