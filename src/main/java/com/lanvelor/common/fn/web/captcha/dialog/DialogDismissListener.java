package com.lanvelor.common.fn.web.captcha.dialog;

import android.content.DialogInterface;

/**
 * Stops the timeout, releases the page and tells the callback.
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {
    final CaptchaWebDialog owner;

    DialogDismissListener(CaptchaWebDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.cancelTimeout();
        if (owner.webView != null) {
            owner.webView.release();
            owner.webView = null;
        }
        if (owner.callback != null) {
            owner.callback.onDismiss();
        }
    }
}
