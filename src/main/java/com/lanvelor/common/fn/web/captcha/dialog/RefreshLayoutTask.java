/*
 * Runnable that asks the owner's web container to lay itself out again, and is skipped while the
 * container is null.
 */
package com.lanvelor.common.fn.web.captcha.dialog;

class RefreshLayoutTask implements Runnable {
    final CaptchaWebDialog owner;

    RefreshLayoutTask(CaptchaWebDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.webContainer != null) {
            owner.webContainer.requestLayout();
        }
    }
}
