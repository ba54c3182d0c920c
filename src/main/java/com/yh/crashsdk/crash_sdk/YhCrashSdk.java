/*
 * Gives the game one entry point for the crash SDK and passes the work to CrashDispatcher.
 * initCrash and updateGameInfo call the dispatcher on the caller's thread. activeUpload,
 * errorUpload and functionUpload first require a context, non-empty text, a listener and
 * Constant.isInit, then submit the call to the dispatcher's executor service so it runs in the
 * background. Invalid arguments return silently without reaching the listener here, and exceptions
 * are printed rather than passed up.
 */
package com.yh.crashsdk.crash_sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.yh.crashsdk.listener.CrashSdkListener;

public class YhCrashSdk {
    private static YhCrashSdk yhCrashSdk = null;
    private String TAG = "CrashSdk";
    private Context mContext = null;

    private YhCrashSdk() {
    }

    /**
     * 单例模式获取实例
     */
    public static YhCrashSdk getInstance() {
        // Created lazily on first use and shared afterwards.
        if (yhCrashSdk == null) {
            yhCrashSdk = new YhCrashSdk();
        }
        return yhCrashSdk;
    }

    /**
     * 激活上传⽇志以及分析绑定
     */
    public void activeUpload(final Context context, final String info, final CrashSdkListener crashSdkListener) {
        if (context != null && !TextUtils.isEmpty(info) && crashSdkListener != null) {
            // Passed to the dispatcher unchanged as the resend argument; this method never sends
            // any other value.
            var isReSend = -1;
            if (Constant.isInit) {
                // The call is submitted rather than run inline, so this method returns before the
                // upload has run. An exception from the dispatcher is caught inside the task and
                // only printed.
                CrashDispatcher.getInstance().getExecutorService().submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            CrashDispatcher.getInstance().activeUpload(context, info, isReSend, crashSdkListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }


    }

    /**
     * 异常上报
     */
    public void errorUpload(final Context context, final String path, final CrashSdkListener crashSdkListener) {
        if (context != null && !TextUtils.isEmpty(path) && crashSdkListener != null) {
            var isReSend = -1;
            if (Constant.isInit) {
                CrashDispatcher.getInstance().getExecutorService().submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            CrashDispatcher.getInstance().errorUpload(context, path, isReSend, crashSdkListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        }
    }

    /**
     * 帧测试上报
     */
    public void framingUpload(final Context context, final String filePath, final String batchNo, final String clientVersion, final String runtimeVersion, final String mobileVersion, final String buildVersion) {
        // Unlike the other uploads, this runs on the calling thread, takes no listener and does
        // not check Constant.isInit. Only the context and filePath are validated, and each
        // rejection is logged under the CrashSdk tag.
        try {
            if (context == null) {
                Log.i(TAG, "framingUpload: context is null");
                return;
            }
            if (TextUtils.isEmpty(filePath)) {
                Log.i(TAG, "framingUpload: filePath is Null");
                return;
            }
            CrashDispatcher.getInstance().uploadFraming(context, filePath, batchNo, clientVersion, runtimeVersion, mobileVersion, buildVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void functionUpload(final Context context, final String info, final CrashSdkListener crashSdkListener) {
        // Same checks and background submission as activeUpload, routed to the dispatcher's
        // functionUpload.
        if (context != null && !TextUtils.isEmpty(info) && crashSdkListener != null) {
            var isReSend = -1;
            if (Constant.isInit) {
                CrashDispatcher.getInstance().getExecutorService().submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            CrashDispatcher.getInstance().functionUpload(context, info, isReSend, crashSdkListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

    }

    /**
     * sdk对象初始化
     */
    public void initCrash(Context context, String gameinfo, CrashSdkListener crashSdkListener) {
        // Unlike the upload methods, this path has no Constant.isInit check and calls the
        // dispatcher synchronously.
        if (context == null || gameinfo == null || gameinfo.equals("") || crashSdkListener == null) {
            return;
        }
        mContext = context;
        try {
            CrashDispatcher.getInstance().initCrash(context, gameinfo, crashSdkListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新游戏信息
     */
    public void updateGameInfo(Context context, String gameInfo) {
        try {
            // Requires Constant.isInit, so calls made while it is false are dropped without any
            // message.
            if (context != null && gameInfo != null && !gameInfo.equals("") && Constant.isInit) {
                CrashDispatcher.getInstance().updateGameInfo(context, gameInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
