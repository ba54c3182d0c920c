package com.lanvelor.common.fn.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.lanvelor.common.fn.web.base.weblog.WebLogManager;
import com.lanvelor.common.fn.web.captcha.CaptchaParam;
import com.lanvelor.common.fn.web.captcha.CaptchaResultListener;
import com.lanvelor.common.fn.web.captcha.ui.CaptchaDialog;
import com.soltavex.an.netfun.Example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class CaptchaManagerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final CaptchaResultListener listener = new CaptchaResultListener() {
        @Override
        public void onVerifySucc(int verifyCode, String topic, String validate, String verifyTime, String msg) {
            heard.add("succ " + verifyCode + " " + topic + " " + validate + " " + verifyTime);
        }

        @Override
        public void onVerifyFail(int verifyCode, String loadTimes, String msg) {
            heard.add("fail " + verifyCode + " " + loadTimes + " " + msg);
        }

        @Override
        public void onLoadErr() {
            heard.add("loadErr");
        }

        @Override
        public void onVerifyCancel() {
            heard.add("cancel");
        }
    };

    private static CaptchaParam param(boolean showCloseBtn, int allLoadCount, int reLoadTime) {
        CaptchaParam param = new CaptchaParam();
        param.captchaId = "c1";
        param.url = "https://captcha.example/check";
        param.showCloseBtn = showCloseBtn;
        param.allLoadCount = allLoadCount;
        param.reLoadTime = reLoadTime;
        return param;
    }

    @Test
    public void pageEventsReachTheListenerAndTouchesGoIntoTheActionData() {
        CaptchaDialog dialog = new CaptchaDialog();
        CaptchaManager.getInstance().setCustomerDialog(dialog);
        CaptchaManager.getInstance().showCaptcha(activity, param(false, 3, 3000), listener);
        Dialog shown = ShadowDialog.getLatestDialog();
        WebView page = Example.pageOf(shown);
        assertEquals("https://captcha.example/check", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, dialog.closeButton.getVisibility());

        Example.callPage(page, "captchaReady", "");
        shadowOf(Looper.getMainLooper()).idle();
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        Example.callPage(page, "captchaVerifyFail", "{\"verifyCode\":2,\"token\":\"t0\",\"verifyTimes\":\"1\",\"msg\":\"wrong\"}");
        Example.callPage(page, "captchaVerifySucc", "{\"verifyCode\":0,\"token\":\"t1\",\"validate\":\"v1\",\"verifyTimes\":\"2\"}");
        assertEquals(List.of("fail 2 1 wrong", "succ 0 t1 v1 2"), heard);

        String log = ShadowLog.getLogsForTag(WebLogManager.TAG).toString();
        // The touch's panel offset is the page's place in the panel, each axis its own.
        assertTrue(dialog.webContainer.getLeft() != dialog.webContainer.getTop());
        assertTrue(log, log.contains("\"p\":[" + -dialog.webContainer.getLeft() + "," + -dialog.webContainer.getTop() + "]"));
        assertTrue(log, log.matches("(?s).*\"t\":\"t1\",\"c\":\\d+,\"r\":1.*"));

        Example.callPage(page, "captchaClose", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancel", heard.get(2));
        assertFalse(shown.isShowing());
    }

    @Test
    public void aPageNeverReadyIsLoadedAgainUntilTheCountIsSpentThenLoadErr() throws Exception {
        CaptchaManager.getInstance().showCaptcha(activity, param(true, 3, 100), listener);
        WebView page = Example.pageOf(ShadowDialog.getLatestDialog());
        Example.idleUntil(() -> heard.contains("loadErr"));
        assertEquals(List.of("loadErr"), heard);
        assertEquals(2, shadowOf(page).getReloadInvocations());
        assertTrue(ShadowLog.getLogsForTag(WebLogManager.TAG).toString().contains("LOAD_ERR"));

        CaptchaManager.getInstance().closeCaptcha();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
