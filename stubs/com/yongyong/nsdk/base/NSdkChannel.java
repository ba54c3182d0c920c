/*
 * Stand-in for the game's SDK host (not rebuilt here), which loads the channel: only the members
 * that the channel uses.
 */
package com.yongyong.nsdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.yongyong.nsdk.CommonEvent;
import com.yongyong.nsdk.NSLogType;
import com.yongyong.nsdk.bean.NSAntiAddictRet;
import com.yongyong.nsdk.bean.NSRealNameInfo;
import com.yongyong.nsdk.bean.NSRoleInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * What the host calls on a channel.
 */
public interface NSdkChannel {
    void init(Activity activity, Map<String, String> initParams, Bundle savedInstanceState);

    void login(Activity activity);

    void logout(Activity activity);

    void accountSwitch(Activity activity);

    void exit(Activity activity);

    void submitGameRoleInfo(Activity activity, NSRoleInfo roleInfo);

    void commonEvent(Activity activity, CommonEvent commonEvent, HashMap<String, Object> params);

    NSExtComponent getNSExtComponent();

    void reportEvent(Activity activity, String gameOrderId, NSLogType nsLogType, boolean payEvent, int amount);

    void setAntiAddictGameStart();

    void setAntiAddictGameEnd();

    void queryChannelRealNameStatus(Activity activity, NSRealNameInfo realNameInfo);

    void reportAntiAddictExecute(NSAntiAddictRet cachedRet, long loginTs);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent intent);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onAttachedToWindow(Activity activity);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);

    void onBackPressed(Activity activity);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
