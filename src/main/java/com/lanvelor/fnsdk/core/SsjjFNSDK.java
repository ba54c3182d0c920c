/*
 * Process-wide singleton that fans the game's calls out to the loaded adapters. init fills the
 * list with tools first, then puts the platform at index 0, so every loop and every lookup reaches
 * the platform before any tool. The platform field is used directly for account, pay and
 * exit-dialog calls, so init must have set it first. Before init the list is empty and the
 * forwarding loops call nothing.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.core.util.FNSensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the platform adapter named by the manifest's meta-data fn_platform and the tools whose
 * tags meta-data fn_tools lists (comma-separated; tag t is com.lanvelor.fnsdk.tool.t.FNToolAdapter).
 * Account, pay and exit-dialog calls go to the platform adapter; log and lifecycle calls go to
 * every adapter; a plug-in function goes to the first adapter that supports it.
 */
public class SsjjFNSDK {
    public static final String VERSION = "1.0.0";
    /**
     * Created lazily by getInstance, which is synchronized so concurrent first calls cannot build
     * two instances.
     */
    private static SsjjFNSDK instance;

    private SsjjFNAdapter platform;
    /**
     * After a successful init this holds the platform at index 0, then the tools in fn_tools
     * order. It is cleared at the start of every init.
     */
    private final List<SsjjFNAdapter> adapters = new ArrayList<>();

    public static synchronized SsjjFNSDK getInstance() {
        if (instance == null) {
            instance = new SsjjFNSDK();
        }
        return instance;
    }

    /**
     * Inits every tool, then the platform adapter, whose answer is init's answer.
     */
    public void init(Activity activity, SsjjFNInitListener listener) {
        // Sensor readings start before anything can fail, so they run even when loading the
        // adapters throws.
        FNSensorManager.getInstance().start(activity);
        adapters.clear();
        try {
            // metaData is null when the manifest declares none, and the NullPointerException that
            // follows is caught below like any other load failure.
            Bundle meta = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A missing fn_platform becomes Class.forName(null), which throws and also ends in
            // onFailed. Every adapter class needs a public no-arg constructor for newInstance.
            platform = (SsjjFNAdapter) Class.forName(meta.getString("fn_platform")).newInstance();
            // Example: fn_tools "a, b,," gives the pieces "a" and " b", which are trimmed to the
            // tags a and b. Blank pieces are skipped, and a missing key defaults to "", which
            // loads no tool.
            for (String tag : meta.getString("fn_tools", "").split(",")) {
                if (!tag.trim().isEmpty()) {
                    adapters.add((SsjjFNAdapter) Class.forName("com.lanvelor.fnsdk.tool." + tag.trim() + ".FNToolAdapter").newInstance());
                }
            }
        } catch (Exception e) {
            // Any failure, including a class name that cannot be found or a class that is not an
            // adapter, ends init here and the platform's init is never called.
            LogUtil.e("init failed: " + e);
            listener.onFailed("init failed: " + e);
            return;
        }
        // Tool results are only logged. A failing tool does not fail init, and the platform's init
        // starts without waiting for the tools to answer.
        for (SsjjFNAdapter tool : adapters) {
            tool.init(activity, new SsjjFNInitListener() {
                @Override
                public void onSucceed() {
                    LogUtil.i("tool init succeed: " + tool.getClass().getName());
                }

                @Override
                public void onFailed(String msg) {
                    LogUtil.e("tool init failed: " + tool.getClass().getName() + ", " + msg);
                }
            });
        }
        // The platform is inserted at the front only after the tool loop, so it is not inited
        // twice, yet it comes first in every later loop.
        adapters.add(0, platform);
        platform.init(activity, listener);
    }

    /**
     * Checks the adapters in the same order invoke does, and is true as soon as any one supports
     * func.
     */
    public boolean isSurportFunc(String func) {
        for (SsjjFNAdapter adapter : adapters) {
            if (adapter.isSurportFunc(func)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Answers code 1 "not support" when no adapter supports func.
     */
    public boolean invoke(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener) {
        // The first match wins: when the platform and a tool both support func, only the platform
        // runs it.
        for (SsjjFNAdapter adapter : adapters) {
            if (adapter.isSurportFunc(func)) {
                return adapter.invoke(activity, func, params, listener);
            }
        }
        LogUtil.i(func + " not support");
        if (listener != null) {
            // The listener is answered synchronously with empty params, so it runs before invoke
            // returns false.
            listener.onCallback(1, func + " not support", new SsjjFNParams());
        }
        return false;
    }

    /**
     * Only the platform receives login results; tools never get this listener.
     */
    public void setUserListener(SsjjFNUserListener listener) {
        platform.setUserListener(listener);
    }

    public void login(Activity activity) {
        platform.login(activity);
    }

    public void logout(Activity activity) {
        platform.logout(activity);
    }

    public void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener listener) {
        platform.pay(activity, product, listener);
    }

    public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {
        platform.showPlatformExitDialog(listener);
    }

    /**
     * Log calls reach the platform first, then each tool in fn_tools order.
     */
    public void logLoginFinish(String uid) {
        for (SsjjFNAdapter adapter : adapters) {
            adapter.logLoginFinish(uid);
        }
    }

    public void logSelectServer(String roleLevel, String userName, String serverId) {
        for (SsjjFNAdapter adapter : adapters) {
            adapter.logSelectServer(roleLevel, userName, serverId);
        }
    }

    public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
        for (SsjjFNAdapter adapter : adapters) {
            adapter.logCreateRole(roleId, roleName, serverId, serverName);
        }
    }

    public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        for (SsjjFNAdapter adapter : adapters) {
            adapter.logEnterGame(roleId, roleName, roleLevel, serverId, serverName);
        }
    }

    public void logRoleLevel(String roleLevel, String serverId) {
        for (SsjjFNAdapter adapter : adapters) {
            adapter.logRoleLevel(roleLevel, serverId);
        }
    }

    /**
     * Lifecycle calls only forward, so adapters see activity events only if the game's activity
     * calls these methods.
     */
    public void onStart() {
        for (SsjjFNAdapter adapter : adapters) {
            adapter.onStart();
        }
    }

    public void onRestart() {
        for (SsjjFNAdapter adapter : adapters) {
            adapter.onRestart();
        }
    }

    public void onResume() {
        for (SsjjFNAdapter adapter : adapters) {
            adapter.onResume();
        }
    }

    public void onPause() {
        for (SsjjFNAdapter adapter : adapters) {
            adapter.onPause();
        }
    }

    public void onStop() {
        for (SsjjFNAdapter adapter : adapters) {
            adapter.onStop();
        }
    }

    public void onDestroy() {
        for (SsjjFNAdapter adapter : adapters) {
            adapter.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        for (SsjjFNAdapter adapter : adapters) {
            adapter.onNewIntent(intent);
        }
    }

    /**
     * Every adapter receives every result, so each one must check requestCode itself to pick out
     * its own requests.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (SsjjFNAdapter adapter : adapters) {
            adapter.onActivityResult(requestCode, resultCode, data);
        }
    }
}
