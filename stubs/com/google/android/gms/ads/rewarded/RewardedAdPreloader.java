/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only the members that
 * the project calls. See MobileAds for what the stand-in does.
 */
package com.google.android.gms.ads.rewarded;

import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.preload.PreloadCallbackV2;
import com.google.android.gms.ads.preload.PreloadConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one ready ad per started preload id; an ad polled from it is replaced at once.
 */
public class RewardedAdPreloader {
    private static final Map<String, PreloadConfiguration> configs = new HashMap<>();
    private static final Map<String, PreloadCallbackV2> callbacks = new HashMap<>();
    private static final Map<String, RewardedAd> ads = new HashMap<>();

    public static boolean start(String preloadId, PreloadConfiguration config, PreloadCallbackV2 callback) {
        if (configs.containsKey(preloadId)) {
            return false;
        }
        if (TextUtils.isEmpty(config.getAdUnitId())) {
            callback.onAdFailedToPreload(preloadId, new AdError(1, "Invalid ad unit id"));
            return false;
        }
        configs.put(preloadId, config);
        callbacks.put(preloadId, callback);
        fill(preloadId);
        return true;
    }

    private static void fill(String preloadId) {
        ads.put(preloadId, new RewardedAd(configs.get(preloadId).getAdUnitId()));
        callbacks.get(preloadId).onAdPreloaded(preloadId, new ResponseInfo());
    }

    public static boolean isAdAvailable(String preloadId) {
        return ads.containsKey(preloadId);
    }

    public static RewardedAd pollAd(String preloadId) {
        RewardedAd ad = ads.remove(preloadId);
        if (ad != null) {
            fill(preloadId);
        }
        return ad;
    }

    public static PreloadConfiguration getConfiguration(String preloadId) {
        return configs.get(preloadId);
    }

    public static void destroy(String preloadId) {
        configs.remove(preloadId);
        callbacks.remove(preloadId);
        ads.remove(preloadId);
    }

    public static void destroyAll() {
        configs.clear();
        callbacks.clear();
        ads.clear();
    }
}
