package com.lanvelor.common.fn.web.utils;

import android.util.Log;

/**
 * Log of the pay pages' events, tagged FNPay.
 */
public class PayLogger {
    public static final String TAG = "FNPay";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }
}
