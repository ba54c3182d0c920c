package com.lanvelor.fnsdk.core.log2;

import android.util.Log;

import com.lanvelor.fnsdk.core.SsjjFNParams;

/**
 * Writes each custom and game event to the log under the tag FNLog2.
 */
public class FNLog2Manager {
    public static final String TAG = "FNLog2";
    private static final FNLog2Manager instance = new FNLog2Manager();

    public static FNLog2Manager getInstance() {
        return instance;
    }

    public void logCustomEvent(String type, SsjjFNParams params) {
        Log.i(TAG, "custom " + type + " " + params);
    }

    public void logGameEvent(String name, String value) {
        Log.i(TAG, "game " + name + " " + value);
    }
}
