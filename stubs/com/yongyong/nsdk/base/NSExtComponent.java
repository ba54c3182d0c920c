/*
 * Stand-in for the game's SDK host (not rebuilt here), which loads the channel: only the members
 * that the channel uses.
 */
package com.yongyong.nsdk.base;

public interface NSExtComponent {
    String getAppId();

    String getChannelId();

    String getGInfo(String key);

    String getSInfo(String key);

    String getAdView();

    String getSdkName();

    String getSdkVer();

    String getSdkEtVer();

    String getChannelVer();
}
