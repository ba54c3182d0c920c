/*
 * Base type for every adapter SsjjFNSDK loads. The abstract methods are the core each adapter must
 * supply: init, login, pay, exit, the game's log points, and the isSurportFunc/invoke pair for
 * plug-in functions. Every other method is an optional hook that does nothing unless overridden,
 * so an adapter overrides only the account features and activity callbacks its platform needs.
 * isIn lets a subclass answer isSurportFunc from a fixed list of names.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Intent;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

/**
 * One platform adapter or tool plug-in that SsjjFNSDK loads. A plug-in function is a name that
 * isSurportFunc lists and invoke runs.
 */
public abstract class SsjjFNAdapter {

    public abstract void init(Activity activity, SsjjFNInitListener listener);

    public abstract void login(Activity activity);

    public abstract void setUserListener(SsjjFNUserListener listener);

    public abstract void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener listener);

    public abstract void exit(SsjjFNExitListener listener);

    public abstract void logLoginFinish(String uid);

    public abstract void logSelectServer(String roleLevel, String userName, String serverId);

    public abstract void logCreateRole(String roleId, String roleName, String serverId, String serverName);

    public abstract void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName);

    public abstract void logRoleLevel(String roleLevel, String serverId);

    /**
     * SsjjFNSDK calls invoke for a name only after this returns true, and it picks the first
     * adapter in its list that does.
     */
    public abstract boolean isSurportFunc(String func);

    /**
     * The return value becomes SsjjFNSDK.invoke's return value, and the answer itself goes to
     * listener, which is null when the caller wants no answer.
     */
    public abstract boolean invoke(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener);

    /**
     * Matching ignores case, so isIn("Share", "share", "bbs") is true. A null func matches nothing
     * because equalsIgnoreCase(null) is false, and an empty names list gives false.
     */
    protected boolean isIn(String func, String... names) {
        for (String name : names) {
            if (name.equalsIgnoreCase(func)) {
                return true;
            }
        }
        return false;
    }

    /**
     * From here on the hooks default to no-op, and an adapter overrides only those its platform
     * needs.
     */
    public void setOauthData(Activity activity, String data) {
    }

    public void checkAndUpdateVersion(Activity activity, SsjjFNUpdateListener listener) {
    }

    public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {
    }

    public void switchUser(Activity activity) {
    }

    public void logout(Activity activity) {
    }

    public void showUserCenter(Activity activity) {
    }

    public void showFloatBar(Activity activity) {
    }

    public void hideFloatBar(Activity activity) {
    }

    public void showGameCenter(Activity activity) {
    }

    public void showBBS(Activity activity) {
    }

    public void share(Activity activity) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
