/*
 * One listener serves both buttons, telling them apart by identity against the owner's fields; any
 * other view, or refresh while the owner has no web view, does nothing.
 */
package com.lanvelor.common.fn.web.captcha.dialog;

import android.view.View;

/**
 * Close dismisses the dialog; refresh loads the page again.
 */
class ButtonClickListener implements View.OnClickListener {
    final CaptchaWebDialog owner;

    ButtonClickListener(CaptchaWebDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (view == owner.closeButton) {
            owner.dismiss();
        } else if (view == owner.refreshButton && owner.webView != null) {
            owner.webView.reload();
        }
    }
}
