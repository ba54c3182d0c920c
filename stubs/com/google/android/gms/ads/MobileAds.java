/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only the members that
 * the project calls. See MobileAds for what the stand-in does.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * initialize completes at once with no mediation adapter. A load or preload succeeds for a
 * non-empty ad unit id and fails with a LoadAdError for an empty one; show plays showed,
 * impression, reward and dismissed, in that order, and over a finishing activity fails to show.
 * Callbacks come on the caller's thread.
 */
public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus());
    }
}
