/*
 * Receives payment-page events as JSON strings through three handlers. Each handler logs the raw
 * JSON to PayLogger and WebLogManager, reads the required keys, passes them to the single
 * FuncQrCodePayCallback if one is set, and then answers through FuncBack. QrCodePayWebClient
 * registers an instance with its JS setter and maps the callback onto FuncQrCodePayListener, which
 * QrCodeManagerImpl implements. The listener interface has one extra event, qrcodePayOpenErr,
 * which comes from page load errors rather than from these handlers.
 */
package com.lanvelor.common.fn.web.qrcode;

import com.lanvelor.common.fn.web.base.fnjs.FNJSLib;
import com.lanvelor.common.fn.web.base.weblog.WebLogManager;
import com.lanvelor.common.fn.web.utils.PayLogger;

import org.json.JSONObject;

public class FuncQrCodePay extends FNJSLib.CustomFuncWrapper{

    /**
     * Implemented by QrCodeManagerImpl and handed through QrCodePayDialog to QrCodePayWebClient,
     * which calls it for the three handler events below and for load errors.
     */
    public interface FuncQrCodePayListener
    {
        /**
         * 打开支付页面失败回调
         *
         * @param errCode 错误码
         * @param url   错误描述
         */
        void qrcodePayOpenErr(int errCode, String url);

        /**
         * 支付结果回调
         *
         * @param state 支付状态，1 表示成功
         * @param syOrderId 订单号
         * @param ext
         * @param paramJson 原始json
         */
        void qrcodePayResult(int state, String syOrderId, String ext, String paramJson);

        /**
         * 关闭回调
         *
         * @param syOrderId 订单号
         * @param ext
         * @param paramJson 原始json
         */
        void qrcodePayClose(String syOrderId, String ext, String paramJson);

        /**
         * 创建订单回调
         *
         * @param syOrderId 订单号
         * @param ext
         * @param paramJson 原始json
         */
        void qrcodePayCreateOrder(String syOrderId, String ext, String paramJson);
    }

    /**
     * 网页调用事件的回调
     */
    public interface FuncQrCodePayCallback
    {
        /**
         * state is passed on exactly as read from the JSON; QrCodeManagerImpl closes the dialog
         * only when it is 1.
         */
        void onResult(int state, String syOrderId, String ext, String paramJson);

        void onCreateOrder(String syOrderId, String ext, String paramJson);

        void onClose(String syOrderId, String ext, String paramJson);
    }

    /**
     * Only one callback is held, and setting another replaces it; while it is null, events are
     * still logged and acknowledged with 1.
     */
    private FuncQrCodePayCallback mFuncQrCodePayCallback;

    public void setFuncQrCodePayListener(FuncQrCodePayCallback listener)
    {
        mFuncQrCodePayCallback = listener;
    }

    /**
     * 二维码支付结果事件
     */
    public void qrcodePayResult(String paramJson, FNJSLib.FuncBack back)
    {
        try {
            PayLogger.log("qrcodePayResult paramJson: " + paramJson);
            WebLogManager.getInstance().logEvent(WebLogManager.Event.SY_QRCODE_PAY,WebLogManager.EventName.QRC_PAY_RESULT,"paramJson："+paramJson);

            // getString and getInt throw if a key is missing, so ext must be present even when
            // empty; for example, {"syOrderId":"A1","state":1} goes to the catch and replies -1.
            JSONObject objRoot = new JSONObject(paramJson);
            String syOrderId = objRoot.getString("syOrderId");
            String ext = objRoot.getString("ext");
            int state = objRoot.getInt("state");
            if (mFuncQrCodePayCallback != null){
                mFuncQrCodePayCallback.onResult(state, syOrderId, ext, paramJson);
            }
            // The reply is sent after the callback returns, so an exception thrown inside the
            // callback turns the reply into -1 even though part of its work may already be done.
            if (back != null){
                back.onBack(1, "succ", "");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (back != null){
                back.onBack(-1, e.toString(), "");
            }
        }
    }

    /**
     * 关闭支付页面事件
     */
    public void qrcodePayClose(String paramJson, FNJSLib.FuncBack back)
    {
        try {
            PayLogger.log("qrcodePayClose paramJson: " + paramJson);
            WebLogManager.getInstance().logEvent(WebLogManager.Event.SY_QRCODE_PAY,WebLogManager.EventName.QRC_CLOSE,"paramJson："+paramJson);

            JSONObject objRoot = new JSONObject(paramJson);
            String syOrderId = objRoot.getString("syOrderId");
            String ext = objRoot.getString("ext");
            if (mFuncQrCodePayCallback != null) {
                mFuncQrCodePayCallback.onClose(syOrderId, ext, paramJson);
            }
            if (back != null){
                back.onBack(1, "succ", "");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (back != null){
                back.onBack(-1, e.toString(), "");
            }
        }
    }


    /**
     * 创建支付订单
     * @param paramJson :{
     *                  "ext":"",
     *                  "syOrderId":""
     *                  }
     */
    public void qrcodePayCreateOrder(String paramJson, FNJSLib.FuncBack back)
    {
        try {
            PayLogger.log("qrcodePayCreateOrder paramJson: " + paramJson);
            WebLogManager.getInstance().logEvent(WebLogManager.Event.SY_QRCODE_PAY,WebLogManager.EventName.QRC_CREATE_ORDER,"paramJson："+paramJson);

            // Both keys shown in the Javadoc are required, and the order is forwarded to the
            // callback before the page gets its reply.
            JSONObject objRoot = new JSONObject(paramJson);
            String syOrderId = objRoot.getString("syOrderId");
            String ext = objRoot.getString("ext");
            if (mFuncQrCodePayCallback != null) {
                mFuncQrCodePayCallback.onCreateOrder(syOrderId, ext, paramJson);
            }
            if (back != null){
                back.onBack(1, "succ", "");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (back != null){
                back.onBack(-1, e.toString(), "");
            }
        }
    }
}
