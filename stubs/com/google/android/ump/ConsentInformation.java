// Stand-in for Google's User Messaging Platform, which cannot be had here (see README). It acts as
// for a user who needs no consent form. Only what the app calls.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class ConsentInformation {
	private boolean actualizada;

	ConsentInformation() {
	}

	public interface OnConsentInfoUpdateSuccessListener {
		void onConsentInfoUpdateSuccess();
	}

	public interface OnConsentInfoUpdateFailureListener {
		void onConsentInfoUpdateFailure(FormError formError);
	}

	/** Succeeds, on the main thread. */
	public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
			final OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				actualizada = true;
				onSuccess.onConsentInfoUpdateSuccess();
			}
		});
	}

	/** True once an update has succeeded. */
	public boolean canRequestAds() {
		return actualizada;
	}
}
