/*
 * Opens the QR payment page through QrCodeManager with a listener that records each callback as
 * one line in heard. The test then drives the page's bridge calls and web-client events, and
 * checks both what the listener heard and whether the dialog still shows. open builds a new param
 * and listener each time but reuses the same heard list, so the lines from several opens in one
 * test add up in order. showing idles the main looper before reading the dialog, so a close posted
 * to the looper is seen.
 */
package com.lanvelor.common.fn.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.lanvelor.common.fn.web.qrcode.QrCodeParam;
import com.soltavex.an.netfun.Example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QrCodeManagerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Callback lines in the order they arrived, in the forms "openErr code msg", "order id",
     * "result state id" or "close id".
     */
    private final List<String> heard = new ArrayList<>();
    private Dialog dialog;
    private WebView page;

    private void open() {
        QrCodeParam param = new QrCodeParam();
        param.mQrCodeUrl = "https://pay.example/qr";
        // Only the order id and the state are recorded. The payUrl and the messages are dropped,
        // except in openErr.
        QrCodeManager.getInstance().showQrCodeWebView(activity, param, new QrCodeManager.QrCodePayRetListener() {
            @Override
            public void qrcodePayOpenErr(int code, String msg) {
                heard.add("openErr " + code + " " + msg);
            }

            @Override
            public void onQrcodePayCreateOrder(String orderId, String payUrl) {
                heard.add("order " + orderId);
            }

            @Override
            public void onQrcodePayResult(int state, String orderId, String msg) {
                heard.add("result " + state + " " + orderId);
            }

            @Override
            public void onQrcodePayClose(String orderId, String msg) {
                heard.add("close " + orderId);
            }
        });
        dialog = ShadowDialog.getLatestDialog();
        page = Example.pageOf(dialog);
    }

    /**
     * Idles first so that a dismiss posted by the page or the manager is applied before isShowing
     * is read.
     */
    private boolean showing() {
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.isShowing();
    }

    @Test
    public void payPageEventsReachTheListenerAndStateOneCloses() {
        open();
        assertEquals("https://pay.example/qr", shadowOf(page).getLastLoadedUrl());
        // Creating an order reports its syOrderId, and ext is sent empty.
        Example.callPage(page, "qrcodePayCreateOrder", "{\"syOrderId\":\"o1\",\"ext\":\"\"}");
        // A result with state 2 reaches the listener but leaves the page open. The same result
        // with state 1 reaches it and also closes the page.
        Example.callPage(page, "qrcodePayResult", "{\"syOrderId\":\"o1\",\"ext\":\"\",\"state\":2}");
        assertTrue(showing());
        Example.callPage(page, "qrcodePayResult", "{\"syOrderId\":\"o1\",\"ext\":\"\",\"state\":1}");
        assertFalse(showing());

        open();
        // The page's own close call reports its order id and closes the dialog.
        Example.callPage(page, "qrcodePayClose", "{\"syOrderId\":\"o2\",\"ext\":\"\"}");
        assertFalse(showing());
        // The log holds every line from both opens, with no openErr among them.
        assertEquals(List.of("order o1", "result 2 o1", "result 1 o1", "close o2"), heard);

        open();
        // Closing from the manager side also dismisses the latest page.
        QrCodeManager.getInstance().closeQrCodeWebView();
        assertFalse(showing());
    }

    @Test
    public void aLoadErrorIsAnOpenErrorOnlyBeforeThePageFinished() {
        // A hand-built 404 response. The request argument is null in both error calls below.
        WebResourceResponse notFound = new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null);
        open();
        // Once onPageFinished has run, an HTTP error neither closes the page nor reaches the
        // listener.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://pay.example/qr");
        shadowOf(page).getWebViewClient().onReceivedHttpError(page, null, notFound);
        assertTrue(showing());
        assertTrue(heard.isEmpty());

        open();
        // Before the page has finished, the same error becomes qrcodePayOpenErr with the status
        // code and the reason phrase, and the page closes.
        shadowOf(page).getWebViewClient().onReceivedHttpError(page, null, notFound);
        assertEquals(List.of("openErr 404 Not Found"), heard);
        assertFalse(showing());
    }
}
