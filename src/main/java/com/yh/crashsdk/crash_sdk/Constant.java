/*
 * Holds shared SDK settings. Each endpoint method appends its path to URL when it is called, so
 * initURL() gives URL followed by "/init", and changing URL redirects every endpoint. gameId tags
 * and filters failed records in CrashDbHlper, and YhCrashSdk skips most uploads while isInit is
 * false.
 */
package com.yh.crashsdk.crash_sdk;

public class Constant {
    public static final String sdkVersion = "1.1.1";
    public static String URL = "https://crash-reports.example";//项目的URL
    public static String gameId = "YOUR_GAME_ID";//游戏ID 需换成自 己游戏的ID
    public static String gameKey = "YOUR_GAME_KEY";//游戏key 需换成自 己游戏的KEY
    public static boolean isInit = false;//是否初始化

    public static String initURL() {
        return URL + "/init";
    }

    public static String crashLogURL() {
        return URL + "/crash/log";
    }

    public static String errorUploadURL() {
        return URL + "/error/log";
    }

    public static String activeUploadURL() {
        return URL + "/active/log";
    }

    public static String anrLogUploadURL() {
        return URL + "/anr/log";
    }

    public static String functionUploadURL() {
        return URL + "/function/log";
    }

    public static String uploadFramingURL() {
        return URL + "/framing/log";
    }
}
