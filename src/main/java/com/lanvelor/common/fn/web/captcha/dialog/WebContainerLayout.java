package com.lanvelor.common.fn.web.captcha.dialog;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Holds the page; its place in the panel is the offset of the page's touches.
 */
class WebContainerLayout extends RelativeLayout {
    final CaptchaWebDialog owner;

    WebContainerLayout(CaptchaWebDialog owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        owner.touchOffsetX = l;
        owner.touchOffsetY = t;
    }
}
