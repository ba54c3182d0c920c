package com.lanvelor.common.fn.web.captcha.ui;

import android.content.Context;
import android.view.View;

import com.lanvelor.common.fn.web.captcha.dialog.CaptchaWebDialog;

/**
 * CaptchaWebDialog under the names CaptchaManagerImpl uses; its listener hears the panel's size,
 * the touches, a click on close and the dismissal.
 */
public class CaptchaDialog extends CaptchaWebDialog {

    public interface CaptchaDialogListener {
        void onCaptchaDialogSizeData(int w, int h, long dialogPointX, long dialogPointY);

        void onTouchAction(long currentTouchTime, int touchCount, int newEventId, boolean isOut, long x, long y);

        void onClickClose();

        void onDialogDismiss();
    }

    private CaptchaDialogListener listener;

    /** A click on close is reported to the listener set last, once, before the dialog closes. */
    public CaptchaDialog() {
        final View.OnClickListener buttons = clickListener;
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == closeButton && listener != null) {
                    listener.onClickClose();
                }
                buttons.onClick(v);
            }
        };
    }

    public void setCaptchaDialogListener(final CaptchaDialogListener listener) {
        this.listener = listener;
        setCallback(new CaptchaDialogCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onLayoutChanged(int width, int height, long offsetX, long offsetY) {
                listener.onCaptchaDialogSizeData(width, height, offsetX, offsetY);
            }

            @Override
            public void onTouchEvent(long showTime, int clickCount, int action, boolean out, long x, long y) {
                listener.onTouchAction(showTime, clickCount, action, out, x, y);
            }

            @Override
            public void onDismiss() {
                listener.onDialogDismiss();
            }
        });
    }

    public void init(Context context, String url, long timeout) {
        open(context, url, timeout);
    }

    public void setCloseBtnVisibility(boolean visible) {
        setCloseVisible(visible);
    }

    public void showCaptcha() {
        show();
        markTouchStart();
    }

    public void hideLoadingView() {
        hideLoading();
    }

    /** The page shows the captcha: the panel is laid out again for it. */
    public void captchaOpen() {
        refreshLayout();
    }

    /** Loads the page again, as the refresh button does, on the UI thread (callers use a Timer). */
    public void refreshCaptcha() {
        if (refreshButton != null) {
            refreshButton.post(new Runnable() {
                @Override
                public void run() {
                    clickListener.onClick(refreshButton);
                }
            });
        }
    }
}
