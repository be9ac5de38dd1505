// Stand-in for Google's User Messaging Platform, which cannot be had here (see README). It acts as
// for a user who needs no consent form. Only what the app calls.
package com.google.android.ump;

public interface ConsentForm {
	interface OnConsentFormDismissedListener {
		void onConsentFormDismissed(FormError formError);
	}
}
