/*
 * Page function names are matched by reflection against this class's public methods taking a
 * String and a FuncBack, so each public handler below is callable by its name. Each handler passes
 * a lambda to handle, which parses the JSON, runs the lambda only when a listener is set, and then
 * answers. The private helpers do not have that signature, so a page cannot reach them.
 */
package com.lanvelor.common.fn.web.captcha;

import android.text.TextUtils;

import com.lanvelor.common.fn.web.base.fnjs.FNJSLib;
import com.lanvelor.common.fn.web.utils.LogUtil;

import org.json.JSONObject;

/**
 * Receives the captcha page's events as JSON strings and forwards them to one
 * FuncCaptchaListener. Every handler logs first, then replies through back with (1, "succ") or
 * (-1, exception text). A verify result carries verifyCode, token, validate, verifyTimes and msg;
 * an error carries code and msg.
 */
public class FuncCaptcha extends FNJSLib.CustomFuncWrapper {

    public interface FuncCaptchaListener {
        void onReady();

        void onVerifySucc(int verifyCode, CaptchaVerifyEntry entity, String msg);

        void onVerifyFail(int verifyCode, CaptchaVerifyEntry entity, String msg);

        void onCaptchaOpen();

        void onCaptchaClose();

        void onDialogClose();

        void onError(int code, String msg);
    }

    private interface Handler {
        void handle(JSONObject json) throws Exception;
    }

    /**
     * May be null. Events are then only logged and acknowledged as succeeded.
     */
    private FuncCaptchaListener mListener;

    public void setFuncCaptchaListener(FuncCaptchaListener listener) {
        mListener = listener;
    }

    /**
     * The success reply is sent only after the listener returns, so when parsing, a missing key or
     * the listener throws, the page gets the single -1 answer instead.
     */
    private void handle(String func, String paramJson, FNJSLib.FuncBack back, Handler handler) {
        try {
            LogUtil.i(func + " paramJson: " + paramJson);
            // An empty or null paramJson becomes an empty object, so events without data, such as
            // captchaReady with "", still parse.
            JSONObject json = TextUtils.isEmpty(paramJson) ? new JSONObject() : new JSONObject(paramJson);
            if (mListener != null) {
                handler.handle(json);
            }
            if (back != null) {
                back.onBack(1, "succ", "");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (back != null) {
                back.onBack(-1, e.toString(), "");
            }
        }
    }

    /**
     * optString gives "" for a missing key, so an entry never fails here; only the int fields read
     * with getInt can throw.
     */
    private static CaptchaVerifyEntry entry(JSONObject json) throws Exception {
        CaptchaVerifyEntry entry = new CaptchaVerifyEntry();
        entry.token = json.optString("token");
        entry.validate = json.optString("validate");
        entry.verifyTimes = json.optString("verifyTimes");
        return entry;
    }

    public void captchaReady(String paramJson, FNJSLib.FuncBack back) {
        handle("captchaReady", paramJson, back, json -> mListener.onReady());
    }

    public void captchaOpen(String paramJson, FNJSLib.FuncBack back) {
        handle("captchaOpen", paramJson, back, json -> mListener.onCaptchaOpen());
    }

    public void captchaVerifySucc(String paramJson, FNJSLib.FuncBack back) {
        handle("captchaVerifySucc", paramJson, back,
                json -> mListener.onVerifySucc(json.getInt("verifyCode"), entry(json), json.optString("msg")));
    }

    public void captchaVerifyFail(String paramJson, FNJSLib.FuncBack back) {
        handle("captchaVerifyFail", paramJson, back,
                json -> mListener.onVerifyFail(json.getInt("verifyCode"), entry(json), json.optString("msg")));
    }

    public void captchaClose(String paramJson, FNJSLib.FuncBack back) {
        handle("captchaClose", paramJson, back, json -> mListener.onCaptchaClose());
    }

    public void captchaDialogClose(String paramJson, FNJSLib.FuncBack back) {
        handle("captchaDialogClose", paramJson, back, json -> mListener.onDialogClose());
    }

    public void captchaError(String paramJson, FNJSLib.FuncBack back) {
        // A missing code throws the same way and answers -1, while a missing msg becomes "".
        handle("captchaError", paramJson, back, json -> mListener.onError(json.getInt("code"), json.optString("msg")));
    }
}
