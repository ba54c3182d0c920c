/*
 * Stand-in for the game's SDK host (not rebuilt here), which loads the channel: only the members
 * that the channel uses.
 */
package com.yongyong.nsdk.tool;

import android.util.Log;

public class NSLogger {
    private static final NSLogger instance = new NSLogger();

    public static NSLogger getInstance() {
        return instance;
    }

    public void d(String msg) {
        Log.d("NSdk", msg);
    }

    public void info(String msg) {
        Log.i("NSdk", msg);
    }
}
