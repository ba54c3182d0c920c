/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only the members that
 * the project calls. See MobileAds for what the stand-in does.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdRequest {
    public boolean isTestDevice(Context context) {
        return false;
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
