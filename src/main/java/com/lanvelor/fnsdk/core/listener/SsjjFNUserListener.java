/*
 * Login answer from the platform: the user's uid, identity and name, or a failure message.
 */
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNUserListener {
    void onLoginSucceed(String uid, String identity, String userName);

    void onLoginFailed(String msg);
}
