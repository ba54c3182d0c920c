/*
 * Keeps one shared instance whose two methods each write one Android info line, differing only in
 * the leading word event or custom.
 */
package com.lanvelor.common.fn.web.base.weblog;

import android.util.Log;

/**
 * Writes the web pages' events to the log, tagged WebLog.
 */
public class WebLogManager {
    public static final String TAG = "WebLog";
    private static final WebLogManager instance = new WebLogManager();

    public enum Event { FN_WEB, SY_QRCODE_PAY }

    public enum EventName { ON_ERR, TIME_OUT, LOAD_ERR, ACTION_DATA, QRC_CREATE_ORDER, QRC_PAY_RESULT, QRC_CLOSE }

    public static WebLogManager getInstance() {
        return instance;
    }

    public void logEvent(Event event, EventName name, String value) {
        // Enums print by constant name, so FN_WEB, LOAD_ERR and x give "event FN_WEB LOAD_ERR x".
        Log.i(TAG, "event " + event + " " + name + " " + value);
    }

    public void logCustomEvent(Event event, EventName name, String value) {
        Log.i(TAG, "custom " + event + " " + name + " " + value);
    }
}
