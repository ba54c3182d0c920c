/*
 * Keeps static state shared by all calls: the activity taken in init, the login callback, and a
 * shared FNParam handed out by getParams. init must run first, because every routed call passes
 * that activity on to the adapters. Login results arrive through one fixed user listener that
 * reads loginCallback only when an answer comes. So setCallbackLoginState can be called before or
 * after login starts, as long as it is called before the answer.
 */
package com.lanvelor.fnsdk.lib.sdk;

import android.app.Activity;
import android.content.Intent;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;

import java.util.Map;

/**
 * Static entry over SsjjFNSDK, called by name. login, logout, pay and showExitDialog go to the
 * platform adapter; setCallbackLoginState keeps the callback that hears every later login; the
 * log names go to every adapter and logGameEvent to FNLog2Manager; any other name is a plug-in
 * function, handed each value as its text, whose listener code 0 is answered as CODE_SUCCESS and
 * any other as CODE_FAIL.
 */
public class FNSDK {
    /**
     * Set only by init, and null until then. It is passed as is to every adapter call.
     */
    private static Activity activity;
    private static final FNParam params = new FNParam();
    private static FNCallback loginCallback;

    private static final SsjjFNUserListener userListener = new SsjjFNUserListener() {
        @Override
        public void onLoginSucceed(String uid, String identity, String userName) {
            FNParam user = new FNParam();
            user.put("uid", uid);
            user.put("identity", identity);
            user.put("userName", userName);
            // loginCallback is read at answer time, so the latest setCallbackLoginState wins, and
            // a null callback drops the answer.
            callBack(loginCallback, new FNResult(FNResult.CODE_SUCCESS, "login succeed", user));
        }

        @Override
        public void onLoginFailed(String msg) {
            callBack(loginCallback, new FNResult(FNResult.CODE_FAIL, msg));
        }
    };

    /**
     * param holds the game's activity under "activity".
     */
    public static void init(FNParam param, final FNCallback callback) {
        // A missing "activity" key leaves activity null. Any other type stored under it throws
        // ClassCastException.
        activity = (Activity) param.get("activity");
        SsjjFNSDK.getInstance().init(activity, new SsjjFNInitListener() {
            @Override
            public void onSucceed() {
                // The user listener is registered only on success, so after a failed init, login
                // results never reach loginCallback.
                SsjjFNSDK.getInstance().setUserListener(userListener);
                callBack(callback, new FNResult(FNResult.CODE_SUCCESS, "init succeed"));
            }

            @Override
            public void onFailed(String msg) {
                callBack(callback, new FNResult(FNResult.CODE_FAIL, msg));
            }
        });
    }

    /** The platform settings that init read. */
    public static FNParam getParams() {
        return params;
    }

    public static boolean isSupport(String name) {
        return SsjjFNSDK.getInstance().isSurportFunc(name);
    }

    /**
     * These overloads pass no callback, so any answer is dropped.
     */
    public static void invoke(String name) {
        invoke(name, new FNParam(), null);
    }

    public static void invoke(String name, FNParam param) {
        invoke(name, param, null);
    }

    public static void invoke(String name, FNParam param, final FNCallback callback) {
        SsjjFNSDK sdk = SsjjFNSDK.getInstance();
        // A null param becomes empty, so the getString calls below return null instead of
        // throwing.
        if (param == null) {
            param = new FNParam();
        }
        // Names here match exactly, case included, and any other spelling falls through to the
        // plug-in path. A null name makes the switch throw NullPointerException.
        switch (name) {
            case "login":
                sdk.login(activity);
                break;
            case "logout":
                sdk.logout(activity);
                break;
            case "setCallbackLoginState":
                // This only stores the callback and answers nothing now. Passing null clears it.
                loginCallback = callback;
                break;
            case "pay":
                SsjjFNProduct product = new SsjjFNProduct();
                // Missing keys give null fields. Values are taken as text, so the number 100
                // becomes "100".
                product.productId = param.getString("productId");
                product.callbackInfo = param.getString("callbackInfo");
                sdk.pay(activity, product, new SsjjFNPayListener() {
                    @Override
                    public void onSucceed() {
                        callBack(callback, new FNResult(FNResult.CODE_SUCCESS, "pay succeed"));
                    }

                    @Override
                    public void onFailed(String msg) {
                        callBack(callback, new FNResult(FNResult.CODE_FAIL, msg));
                    }
                });
                break;
            case "showExitDialog":
                sdk.showPlatformExitDialog(new SsjjFNExitDialogListener() {
                    @Override
                    public void onExit() {
                        // The exit choice has its own code, 4, while cancel is reported as
                        // CODE_FAIL with the message "cancel".
                        callBack(callback, new FNResult(FNResult.CODE_EXIT, "exit"));
                    }

                    @Override
                    public void onCancel() {
                        callBack(callback, new FNResult(FNResult.CODE_FAIL, "cancel"));
                    }
                });
                break;
            case "logLoginFinish":
                // Each log name reads its arguments from fixed keys, and a missing key sends null
                // to every adapter.
                sdk.logLoginFinish(param.getString("uid"));
                break;
            case "logSelectServer":
                sdk.logSelectServer(param.getString("roleLevel"), param.getString("userName"), param.getString("serverId"));
                break;
            case "logCreateRole":
                sdk.logCreateRole(param.getString("roleId"), param.getString("roleName"), param.getString("serverId"), param.getString("serverName"));
                break;
            case "logEnterGame":
                sdk.logEnterGame(param.getString("roleId"), param.getString("roleName"), param.getString("roleLevel"), param.getString("serverId"), param.getString("serverName"));
                break;
            case "logRoleLevel":
                sdk.logRoleLevel(param.getString("roleLevel"), param.getString("serverId"));
                break;
            case "logGameEvent":
                // This goes only to FNLog2Manager, not to the adapters, and reads the keys event
                // and event_value.
                FNLog2Manager.getInstance().logGameEvent(param.getString("event"), param.getString("event_value"));
                break;
            default:
                SsjjFNParams fnParams = new SsjjFNParams();
                for (Map.Entry<String, Object> entry : param.entrySet()) {
                    // Null values are skipped rather than sent as text, and the rest use toString,
                    // so an Integer 5 becomes "5".
                    if (entry.getValue() != null) {
                        fnParams.put(entry.getKey(), entry.getValue().toString());
                    }
                }
                // The codes are inverted: adapter code 0 becomes CODE_SUCCESS (1), and the "not
                // support" code 1 becomes CODE_FAIL (0). With no callback, null is passed, so the
                // adapter sees no listener.
                sdk.invoke(activity, name, fnParams, callback == null ? null : (code, msg, result) ->
                        callback.onCallBack(new FNResult(code == 0 ? FNResult.CODE_SUCCESS : FNResult.CODE_FAIL, msg, result)));
        }
    }

    /**
     * Every answer path goes through here, so a null callback is simply ignored.
     */
    private static void callBack(FNCallback callback, FNResult result) {
        if (callback != null) {
            callback.onCallBack(result);
        }
    }

    /**
     * These forward the host activity's events through SsjjFNSDK to every adapter, and they reach
     * no adapter before init loads them.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        SsjjFNSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onNewIntent(Intent intent) {
        SsjjFNSDK.getInstance().onNewIntent(intent);
    }

    public static void onStart() {
        SsjjFNSDK.getInstance().onStart();
    }

    public static void onRestart() {
        SsjjFNSDK.getInstance().onRestart();
    }

    public static void onResume() {
        SsjjFNSDK.getInstance().onResume();
    }

    public static void onPause() {
        SsjjFNSDK.getInstance().onPause();
    }

    public static void onStop() {
        SsjjFNSDK.getInstance().onStop();
    }

    public static void onDestroy() {
        SsjjFNSDK.getInstance().onDestroy();
    }
}
