package com.lanvelor.common.fn.web.captcha.dialog;

import android.content.DialogInterface;

/**
 * Stops the timeout, releases the page and tells the callback, unless the owner has opened a new
 * dialog since: Android posts the dismissal, so it can come after that.
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {
    final CaptchaWebDialog owner;

    DialogDismissListener(CaptchaWebDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (owner.dialog != null && owner.dialog != dialog) {
            return;
        }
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
