package com.yh.crashsdk.listener;

/**
 * Answers one request of CrashDispatcher: the server's reply on success, or why it failed.
 */
public interface CrashSdkListener {
    void onSuccess(String result);

    void onFailed(String msg);
}
