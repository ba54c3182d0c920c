package com.lanvelor.common.fn.web.base.ui;

import android.graphics.drawable.Drawable;

/**
 * Config under the names the captcha dialog uses: its sizes are dp.
 */
public class UiUtils extends Config {

    public static int toPx(int dp) {
        return dpiToPx(dp);
    }

    public static int dpToPx(float dp) {
        return dpiToPx(dp);
    }

    public static Drawable loadDrawable(String name) {
        return getDrawable(name);
    }
}
