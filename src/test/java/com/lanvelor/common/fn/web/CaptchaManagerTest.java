/*
 * Robolectric tests of the captcha flow. CaptchaManager shows a dialog whose WebView page the
 * tests drive through Example's page helpers, and a recording CaptchaResultListener turns each
 * callback into a string in heard so the order can be checked. The cases cover callbacks and the
 * touch report in the WebLogManager log, reloads until the load count runs out, closing a reused
 * CaptchaDialog, a fallback close image, and the accelerometer reading in the touch report.
 */
package com.lanvelor.common.fn.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanvelor.common.fn.web.base.weblog.WebLogManager;
import com.lanvelor.common.fn.web.captcha.CaptchaParam;
import com.lanvelor.common.fn.web.captcha.CaptchaResultListener;
import com.lanvelor.common.fn.web.captcha.ui.CaptchaDialog;
import com.lanvelor.fnsdk.lib.sdk.FNSDKTest;
import com.soltavex.an.netfun.Example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.time.Duration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class CaptchaManagerTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own activity and an empty
     * heard.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Each callback is recorded as its kind followed by its fields, for example "fail 2 1 wrong".
     */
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

    /**
     * captchaId and url stay fixed; tests vary the close button, the load count and the reload
     * time.
     */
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
        CaptchaManager.getInstance().showCaptcha(activity, param(false, 3, 3000), listener);
        Dialog shown = ShadowDialog.getLatestDialog();
        WebView page = Example.pageOf(shown);
        View webContainer = (View) page.getParent();
        assertEquals("https://captcha.example/check", shadowOf(page).getLastLoadedUrl());
        // With showCloseBtn false, the view at that id is expected to be GONE.
        assertEquals(View.GONE, shown.findViewById(83922945).getVisibility());

        Example.callPage(page, "captchaReady", "");
        // Runs the UI work posted after captchaReady before the touch is sent.
        shadowOf(Looper.getMainLooper()).idle();
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        Example.callPage(page, "captchaVerifyFail", "{\"verifyCode\":2,\"verifyTimes\":\"1\",\"msg\":\"wrong\"}");
        Example.callPage(page, "captchaVerifySucc", "{\"verifyCode\":0,\"token\":\"t1\",\"validate\":\"v1\",\"verifyTimes\":\"2\"}");
        // Entries keep call order, and the token t1 arrives as the topic field.
        assertEquals(List.of("fail 2 1 wrong", "succ 0 t1 v1 2"), heard);

        String log = ShadowLog.getLogsForTag(WebLogManager.TAG).toString();
        // The touch's panel offset is the page's place in the panel, each axis its own.
        assertTrue(webContainer.getLeft() != webContainer.getTop());
        assertTrue(log, log.contains("\"p\":[" + -webContainer.getLeft() + "," + -webContainer.getTop() + "]"));
        // The report holds the token as t, a click count c and r equal to 1.
        assertTrue(log, log.matches("(?s).*\"t\":\"t1\",\"c\":\\d+,\"r\":1.*"));

        Example.callPage(page, "captchaClose", "");
        shadowOf(Looper.getMainLooper()).idle();
        // The third entry, after the fail and the succ.
        assertEquals("cancel", heard.get(2));
        assertFalse(shown.isShowing());
    }

    @Test
    public void aPageNeverReadyIsLoadedAgainUntilTheCountIsSpentThenLoadErr() throws Exception {
        CaptchaManager.getInstance().showCaptcha(activity, param(true, 3, 100), listener);
        // Showing twice must still leave one working page, taken from the latest dialog.
        CaptchaManager.getInstance().showCaptcha(activity, param(true, 3, 100), listener);
        Dialog shown = ShadowDialog.getLatestDialog();
        WebView page = Example.pageOf(shown);
        Example.callPage(page, "captchaError", "{\"code\":5}");
        // Reloads run off the test thread, so the test waits until loadErr is heard.
        Example.idleUntil(() -> heard.contains("loadErr"));
        assertEquals(List.of("loadErr"), heard);
        // allLoadCount 3 means the first load plus two reloads, and loadErr only after that.
        assertEquals(2, shadowOf(page).getReloadInvocations());
        String log = ShadowLog.getLogsForTag(WebLogManager.TAG).toString();
        assertTrue(log.contains("ON_ERR") && log.contains("TIME_OUT") && log.contains("LOAD_ERR"));
        // 300 ms passes reloadTime 100, so the refresh view has had time to show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View refresh = ((ViewGroup) shown.findViewById(83922945).getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, refresh.getVisibility());

        CaptchaManager.getInstance().closeCaptcha();
        shadowOf(Looper.getMainLooper()).idle();
        // closeCaptcha closes the singleton's dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void closeOnADialogReusedForTwoShowsCancelsOnce() {
        CaptchaDialog dialog = new CaptchaDialog();
        // A fresh manager rather than the singleton, so no state carries over from other tests.
        CaptchaManager manager = new CaptchaManager();
        manager.setCustomerDialog(dialog);
        manager.showCaptcha(activity, param(true, 3, 3000), listener);
        manager.showCaptcha(activity, param(true, 3, 3000), listener);
        shadowOf(Looper.getMainLooper()).idle();
        // Each show adds a page, so two shows leave two children.
        assertEquals(2, dialog.webContainer.getChildCount());

        dialog.closeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Two shows, yet the close produces a single cancel.
        assertEquals(List.of("cancel"), heard);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A captcha shown with no listener closes all the same.
        manager.showCaptcha(activity, param(true, 3, 3000), null);
        dialog.closeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anEmptyButtonImageInTheFilesGivesWayToTheShippedOne() throws Exception {
        // An empty file stands in the files dir under the close button's image name.
        File images = new File(activity.getFilesDir(), "base/res");
        assertTrue(images.mkdirs());
        assertTrue(new File(images, "exit_dlg_btn_close.png").createNewFile());
        CaptchaDialog dialog = new CaptchaDialog();
        CaptchaManager manager = new CaptchaManager();
        manager.setCustomerDialog(dialog);

        manager.showCaptcha(activity, param(true, 3, 3000), listener);
        // The empty file cannot be decoded, and the button still ends up with a bitmap.
        assertTrue(dialog.closeButton.getDrawable() instanceof BitmapDrawable);
        manager.closeCaptcha();
    }

    @Test
    public void theAccelerometerReadingReachesTheTouchReport() {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added before start and before the show, so a registration made then can
        // find it.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        FNSDKTest.start(activity);
        CaptchaManager.getInstance().showCaptcha(activity, param(true, 3, 3000), listener);
        WebView page = Example.pageOf(ShadowDialog.getLatestDialog());
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{3, 0, 4}).build());

        // The touch comes after the reading, so the reported point includes the tilt.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        Example.callPage(page, "captchaVerifySucc", "{\"verifyCode\":0,\"token\":\"t1\"}");
        // The point: second 0, click 1, then the tilt since the show:
        // x 90 - acos(3 / 5) = 36.9 degrees, y 0.
        assertTrue(ShadowLog.getLogsForTag(WebLogManager.TAG).toString().contains("\"v\":[\"00012400"));
        // Closes the singleton's dialog so that later tests start without it.
        CaptchaManager.getInstance().closeCaptcha();
    }
}
