package com.lanvelor.common.fn.web.utils;

import android.content.Context;
import android.util.Log;

/**
 * Log of the web pages, tagged FNWeb.
 */
public class LogUtil {
    public static final String TAG = "FNWeb";
    private static String sPackage = "";

    /** Each line then names the app that logged it. */
    public static void init(Context context) {
        if (context != null) {
            sPackage = context.getPackageName();
        }
    }

    public static void i(String msg) {
        Log.i(TAG, sPackage + " " + msg);
    }
}
