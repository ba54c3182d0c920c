/*
 * Runnable that hides the owner's loading view when it runs, and does nothing while that view is
 * still null.
 */
package com.lanvelor.common.fn.web.captcha.dialog;

import android.view.View;

class HideLoadingTask implements Runnable {
    final CaptchaWebDialog owner;

    HideLoadingTask(CaptchaWebDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.loadingView != null) {
            owner.loadingView.setVisibility(View.GONE);
        }
    }
}
