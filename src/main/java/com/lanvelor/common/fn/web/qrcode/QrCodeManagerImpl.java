/*
 * Keeps at most one QrCodePayDialog open and turns its events into
 * QrCodeManager.QrCodePayRetListener calls. Open errors and close events dismiss the dialog before
 * the listener hears of them, a result dismisses it only for state 1, and order creation leaves it
 * open.
 */
package com.lanvelor.common.fn.web.qrcode;

import android.content.Context;

import com.lanvelor.common.fn.web.QrCodeManager;
import com.lanvelor.common.fn.web.qrcode.ui.QrCodePayDialog;

public class QrCodeManagerImpl {

    /**
     * Null when no dialog is open; closeQrCodeWebView clears it, so a second call does nothing.
     */
    private QrCodePayDialog qrCodePayDialog = null;
    private QrCodeManager.QrCodePayRetListener mQrCodePayRetListener;

    public void closeQrCodeWebView() {
        if (qrCodePayDialog != null) {
            qrCodePayDialog.dismiss();
            qrCodePayDialog = null;
        }
    }

    public void showQrCodeWebView(Context context, QrCodeParam qrCodeParam, QrCodeManager.QrCodePayRetListener listener) {
        // Kept in a field that the dialog's listener reads at event time, so each new show
        // replaces the target for later events.
        mQrCodePayRetListener = listener;

        // Dismissing the previous dialog also releases its WebView through that dialog's dismiss
        // listener.
        closeQrCodeWebView();
        qrCodePayDialog = new QrCodePayDialog(new FuncQrCodePay.FuncQrCodePayListener() {
            @Override
            public void qrcodePayOpenErr(int errCode, String url) {
                closeQrCodeWebView();
                if (mQrCodePayRetListener != null) {
                    mQrCodePayRetListener.qrcodePayOpenErr(errCode,url);
                }
            }

            @Override
            public void qrcodePayResult(int state, String syOrderId, String ext, String paramJson) {
                if (state == 1){
                    closeQrCodeWebView();
                }
                if (mQrCodePayRetListener != null) {
                    mQrCodePayRetListener.onQrcodePayResult(state,syOrderId,ext);
                }
            }

            @Override
            public void qrcodePayClose(String syOrderId, String ext, String paramJson) {
                closeQrCodeWebView();
                if (mQrCodePayRetListener != null) {
                    mQrCodePayRetListener.onQrcodePayClose(syOrderId,ext);
                }
            }

            @Override
            public void qrcodePayCreateOrder(String syOrderId, String ext, String paramJson) {
                if (mQrCodePayRetListener != null){
                    mQrCodePayRetListener.onQrcodePayCreateOrder(syOrderId,ext);
                }
            }
        });

        // qrCodeParam must not be null; its URL goes unchanged to the WebView.
        qrCodePayDialog.init(context, qrCodeParam.mQrCodeUrl);
        qrCodePayDialog.showQrCodePay();
    }
}
