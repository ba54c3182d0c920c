/*
 * Bridges the game's channel interface (BaseNSdk and NSdkChannel) to the FNSDK library. Each call
 * becomes an FNSDK.init, a lifecycle forward, or an FNSDK.invoke of a named API with an FNParam.
 * init must run first: it sets the inherited state field from the init result and registers the
 * login-state callback that hands login results to util.onLoginResult. commonEvent dispatches game
 * events by type; each request-style helper calls an FNSDK API whose callback builds a string map
 * with a swapped code, the message and, on success, result fields, and sends it back through
 * util.reportEvent. Two fields are shared across calls: payParams, filled by startPay and reused
 * by the delivery-finish log, and loggingOut, set by accountSwitch and read by the login callback.
 */
package com.prirotor.nsdk.ssjj_overseas.v3_1_8_40_6;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.lib.sdk.FNCallback;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNResult;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.yongyong.nsdk.CommonEvent;
import com.yongyong.nsdk.NSLogType;
import com.yongyong.nsdk.SDKState;
import com.yongyong.nsdk.base.BaseNSdk;
import com.yongyong.nsdk.base.NSExtComponent;
import com.yongyong.nsdk.base.NSdkChannel;
import com.yongyong.nsdk.bean.NSAntiAddictRet;
import com.yongyong.nsdk.bean.NSLoginCallbackInfo;
import com.yongyong.nsdk.bean.NSPayInfo;
import com.yongyong.nsdk.bean.NSRealNameInfo;
import com.yongyong.nsdk.bean.NSRoleInfo;
import com.yongyong.nsdk.tool.NSLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Channel adapter whose methods rely on log, util, state and extComponent, which come from
 * BaseNSdk rather than being declared in this class.
 */
public class SsjjOverseasNSdk extends BaseNSdk implements NSdkChannel {

    /**
     * Swaps the codes 1 and -1 and passes every other code through unchanged: 1 becomes -1, -1
     * becomes 1, 0 stays 0. Every result callback below reports the swapped value under "code",
     * but still tests the raw code against FNResult.CODE_SUCCESS before it adds data fields.
     */
    final int specialApiCodeToFNCode(int apiCode) {
        if (apiCode == -1) {
            apiCode = 1;
        } else if (apiCode == 1) {
            apiCode = -1;
        }

        return apiCode;
    }

    /**
     * Left empty: nothing is forwarded to FNSDK for any log type, order id or amount.
     */
    @Override
    public void reportEvent(final Activity activity, final String gameOrderId, final NSLogType nsLogType, final boolean payEvent, final int amount) {

    }

    // 提交角色信息. 若不需要提交角色信息, 可以为空实现
    @Override
    public final void submitGameRoleInfo(Activity activity, NSRoleInfo roleInfo) {

        // dataType selects which FNSDK log calls run: "0" server selection, "1" entering the game,
        // "2" role creation, "3" level change. Any other value, null included, matches no branch
        // and sends nothing, while a null roleInfo throws at this log line.
        log.info("----submitGameRoleInfo----" + roleInfo.dataType);
        if ("0".equals(roleInfo.dataType)) {
            // Server selection sends userName untrimmed rather than the uid, with the zone id
            // under serverId.
            FNParam param = new FNParam();
            param.put("userName", roleInfo.userName);
            param.put("roleId", roleInfo.roleId);
            param.put("roleLevel", roleInfo.roleLevel);
            param.put("serverId", roleInfo.zoneId);
            FNSDK.invoke("logSelectServer", param);
        } else if ("1".equals(roleInfo.dataType)) {
            // Only the text between the first and second underscore is kept, e.g. uid "100_2345"
            // becomes "2345" and "1_2_3" becomes "2"; a uid without an underscore is passed as is.
            // uid must be non-null because contains is called on it.
            String uid = roleInfo.uid;
            if (roleInfo.uid.contains("_"))
                uid = roleInfo.uid.split("_")[1];
            // 登录
            // 游戏日志-角色登录日志
            FNParam roleLoginParam = new FNParam();
            // The role login log is sent before logEnterGame and carries only role name and id, no
            // uid.
            roleLoginParam.put("hw_param_log_roleName", roleInfo.roleName);
            roleLoginParam.put("hw_param_log_roleId", roleInfo.roleId);
            FNSDK.invoke("hw_api_logRoleLoginLog", roleLoginParam);

            // ext：角色,用户应用登陆服务日志
            FNParam param = new FNParam();
            // logEnterGame gets the trimmed uid, while the other fields come straight from
            // roleInfo, with zoneId and zoneName mapped to serverId and serverName.
            param.put("uid", uid);
            param.put("roleId", roleInfo.roleId);
            param.put("roleName", roleInfo.roleName);
            param.put("roleLevel", roleInfo.roleLevel);
            param.put("serverId", roleInfo.zoneId);
            param.put("serverName", roleInfo.zoneName);
            FNSDK.invoke("logEnterGame", param);
        } else if ("2".equals(roleInfo.dataType)) {
            // 创建角色上报
            // ext: 角色创建日志
            FNParam param = new FNParam();
            // Role creation sends logCreateRole first and then the same role login log as dataType
            // "1", so a new role produces both events but no logEnterGame.
            param.put("roleId", roleInfo.roleId);
            param.put("roleName", roleInfo.roleName);
            param.put("serverId", roleInfo.zoneId);
            param.put("serverName", roleInfo.zoneName);
            FNSDK.invoke("logCreateRole", param);

            // 游戏日志-角色登录日志
            FNParam roleLoginParam = new FNParam();
            roleLoginParam.put("hw_param_log_roleName", roleInfo.roleName);
            roleLoginParam.put("hw_param_log_roleId", roleInfo.roleId);
            FNSDK.invoke("hw_api_logRoleLoginLog", roleLoginParam);
        }else if("3".equals(roleInfo.dataType)){
            // Level change sends only level and zone id; neither role id nor uid is included.
            FNParam param = new FNParam();
            param.put("roleLevel", roleInfo.roleLevel);
            param.put("serverId", roleInfo.zoneId);
            FNSDK.invoke("logRoleLevel", param);
        }
    }

    @Override
    // 用于账号切换
    public void accountSwitch(Activity activity) {
        // switchUser is preferred whenever FNSDK reports support for it. That path leaves
        // loggingOut untouched, so the next login counts as a switch only if an earlier
        // logout-based switch is still pending. If neither API is supported, the call does
        // nothing.
        if (FNSDK.isSupport("switchUser")) {
            Log.i(tag, "accountSwitch: 切换账号");
            FNSDK.invoke("switchUser");
        } else if (FNSDK.isSupport("logout")) {
            Log.i(tag, "accountSwitch: 注销账号");
            // Set before logout so that the login callback registered in init reports
            // isSwitchAccount() as true for the next login. The next successful login result sets
            // it back to false, so later logins do not report a switch.
            loggingOut = true;
            FNSDK.invoke("logout");
        }
    }

    @Override
    // 登出的时候调用
    public void logout(Activity activity) {
        // Plain logout does not set loggingOut, so a later login is not marked as an account
        // switch unless an earlier accountSwitch is still pending.
        if (FNSDK.isSupport("logout")) {
            FNSDK.invoke("logout");
        }
    }

    /**
     * This hook and the anti-addiction end, real-name query and DAU report hooks below are empty,
     * so none of them reaches FNSDK.
     */
    @Override
    public void setAntiAddictGameStart() {

    }

    @Override
    public void setAntiAddictGameEnd() {

    }

    @Override
    // 查询渠道实名制状态
    public void queryChannelRealNameStatus(Activity activity, NSRealNameInfo realNameInfo) {

    }

    @Override
    // 上报防沉迷DAU
    public void reportAntiAddictExecute(NSAntiAddictRet cachedRet, long loginTs) {

    }

    @Override
    public void init(final Activity activity, Map<String, String> initParams, Bundle savedInstanceState) {
        // Initing is set before FNSDK.init, so the pending state differs from both outcomes; the
        // callback then moves it to Inited or InitFailed.
        state = SDKState.Initing;
        // 初始化
        FNParam param = new FNParam();
        // The activity is stored as an object, not a string, under the key "activity".
        param.putObj("activity", activity);
        FNSDK.init(param, new FNCallback() {
            @Override
            public void onCallBack(FNResult fnResult) {
                if (fnResult.isSuccessful()) {
                    state = SDKState.Inited;
                    util.printLog(NSLogType.PrintLog, tag + ": init: SDK 初始化成功！");

                } else {
                    state = SDKState.InitFailed;
                    util.printLog(NSLogType.PrintLog, tag + ": init: SDK 初始化失败！");
                }
            }
        });


        // Registered right after FNSDK.init without waiting for its callback. login() passes no
        // callback of its own, and this is the handler in this class that hands login results to
        // util.onLoginResult.
        FNSDK.invoke("setCallbackLoginState", new FNParam(),new FNCallback() {
            @Override
            public void onCallBack(FNResult fnResult) {
                // Read before the reset on the next line so this result keeps the value it had
                // when it arrived. A failed result leaves loggingOut set, so a later successful
                // login is still reported as a switch.
                final boolean isSwitchAccount = loggingOut;
                if (fnResult.isSuccessful()) {
                    loggingOut = false;
                }
                // The getters run only when util calls them, each reading fnResult at that point.
                // If getObj returns null for uid, identity or userName, the matching getter throws
                // NullPointerException. Access token, nickname and extra are returned as null.
                util.onLoginResult(fnResult, new NSLoginCallbackInfo() {


                    @Override
                    public String getFnUid() {
                        return fnResult.getObj("uid").toString();
                    }

                    @Override
                    public String getFnIdentify() {
                        return fnResult.getObj("identity").toString();
                    }

                    @Override
                    public String getFnAccessToken() {
                        return null;
                    }

                    @Override
                    public String getFnUsername() {
                        return fnResult.getObj("userName").toString();
                    }

                    @Override
                    public String getFnNickname() {
                        return null;
                    }

                    @Override
                    public String getExtra() {
                        return null;
                    }

                    @Override
                    public boolean isSwitchAccount() {
                        return isSwitchAccount;
                    }

                });
            }
        });
    }

    @Override
    public void login(Activity activity) {
        // No callback is passed here; login results are handled through the callback registered in
        // init, so init has to have run first.
        FNSDK.invoke("login");
    }

    @Override
    public void exit(final Activity activity) {
        FNSDK.invoke("showExitDialog", new FNParam(), new FNCallback() {
            @Override
            public void onCallBack(FNResult result) {
                // Only a CODE_EXIT result ends the process with System.exit(0); any other code
                // leaves the app running.
                if(result.getCode() == FNResult.CODE_EXIT){
                    System.exit(0);
                }
            }
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The lifecycle hooks from here on forward to FNSDK without the activity argument, which
        // FNSDK received in init; onAttachedToWindow is the exception.
        FNSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        FNSDK.onNewIntent(intent);
    }

    @Override
    public void onResume(Activity activity) {
        FNSDK.onResume();
    }

    @Override
    public void onPause(Activity activity) {
        FNSDK.onPause();
    }

    @Override
    public void onAttachedToWindow(Activity activity) {
        log.d("onAttachedToWindow :: isSurportFunc判断语句前");
        // This hook goes through the SsjjFNSDK singleton rather than FNSDK. It runs only when
        // isSurportFunc reports support, and passes the activity plus null for both parameter and
        // callback.
        if(SsjjFNSDK.getInstance().isSurportFunc("onAttachedToWindow")){
            log.d("onAttachedToWindow :: true判断成功");
            SsjjFNSDK.getInstance().invoke(activity, "onAttachedToWindow", null, null);
        }
    }

    @Override
    public void onStart(Activity activity) {
        FNSDK.onStart();
    }

    @Override
    public void onRestart(Activity activity) {
        FNSDK.onRestart();
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        // Optional hooks check isSupport first and wrap their value as an object in an FNParam; an
        // unsupported hook is skipped without notice.
        if (FNSDK.isSupport("onConfigurationChanged")) {
            FNParam param = new FNParam();
            param.putObj("configuration", newConfig);
            FNSDK.invoke("onConfigurationChanged", param);
        }

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if (FNSDK.isSupport("onSaveInstanceState")) {
            FNParam param = new FNParam();
            param.putObj("bundle", outState);
            FNSDK.invoke("onSaveInstanceState", param);
        }
    }

    @Override
    public void onStop(Activity activity) {
        FNSDK.onStop();
    }

    @Override
    public void onDestroy(Activity activity) {
        FNSDK.onDestroy();
    }

    @Override
    public void onBackPressed(Activity activity) {
        if (FNSDK.isSupport("onBackPressed")) {
            FNSDK.invoke("onBackPressed");
        }
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        if (FNSDK.isSupport("onRestoreInstanceState")) {
            FNParam param = new FNParam();
            param.putObj("bundle", savedInstanceState);
            FNSDK.invoke("onRestoreInstanceState", param);
        }
    }


    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (FNSDK.isSupport("onWindowFocusChanged")) {
            FNParam param = new FNParam();
            // The boolean is stored as an object under "hasFocus" rather than as a string.
            param.putObj("hasFocus", hasFocus);
            FNSDK.invoke("onWindowFocusChanged", param);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (FNSDK.isSupport("onRequestPermissionsResult")) {
            FNParam param = new FNParam();
            // requestCode is turned into a string by concatenation, e.g. 7 becomes "7". The two
            // arrays are passed as objects, and null is given as the callback.
            param.put("requestCode", requestCode + "");
            param.putObj("permissions", permissions);
            param.putObj("grantResults", grantResults);
            FNSDK.invoke("onRequestPermissionsResult", param, null);
        }
    }


    @Override
    public void commonEvent(Activity activity, CommonEvent commonEvent, HashMap<String, Object> params) {

        // params is logged before dispatch. A null map throws only in branches that read from it;
        // bind, pick-image, praise-guide and token requests never do.
        NSLogger.getInstance().d("===hash=="+params);

        // Events are matched one by one in this chain, and any event not listed is ignored. The
        // first two and last two branches only send logs, while the rest call helpers that answer
        // through util.reportEvent.
        if (commonEvent == CommonEvent.LOGIN_FINISH_LOG) {
            FNParam param = new FNParam();

            // requireNonNull makes a missing uid or userName key fail with NullPointerException
            // here instead of passing null on. The uid is trimmed the same way as in
            // submitGameRoleInfo.
            String uid = Objects.requireNonNull(params.get("uid")).toString();
            if (uid.contains("_")) {
                uid = uid.split("_")[1];
            }
            NSLogger.getInstance().d("===hash uid=="+uid);
            param.put("uid", uid);
            param.put("userName", Objects.requireNonNull(params.get("userName")).toString());
            FNSDK.invoke("logLoginFinish", param);
        } else if (commonEvent == CommonEvent.DELIVER_FINISH_LOG) {
            FNParam param = new FNParam();
            // payParams is whatever the most recent startPay call in this instance built,
            // regardless of orderid; before any startPay it is null.
            param.putObj("param_pay_productinfo", payParams);
            param.put("param_pay_money", Objects.requireNonNull(params.get("amount")).toString());
            param.put("param_pay_orderid", Objects.requireNonNull(params.get("orderid")).toString());
            FNSDK.invoke("func_logPayFinish", param);
        } else if (commonEvent == CommonEvent.BIND_TEMP_ACCOUNT) {
            bindTempAccount();
        } else if (commonEvent == CommonEvent.CAMERA_EVENT) {
            takeCamera(activity, params);
        } else if (commonEvent == CommonEvent.PICK_IMAGE_EVENT) {
            pickLocalImage();
        } else if (commonEvent == CommonEvent.CROP_IMAGE_EVENT) {
            cropImage(activity, params);
        } else if (commonEvent == CommonEvent.UPLOAD_IMAGE_EVENT) {
            uploadImage(activity, params);
        } else if (commonEvent == CommonEvent.SET_LANGUAGE_EVENT) {
            setLanguageType(activity, params);
        } else if (commonEvent == CommonEvent.TRANSLATE_CONTENT_EVENT) {// 翻译内容
            translateContent(activity, params);
        } else if (commonEvent == CommonEvent.STORE_PRAISE_GUIDE) {
            storePraiseGuide(activity, params);
        }  else if (commonEvent == CommonEvent.PURCHASE_PRODUCT_CURRENCY) {
            getCurrencyType(activity, params);
        } else if (commonEvent ==CommonEvent.FIRE_BASE_TOKEN) {
            getFirebaseToken();
        } else if(commonEvent == CommonEvent.AF_LOG){
            FNParam param = new FNParam();
            // The contentEvent value becomes the event name, and no other field is sent.
            param.put("hw_param_logEventName", Objects.requireNonNull(params.get("contentEvent")).toString());
            FNSDK.invoke("hw_api_logEventLog", param);
        } else if (commonEvent == CommonEvent.GUIDE_EVENT) {
            FNParam param = new FNParam();
            // event and eventValue are both required; eventValue is sent under the key
            // event_value.
            param.put("event", Objects.requireNonNull(params.get("event")).toString());
            param.put("event_value", Objects.requireNonNull(params.get("eventValue")).toString());
            FNSDK.invoke("logGameEvent", param);
        }
    }

    /**
     * Built by startPay and read by the DELIVER_FINISH_LOG branch of commonEvent. Each startPay
     * replaces it with a new FNParam.
     */
    private FNParam payParams;

    @Override
    protected void startPay(Activity activity, NSPayInfo nsPayInfo, String orderID, String productID) {
        payParams = new FNParam();

        // price is divided by 100.0 and stringified, e.g. 650 gives "6.5" and 600 gives "6.0".
        double price = nsPayInfo.price / 100.0;
        payParams.put("price", "" + price);
        payParams.put("productId", nsPayInfo.productId);// 产品ID
        payParams.put("productName", nsPayInfo.productName);// 产品名称
        payParams.put("productDesc", nsPayInfo.productDesc);// 产品描述
        payParams.put("productCount", nsPayInfo.buyNum + "");// 产品数量
        payParams.put("rate", nsPayInfo.ratio + "");// 与货币换算比率
        payParams.put("coinName", nsPayInfo.coinName);// 货币名称
        // The game's order id travels to FNSDK as callbackInfo.
        payParams.put("callbackInfo", orderID);// cp定义的参数
        // Same trimming as elsewhere, so "100_2345" is sent as "2345"; a null uid throws at
        // contains.
        String uid = nsPayInfo.uid;
        if(nsPayInfo.uid.contains("_"))
            uid = nsPayInfo.uid.split("_")[1];
        payParams.put("uid", uid);
        payParams.put("serverId", nsPayInfo.serverId);
        payParams.put("roleId", nsPayInfo.roleId);
        payParams.put("roleName", nsPayInfo.roleName);
        payParams.put("roleLevel", nsPayInfo.roleLevel + "");

        // The pay callback is empty, so the payment outcome is not reported back from this class.
        FNSDK.invoke("pay", payParams, new FNCallback() {

            @Override
            public void onCallBack(FNResult fnResult) {
            }
        });
    }

    private void bindTempAccount() {
        // Passes null instead of an FNParam because the request needs no input.
        FNSDK.invoke(
                "hw_api_bindTempAccount",
                null,
                new FNCallback() {
                    @Override
                    public void onCallBack(FNResult result) {
                        // The map always carries code and msg, plus the seven account fields only
                        // when the unswapped code equals FNResult.CODE_SUCCESS.
                        HashMap map = new HashMap<>();
                        map.put("code", String.valueOf(specialApiCodeToFNCode(result.getCode())));
                        map.put("msg", result.getMsg());
                        if (result.getCode() == FNResult.CODE_SUCCESS) {
                            // On success every data field is required: a null from getData would
                            // throw on toString before the event is reported.
                            map.put("platform", result.getData("platform").toString());
                            map.put("openId", result.getData("openId").toString());
                            map.put("serverName", result.getData("serverName").toString());
                            map.put("serverId", result.getData("serverId").toString());
                            map.put("roleId", result.getData("roleId").toString());
                            map.put("roleName", result.getData("roleName").toString());
                            map.put("platformNickName", result.getData("platformNickName").toString());
                        }
                        util.reportEvent(CommonEvent.BIND_TEMP_ACCOUNT_RESULT, map);
                    }
                });
    }

    private void takeCamera(Activity activity, HashMap<String, Object> params) {

        FNParam param = new FNParam();
        // outputPath and fileType must both be present, or requireNonNull throws before FNSDK is
        // called.
        param.put("hw_param_camera_outputPath", Objects.requireNonNull(params.get("outputPath")).toString());
        param.put("hw_param_camera_fileType", Objects.requireNonNull(params.get("fileType")).toString());
        FNSDK.invoke("hw_api_pickImageFromCamera", param, new FNCallback() {
            @Override
            public void onCallBack(FNResult result) {

                HashMap map = new HashMap<>();
                map.put("code", String.valueOf(specialApiCodeToFNCode(result.getCode())));

                map.put("msg", result.getMsg());
                if (result.getCode() == FNResult.CODE_SUCCESS) {
                    map.put("filePath", result.getData("filePath").toString());
                }
                util.reportEvent(CommonEvent.CAMERA_EVENT_RESULT, map);
            }
        });

    }

    private void pickLocalImage() {
        Log.i("NSdk", "pickLocalImage: 选择本地图片");
        // Takes no input; the chosen file's path comes back under filePath only on success.
        FNSDK.invoke("hw_api_pickImageFromLocal", new FNParam(), new FNCallback() {
            @Override
            public void onCallBack(FNResult result) {
                HashMap map = new HashMap<>();
                map.put("code", String.valueOf(specialApiCodeToFNCode(result.getCode())));
                map.put("msg", result.getMsg());
                if (result.getCode() == FNResult.CODE_SUCCESS) {
                    map.put("filePath", result.getData("filePath").toString());
                }
                util.reportEvent(CommonEvent.PICK_IMAGE_EVENT_RESULT, map);
            }
        });
    }

    private void cropImage(Activity activity, HashMap<String, Object> params) {
        Log.i("NSdk", "pickLocalImage: 裁剪图片");

        FNParam param = new FNParam();
        // All six inputs are required. width and height go to the aspect keys, and outWidth and
        // outHeight go to the output-size keys, as strings.
        param.put("hw_param_imagePath", Objects.requireNonNull(params.get("imagePath")).toString());
        param.put("hw_param_crop_outputPath", Objects.requireNonNull(params.get("outputPath")).toString());
        param.put("hw_param_crop_aspectW", Objects.requireNonNull(params.get("width")).toString());
        param.put("hw_param_crop_aspectH", Objects.requireNonNull(params.get("height")).toString());
        param.put("hw_param_crop_outputW", Objects.requireNonNull(params.get("outWidth")).toString());
        param.put("hw_param_crop_outputH", Objects.requireNonNull(params.get("outHeight")).toString());
        FNSDK.invoke("hw_api_pickImageFromCrop", param, new FNCallback() {
            @Override
            public void onCallBack(FNResult result) {
                HashMap map = new HashMap<>();
                map.put("code", String.valueOf(specialApiCodeToFNCode(result.getCode())));
                map.put("msg", result.getMsg());
                if (result.getCode() == FNResult.CODE_SUCCESS) {
                    map.put("filePath", result.getData("filePath").toString());
                }
                util.reportEvent(CommonEvent.UPLOAD_IMAGE_EVENT_RESULT, map);
            }
        });
    }

    private void uploadImage(Activity activity, HashMap<String, Object> params) {
        Log.i("NSdk", "uploadImage: 上传图片");
        FNParam param = new FNParam();
        // isCompress, size and type are stringified with toString, so a Boolean true arrives as
        // "true". On success the reply carries url instead of filePath.
        param.put("hw_param_imagePath", Objects.requireNonNull(params.get("imagePath")).toString());
        param.put("hw_param_imageIsCompress", Objects.requireNonNull(params.get("isCompress")).toString());
        param.put("hw_param_imageCustomSize", Objects.requireNonNull(params.get("size")).toString());
        param.put("hw_param_imageType", Objects.requireNonNull(params.get("type")).toString());
        FNSDK.invoke("hw_api_uploadHeadImage", param, new FNCallback() {
            @Override
            public void onCallBack(FNResult result) {
                HashMap map = new HashMap<>();
                map.put("code", String.valueOf(specialApiCodeToFNCode(result.getCode())));
                map.put("msg", result.getMsg());
                if (result.getCode() == FNResult.CODE_SUCCESS) {
                    map.put("url", result.getData("url").toString());
                }
                util.reportEvent(CommonEvent.UPLOAD_IMAGE_EVENT_RESULT, map);
            }
        });
    }

    private void setLanguageType(Activity activity, HashMap<String, Object> params) {
        FNParam param = new FNParam();
        // languageType is read without requireNonNull, but a missing key still throws
        // NullPointerException from toString. Only code and msg are reported back.
        param.put("hw_param_language_type", params.get("languageType").toString());
        FNSDK.invoke("hw_api_selectLanguage", param, new FNCallback() {
            @Override
            public void onCallBack(FNResult result) {
                HashMap map = new HashMap<>();
                map.put("code", String.valueOf(specialApiCodeToFNCode(result.getCode())));
                map.put("msg", result.getMsg());
                util.reportEvent(CommonEvent.SET_LANGUAGE_EVENT_RESULT, map);
            }
        });
    }

    private void translateContent(Activity activity, HashMap<String, Object> params) {
        FNParam param = new FNParam();
        // content and target are required; the translated text comes back under content on
        // success.
        param.put("hw_param_translate_content", Objects.requireNonNull(params.get("content")).toString());
        param.put("hw_param_translate_target", Objects.requireNonNull(params.get("target")).toString());
        FNSDK.invoke("hw_api_translateContent", param, new FNCallback() {
            @Override
            public void onCallBack(FNResult result) {
                HashMap map = new HashMap<>();
                map.put("code", String.valueOf(specialApiCodeToFNCode(result.getCode())));
                map.put("msg", result.getMsg());
                if (result.getCode() == FNResult.CODE_SUCCESS) {
                    map.put("content", result.getData("content").toString());
                }
                util.reportEvent(CommonEvent.TRANSLATE_CONTENT_EVENT_RESULT, map);
            }
        });
    }

    @Override
    public NSExtComponent getNSExtComponent() {

        // Each call builds a new component, stores it in the inherited extComponent field and
        // returns it. The getters read FNSDK.getParams() when called, not when the component is
        // built.
        extComponent = new NSExtComponent() {

            @Override
            public String getAppId() {
                // App id and both info lookups return null, while the ad view and extension
                // version return empty strings.
                return null;
            }

            @Override
            public String getChannelId() {
                // Channel id, SDK name, SDK version and channel version come from FNSDK's
                // parameters under keys held in AdapterInfo.
                return FNSDK.getParams().getString(AdapterInfo.channelTag);
            }

            @Override
            public String getGInfo(String key) {
                return null;
            }

            @Override
            public String getSInfo(String key) {
                return null;
            }

            @Override
            public String getAdView() {
                return "";
            }

            @Override
            public String getSdkName() {
                return FNSDK.getParams().getString(AdapterInfo.sdkName);
            }

            @Override
            public String getSdkVer() {
                return FNSDK.getParams().getString(AdapterInfo.sdkVersion);
            }

            @Override
            public String getSdkEtVer() {
                return "";
            }

            @Override
            public String getChannelVer() {
                return FNSDK.getParams().getString(AdapterInfo.channelVersion);
            }
        };

        return extComponent;
    }

    /**
     * Used as the log tag in accountSwitch and as the prefix of init's log lines. As a final
     * instance field, it is assigned during construction before any of those methods run.
     */
    private final String tag = "NSdkOverseas";

    private void storePraiseGuide(Activity activity, HashMap<String, Object> params) {
        FNParam param = new FNParam();
        // params and activity are not used. An empty FNParam is sent, and only code and msg are
        // reported back.
        FNSDK.invoke("hw_api_storePraiseGuide",param, new FNCallback() {
            @Override
            public void onCallBack(FNResult result) {
                HashMap map = new HashMap<>();
                map.put("code", String.valueOf(specialApiCodeToFNCode(result.getCode())));
                map.put("msg", result.getMsg());
                util.reportEvent(CommonEvent.STORE_PRAISE_GUIDE_RESULT, map);
            }
        });
    }

    private void getCurrencyType(Activity activity, HashMap<String, Object> params){
        FNParam param = new FNParam();
        // The product id arrives under google_product_id, and the currency code returns as
        // currencyCode on success.
        param.put("hw_param_product_id", Objects.requireNonNull(params.get("google_product_id")).toString());
        FNSDK.invoke("hw_api_getPurchaseProductCurrencyCode",param, new FNCallback() {
            @Override
            public void onCallBack(FNResult result) {
                HashMap map = new HashMap<>();
                map.put("code", String.valueOf(specialApiCodeToFNCode(result.getCode())));
                map.put("msg", result.getMsg());
                if (result.getCode() == FNResult.CODE_SUCCESS) {
                    map.put("currencyCode", result.getData("currencyCode").toString());
                }
                util.reportEvent(CommonEvent.PURCHASE_PRODUCT_CURRENCY_RESULT, map);
            }
        });
    }

    private void getFirebaseToken(){
        // The token is added as fbToken only on success; code and msg are always sent.
        FNSDK.invoke("hw_api_getFirebaseToken", new FNParam(), new FNCallback(){
            public void onCallBack(FNResult result){
                HashMap map = new HashMap();
                map.put("code", String.valueOf(specialApiCodeToFNCode(result.getCode())));
                map.put("msg", result.getMsg());
                if (result.getCode() == FNResult.CODE_SUCCESS) {
                    map.put("fbToken", result.getData("fbToken").toString());
                }
                util.reportEvent(CommonEvent.FIRE_BASE_TOKEN_RESULT, map);
            }
        });
    }
    /**
     * Shared between accountSwitch, which sets it, and the login-state callback from init, which
     * reads it and clears it on a successful result. It starts false, so the first login is not
     * reported as a switch.
     */
    boolean loggingOut = false;
}
