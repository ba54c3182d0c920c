/*
 * Forwards touches on the captcha web view to reportTouch with the owner's touchOffsetX and
 * touchOffsetY, returning false so the web view still handles each event.
 */
package com.lanvelor.common.fn.web.captcha.dialog;

import android.view.MotionEvent;
import android.view.View;

class DialogTouchListener implements View.OnTouchListener {
    final CaptchaWebDialog owner;

    DialogTouchListener(CaptchaWebDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        owner.reportTouch(event, owner.touchOffsetX, owner.touchOffsetY);
        return false;
    }
}
