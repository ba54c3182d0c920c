/*
 * WebViewClient for the payment page that registers the global JS wrappers and a FuncQrCodePay,
 * and forwards that wrapper's events to the FuncQrCodePayListener set by QrCodePayDialog. Load and
 * HTTP errors become qrcodePayOpenErr only while hasPageFinish is false. The flag turns true on
 * onPageFinished or when the page reports order creation; after that, errors are only logged and
 * passed to super.
 */
package com.lanvelor.common.fn.web.qrcode.ui;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.lanvelor.common.fn.web.FuncConfig;
import com.lanvelor.common.fn.web.base.web.AbsFNWebViewClient;
import com.lanvelor.common.fn.web.base.web.FNJSSetter;
import com.lanvelor.common.fn.web.qrcode.FuncQrCodePay;
import com.lanvelor.common.fn.web.utils.LogUtil;

public class QrCodePayWebClient extends AbsFNWebViewClient {

    private FuncQrCodePay.FuncQrCodePayListener mFuncQrCodePayListener;
    /**
     * Starts false and is only ever set to true, so once the first page finishes, later errors
     * never report an open failure.
     */
    private boolean hasPageFinish = false;

    public QrCodePayWebClient(WebView webView) {
        super(webView);
    }

    @Override
    public void onAddFuncWrapper(FNJSSetter jsSetter) {
        //添加全局的FuncWrapper
        jsSetter.addFuncWrappers(FuncConfig.getGlobalWrapper());

        // The callback reads mFuncQrCodePayListener at event time, so a listener set after
        // registration still gets events, and a null listener drops them.
        FuncQrCodePay funcQrCodePay = new FuncQrCodePay();
        funcQrCodePay.setFuncQrCodePayListener(new FuncQrCodePay.FuncQrCodePayCallback() {
            @Override
            public void onClose(String syOrderId, String ext, String paramJson) {
                if (mFuncQrCodePayListener != null) {
                    mFuncQrCodePayListener.qrcodePayClose(syOrderId, ext, paramJson);
                }
            }

            @Override
            public void onCreateOrder(String syOrderId, String ext, String paramJson) {
                if (mFuncQrCodePayListener != null) {
                    mFuncQrCodePayListener.qrcodePayCreateOrder(syOrderId, ext, paramJson);
                }
                // Order creation also counts as loaded, so errors after it are not reported as
                // open failures even if onPageFinished has not fired yet.
                hasPageFinish = true;
            }

            @Override
            public void onResult(int state, String syOrderId, String ext, String paramJson) {
                if (mFuncQrCodePayListener != null) {
                    mFuncQrCodePayListener.qrcodePayResult(state, syOrderId, ext, paramJson);
                }
            }
        });
        jsSetter.addFuncWrapper(funcQrCodePay);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        hasPageFinish = true;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

        // This overload runs for failures of any resource, not only the main page, and request is
        // not checked, so a failing sub-resource before the flag is set also reports an open
        // error.
        int errorCode = error.getErrorCode();
        String errMsg = error.getDescription().toString();
        LogUtil.i("=== onReceivedError ===: code: " + errorCode + "   msg: " + errMsg);

        //页面未加载完成时出错，通知打开失败
        if (!hasPageFinish){
            if (mFuncQrCodePayListener != null) {
                mFuncQrCodePayListener.qrcodePayOpenErr(errorCode,errMsg);
            }
        }

        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // errCode here is the HTTP status, for example 404, and the message is its reason phrase.
        int errorCode = errorResponse.getStatusCode();
        String errMsg = errorResponse.getReasonPhrase();

        LogUtil.i("=== onReceivedHttpError ===: msg: " + errMsg + "   code: " + errorCode);

        //页面未加载完成时出错，通知打开失败
        if (!hasPageFinish){
            if (mFuncQrCodePayListener != null) {
                mFuncQrCodePayListener.qrcodePayOpenErr(errorCode,errMsg);
            }
        }

        super.onReceivedHttpError(view, request, errorResponse);
    }

    public void setFuncQrCodePayListener(FuncQrCodePay.FuncQrCodePayListener listener){
        mFuncQrCodePayListener = listener;
    }
}
