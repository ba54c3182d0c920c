/*
 * Shared entry point for a QR-code payment window: getInstance returns the object the nested enum
 * builds once, and both show and close forward to one QrCodeManagerImpl. Callers pass a
 * QrCodePayRetListener, whose four methods report an opening error, the created order with its
 * payment URL, the payment result and the window closing.
 */
package com.lanvelor.common.fn.web;

import android.content.Context;

import com.lanvelor.common.fn.web.qrcode.QrCodeManagerImpl;
import com.lanvelor.common.fn.web.qrcode.QrCodeParam;

public class QrCodeManager {

    private final QrCodeManagerImpl mImpl;

    public QrCodeManager(){
        mImpl = new QrCodeManagerImpl();
    }

    private static enum Singleton{
        INSTANCE;

        private QrCodeManager singleton;

        private Singleton(){
            singleton = new QrCodeManager();
        }

        public QrCodeManager getInstance() {
            return singleton;
        }
    }

    /**
     * 获取实例
     */
    public static QrCodeManager getInstance() {
        return Singleton.INSTANCE.getInstance();
    }

    /**
     * 二维码支付接口
     *
     * @param context
     * @param param
     * @param listener
     */
    public void showQrCodeWebView(Context context, QrCodeParam param, QrCodePayRetListener listener) {
        mImpl.showQrCodeWebView(context, param, listener);
    }

    public void closeQrCodeWebView() {
        mImpl.closeQrCodeWebView();
    }

    /**
     * The result and close callbacks carry the order id, so callers can match them to the order
     * reported by onQrcodePayCreateOrder.
     */
    public interface QrCodePayRetListener {

        //二维码支付窗口打开出错
        void qrcodePayOpenErr(int code, String msg);

        //二维码生成成功
        void onQrcodePayCreateOrder(String orderId, String payUrl);

        //二维码支付完成
        void onQrcodePayResult(int state, String orderId, String msg);

        //二维码窗口关闭
        void onQrcodePayClose(String orderId, String msg);
    }
}
