package com.lanvelor.fnsdk.core;

/**
 * A plug-in function's answer: code 0 is success.
 */
public interface SsjjFNListener {
    void onCallback(int code, String msg, SsjjFNParams params);
}
