/*
 * Count-down tied to the owner's page load. Ticks do nothing, and only the end changes the owner's
 * state.
 */
package com.lanvelor.common.fn.web.captcha.dialog;

import android.os.CountDownTimer;
import android.view.View;

/**
 * When the page has not loaded in time, the refresh button is shown.
 */
class LoadTimeoutTimer extends CountDownTimer {
    final CaptchaWebDialog owner;

    LoadTimeoutTimer(CaptchaWebDialog owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // Cleared so the owner's field no longer points at a timer that has already finished.
        owner.timeoutTimer = null;
        if (owner.refreshButton != null) {
            owner.refreshButton.setVisibility(View.VISIBLE);
        }
    }
}
