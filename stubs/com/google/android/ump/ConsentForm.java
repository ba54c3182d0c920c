/*
 * Stand-in for Google's User Messaging Platform consent SDK (part of the ad service, not rebuilt
 * here): the consent update succeeds, no form is required, and ads may be requested.
 */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
