/*
 * Drives one captcha session: showCaptcha picks a dialog, loads the page and arms a Timer, and the
 * page callbacks from getJSFuncCaptchaListener and the dialog callbacks in dialogListener feed
 * results back. Each Timer expiry calls reloadCaptcha, which refreshes the dialog until loadCount
 * passes allLoadCount and then reports a load failure; onReady ends that cycle and onError
 * reschedules it. mTimer (retry timeout) and mDialogCloseTimer (delayed close) are shared by these
 * paths and are both cancelled by closeCaptcha and on dialog dismissal. Results go to the
 * CaptchaResultListener, and CaptchaActionDataHelper records the load result, touch points, dialog
 * size and end code.
 */
package com.lanvelor.common.fn.web.captcha;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvelor.common.fn.web.base.weblog.WebLogManager;
import com.lanvelor.common.fn.web.captcha.ui.CaptchaDialog;
import com.lanvelor.common.fn.web.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class CaptchaManagerImpl {

    private CaptchaDialog mCaptchaDialog;
    /**
     * When set, this dialog is used for every later showCaptcha in place of a new CaptchaDialog.
     */
    private CaptchaDialog mCustomerCaptchaDialog;
    private Context mContext;
    private CaptchaResultListener mCaptchaResultsListener;
    private boolean isAutoClose;

    Timer mTimer;
    /**
     * Set by onError so that the next Timer expiry, which is then a planned reload rather than a
     * timeout, is not logged as TIME_OUT; that expiry clears it again.
     */
    private boolean isOnErr = false;
    /**
     * Number of the current load attempt, starting at 1 in each showCaptcha; it is read and bumped
     * from Timer threads as well as from the callbacks. It is null until showCaptcha runs, so the
     * callbacks need a show to have happened first.
     */
    AtomicInteger loadCount;

    Timer mDialogCloseTimer;
    /**
     * When the current load began; onError uses it to wait out the rest of the reLoadTime slot.
     */
    private long startTime;

    /**
     * These are defaults only; showCaptcha overwrites both from CaptchaParam.
     */
    public int allLoadCount = 3;
    public int reLoadTime = 3000;

    /**
     * A null argument is ignored, so this method cannot clear a dialog that was set earlier.
     */
    public void setCustomerDialog(CaptchaDialog captchaDialog) {
        if (captchaDialog != null) {
            this.mCustomerCaptchaDialog = captchaDialog;
        }
    }

    public FuncCaptcha.FuncCaptchaListener getJSFuncCaptchaListener(){
        return new FuncCaptcha.FuncCaptchaListener() {

            @Override
            public void onReady() {
                // A ready page ends the retry cycle. Cancelling the timeout stops the pending
                // reloadCaptcha, and resetting the count to 1 makes a later error start counting
                // afresh.
                closeTimeOutTask();
                loadCount.set(1);
                if (mCaptchaDialog != null) {
                    mCaptchaDialog.hideLoadingView();
                }

                CaptchaActionDataHelper.getInstance().setLoadResult(true);

            }

            @Override
            public void onVerifySucc(int verifyCode, CaptchaVerifyEntry entity, String msg) {
                // Forwards token, validate and verifyTimes from entity, which is dereferenced and
                // so must be non-null.
                if (mCaptchaResultsListener != null) {
                    mCaptchaResultsListener.onVerifySucc(verifyCode, entity.token, entity.validate, entity.verifyTimes, msg);
                }
                CaptchaActionDataHelper.getInstance().captchaEnd(1, entity.token);
            }

            @Override
            public void onVerifyFail(int verifyCode, CaptchaVerifyEntry entity, String msg) {
                if (mCaptchaResultsListener != null) {
                    mCaptchaResultsListener.onVerifyFail(verifyCode, entity.verifyTimes, msg);
                }
                // End codes recorded are 1 for success, 0 for failure and -1 when reloads run out.
                CaptchaActionDataHelper.getInstance().captchaEnd(0, entity.token);
            }

            @Override
            public void onCaptchaOpen() {
                if (mCaptchaDialog != null) {
                    mCaptchaDialog.hideLoadingView();
                    mCaptchaDialog.captchaOpen();
                }
            }

            @Override
            public void onCaptchaClose() {
                // A close from the page tears the dialog and timers down at once, then reports a
                // cancel.
                closeCaptcha();
                if (mCaptchaResultsListener != null) {
                    mCaptchaResultsListener.onVerifyCancel();
                }
            }

            @Override
            public void onDialogClose() {
                // With autoClose the dialog closes 500 ms later through the delayed-close timer;
                // without it the dialog stays open.
                if (isAutoClose) {
                    closeCaptcha(500);
                }
            }

            @Override
            public void onError(int code, String msg) {
                WebLogManager.getInstance().logCustomEvent(WebLogManager.Event.FN_WEB, WebLogManager.EventName.ON_ERR,"加载失败,code:"+code+" errMsg:"+msg);
                closeTimeOutTask();
                isOnErr = true;
                // Waits out the rest of the current slot: with reLoadTime 3000 and an error 1200
                // ms after the load began, delayTime is 1800; an error at 3500 ms gives -500,
                // which falls back to a full 3000.
                long diffTime = System.currentTimeMillis() - startTime;
                long delayTime = reLoadTime - diffTime;
                LogUtil.i(hashCode() + "下次错误请求的间隔时间" + delayTime);
                if (delayTime <= 0) {
                    delayTime = reLoadTime;
                }
                // Once three loads have been counted, the next reloadCaptcha runs with no wait.
                if (loadCount.get() >= 3) {
                    delayTime = 0;
                }
                startTimeOutTask(delayTime);
                CaptchaActionDataHelper.getInstance().setLoadResult(false);
            }
        };
    }

    public void showCaptcha(Context context, CaptchaParam param, CaptchaResultListener resultListener) {
        if (param == null || context == null) {
            LogUtil.i("showCaptcha err, param or content is null");
            return;
        }

        mContext = context;
        mCaptchaResultsListener = resultListener;
        String loadUrl = param.url;
        isAutoClose = param.autoClose;
        allLoadCount = param.allLoadCount;
        reLoadTime = param.reLoadTime;
        // Each show starts counting again at load 1 and clears any error flag left by an earlier
        // session.
        loadCount = new AtomicInteger(1);
        isOnErr = false;
        // Tears down any dialog and timers from an earlier show before the new dialog is chosen.
        closeCaptcha();

        if (mCustomerCaptchaDialog != null) {
            mCaptchaDialog = mCustomerCaptchaDialog;
        } else {
            mCaptchaDialog = new CaptchaDialog();
        }

        mCaptchaDialog.setCaptchaDialogListener(dialogListener);
        startTime = System.currentTimeMillis();
        LogUtil.i("请求的url:" + loadUrl);
        // The dialog gets the whole retry budget as its timeout: 3 loads times 3000 ms gives 9000
        // ms with the defaults.
        mCaptchaDialog.init(context, loadUrl, allLoadCount * reLoadTime);
        mCaptchaDialog.setCloseBtnVisibility(param.showCloseBtn);
        mCaptchaDialog.showCaptcha();

        // The first timeout fires after one reLoadTime; every expiry goes to reloadCaptcha.
        startTimeOutTask(reLoadTime);

        CaptchaActionDataHelper.getInstance().init(param.captchaId);
    }


    /**
     * Cancels any earlier pending close, so only the latest delay counts; the TimerTask runs off
     * the main thread, so the real close is posted to the main looper.
     */
    private void closeCaptcha(long delayTime) {
        LogUtil.i("延迟关闭dialog弹窗");
        closeDialogTimer();
        mDialogCloseTimer = new Timer();
        mDialogCloseTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        closeCaptcha();
                    }
                });
            }
        }, delayTime);
    }


    private void closeDialogTimer() {
        LogUtil.i("清空dialog延迟关闭任务");
        if (mDialogCloseTimer != null) {
            mDialogCloseTimer.cancel();
            mDialogCloseTimer = null;
        }
    }

    /**
     * Feeds dialog geometry and touch points into CaptchaActionDataHelper and reacts to the user
     * closing the dialog or the dialog going away.
     */
    private CaptchaDialog.CaptchaDialogListener dialogListener = new CaptchaDialog.CaptchaDialogListener() {
        @Override
        public void onCaptchaDialogSizeData(int w, int h, long dialogPointX, long dialogPointY) {
            LogUtil.i("w:" + w + " h:" + h + " dialogPointX：" + dialogPointX + " dialogPointY:" + dialogPointY);
            CaptchaActionDataHelper.getInstance().setCaptchaDialogSize(w, h, dialogPointX, dialogPointY);
        }

        @Override
        public void onTouchAction(long currentTouchTime, int touchCount, int newEventId, boolean isOut, long x, long y) {
            LogUtil.i("showTime:" + currentTouchTime + " clickTimes:" + touchCount + " clickType：" + newEventId + " isOut:" + isOut
                    + " pointX:" + x + " pointY:" + y);
            CaptchaActionDataHelper.getInstance().addPoint(currentTouchTime, touchCount, newEventId, isOut, x, y);
        }

        @Override
        public void onClickClose() {
            // The close button only reports a cancel here; it does not call closeCaptcha.
            if (mCaptchaResultsListener != null) {
                mCaptchaResultsListener.onVerifyCancel();
            }
        }

        @Override
        public void onDialogDismiss() {
            // However the dialog was dismissed, no retry or delayed close may fire for it
            // afterwards.
            closeTimeOutTask();
            closeDialogTimer();
            LogUtil.i("== dialog close ==");
        }
    };

    private void closeTimeOutTask() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void refreshCaptcha() {
        if (mCaptchaDialog != null){
            mCaptchaDialog.refreshCaptcha();
        }
    }

    /**
     * Any pending timeout is cancelled first, so at most one retry task exists at a time; a
     * cancelled Timer cannot schedule again, hence the new Timer.
     */
    private void startTimeOutTask(long time) {
        closeTimeOutTask();
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isOnErr) {
                    WebLogManager.getInstance().logCustomEvent(WebLogManager.Event.FN_WEB,  WebLogManager.EventName.TIME_OUT,"加载超时,加载次数："+loadCount);
                }
                isOnErr = false;
                reloadCaptcha();
            }
        }, time);
    }

    private void reloadCaptcha() {
        LogUtil.i("重新加载验证码" + loadCount.get());
        // getAndIncrement compares the old count: with allLoadCount 3, expiries see 1 and 2 and
        // refresh, and the third sees 3 and fails, so the page is loaded three times in all before
        // onLoadErr.
        if (loadCount.getAndIncrement() < allLoadCount) {
            // Restarting startTime gives onError a fresh slot to measure against.
            startTime = System.currentTimeMillis();
            refreshCaptcha();
            startTimeOutTask(reLoadTime);
        } else {
            WebLogManager.getInstance().logCustomEvent(WebLogManager.Event.FN_WEB,  WebLogManager.EventName.LOAD_ERR,"验证码已重试3次，加载失败");
            // This runs on the Timer thread, so the close is posted to the main thread.
            if (isAutoClose) {
                closeCaptcha(0);
            }
            CaptchaActionDataHelper.getInstance().captchaEnd(-1,"");
            if (mCaptchaResultsListener == null) {
                return;
            }

            // The listener is called on the main thread because this method runs on the Timer
            // thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mCaptchaResultsListener.onLoadErr();
                }
            });
        }
    }

    /**
     * With no dialog showing it still cancels both timers.
     */
    public void closeCaptcha() {
        if (mCaptchaDialog != null) {
            // Its dismissal is posted and may come after the next show: it must not stop that
            // show's timers, which this close stops itself.
            mCaptchaDialog.setCallback(null);
            mCaptchaDialog.dismiss();
            mCaptchaDialog = null;
        }

        closeTimeOutTask();
        closeDialogTimer();
    }
}
