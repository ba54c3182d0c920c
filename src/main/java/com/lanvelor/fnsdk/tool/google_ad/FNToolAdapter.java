/*
 * Plugs the Google ad implementation into the platform's ad adapter. init stores the activity,
 * installs an AdvGoogle tagged "google" and then hands off to the parent, while invoke defers
 * wholly to the parent's dispatch. Besides logging, the only work outside ads is recording the
 * activity at login and the uid at login finish. The account, payment, UI and lifecycle hooks are
 * left empty. isSurportFunc advertises which ad function names this plugin accepts.
 */
package com.lanvelor.fnsdk.tool.google_ad;

import android.app.Activity;
import android.content.Intent;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.tool.adv.FNAdvAdapter;

public class FNToolAdapter extends FNAdvAdapter {

    /**
     * Activity last passed to init or login; each of those calls overwrites it.
     */
    private Activity mActivity;
    /**
     * Player uid from logLoginFinish; holds "0" until that method is called.
     */
    private String mUid = "0";

    @Override
    public void init(Activity activity, SsjjFNInitListener initListener) {
        LogUtil.i("tool: init -> " + FNToolConfig.fn_pluginTag);
        this.mActivity = activity;
        // The ad object is set before super.init, so it is already in place when the parent's
        // initialisation runs.
        setAdv(new AdvGoogle("google"));
        super.init(activity, initListener);
    }

    /**
     * 退出
     *
     * @param listener
     */
    @Override
    public void exit(SsjjFNExitListener listener) {
        // Only logs; no exit work is done and the listener is not called here.
        LogUtil.i("tool: exit");
    }

    /**
     * 检查内部版本更新, 提供平台出包更新的解决方案.
     *
     * @param activity
     * @param listener : 更新监听器
     */
    @Override
    public void checkAndUpdateVersion(final Activity activity, SsjjFNUpdateListener listener) {

    }

    /**
     * 平台退出弹窗.
     */
    @Override
    public void showPlatformExitDialog(SsjjFNExitDialogListener exitDialogListener) {

    }

    /**
     * 登录.
     *
     * @param activity
     */
    @Override
    public void login(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 切换账号.
     *
     * @param activity
     */
    @Override
    public void switchUser(Activity activity) {

    }

    /**
     * 登出.
     *
     * @param activity
     */
    @Override
    public void logout(Activity activity) {

    }

    /**
     * 设置oauth数据
     *
     * @param activity
     */
    @Override
    public void setOauthData(Activity activity, String data) {

    }

    /**
     * 支付.
     *
     * @param activity
     * @param product
     * @param listener
     */
    @Override
    public void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener listener) {

    }

    /**
     * 用户中心.
     *
     * @param activity
     */
    @Override
    public void showUserCenter(Activity activity) {

    }

    /**
     * 设置用户监听器
     *
     * @param listener
     */
    @Override
    public void setUserListener(SsjjFNUserListener listener) {

    }

    /**
     * 显示悬浮窗.
     *
     * @param activity
     */
    @Override
    public void showFloatBar(Activity activity) {

    }

    /**
     * 隐藏悬窗窗.
     *
     * @param activity
     */
    @Override
    public void hideFloatBar(Activity activity) {

    }

    /**
     * 渠道游戏中心.
     *
     * @param activity
     */
    @Override
    public void showGameCenter(Activity activity) {

    }

    /**
     * 渠道社区.
     *
     * @param activity
     */
    @Override
    public void showBBS(Activity activity) {

    }

    /**
     * 登录完成(通知渠道记录uid)
     *
     * @param uid
     */
    @Override
    public void logLoginFinish(String uid) {
        // Each call replaces the stored uid; a null uid is stored as-is and logged as "null".
        mUid = uid;
        LogUtil.i("tool: logLoginFinish(" + uid + ")");
    }


    /**
     * 选择服务器(非必须)
     *
     * @param serverId
     * @param serverName
     * @param roleId
     */
    public void logSelectServer(String serverId, String serverName, String roleId) {

    }

    /**
     * 创角(非必须)
     *
     * @param serverId
     * @param roleId
     * @param roleName
     * @param roleLevel
     */
    public void logCreateRole(String serverId, String roleId, String roleName, String roleLevel) {

    }

    /**
     * 进入游戏(非必须)
     *
     * @param serverId
     * @param serverName
     * @param roleId
     * @param roleName
     * @param roleLevel
     */
    public void logEnterGame(String serverId, String serverName, String roleId, String roleName,
                             String roleLevel) {

    }

    /**
     * 角色等级变更
     *
     * @param roleId
     * @param roleLevel
     */
    @Override
    public void logRoleLevel(String roleId, String roleLevel) {

    }

    /**
     * 分享
     *
     * @param activity
     */
    @Override
    public void share(Activity activity) {

    }

    /**
     * 每个activity的生命周期方法
     */
    @Override
    public void onStart() {

    }

    /**
     * onPause and the other lifecycle hooks below do nothing in this plugin.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public boolean invoke(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener) {
        // No plugin-specific handling; routing of func is left entirely to FNAdvAdapter.
        return super.invoke(activity, func, params, listener);
    }

    /**
     * Referenced only in the supported-function list below.
     */
    private static final String FUNC_LOAD_VIDEO_AD = "fnadv_loadVideoAD";

    @Override
    public boolean isSurportFunc(String func) {
        // Answers whether func is one of these seven names as judged by isIn. fnadv_showSplashAD,
        // fnadv_showFullScreenAD and the native-ad names are not listed. fnadv_loadVideoAD and
        // func_google_show_reward_ad appear here but have no named branch in the fnadv dispatch.
        return isIn(func,
                "fnadv_showVideoAD",
                "fnadv_hasLoadedVideo",
                "fnadv_showInterstitialAD",
                "fnadv_showBannerAD",
                "fnadv_closeBannerAD",
                FUNC_LOAD_VIDEO_AD,
                "func_google_show_reward_ad");
    }

}
