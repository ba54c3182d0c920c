/*
 * Forwards touches on the dialog window's decor view to reportTouch with zero extra offset,
 * returning false so normal handling of the event goes on.
 */
package com.lanvelor.common.fn.web.captcha.dialog;

import android.view.MotionEvent;
import android.view.View;

class WindowTouchListener implements View.OnTouchListener {
    final CaptchaWebDialog owner;

    WindowTouchListener(CaptchaWebDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        owner.reportTouch(event, 0, 0);
        return false;
    }
}
