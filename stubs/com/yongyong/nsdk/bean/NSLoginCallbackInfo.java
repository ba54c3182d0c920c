/*
 * Stand-in for the game's SDK host (not rebuilt here), which loads the channel: only the members
 * that the channel uses.
 */
package com.yongyong.nsdk.bean;

public interface NSLoginCallbackInfo {
    String getFnUid();

    String getFnIdentify();

    String getFnAccessToken();

    String getFnUsername();

    String getFnNickname();

    String getExtra();

    boolean isSwitchAccount();
}
