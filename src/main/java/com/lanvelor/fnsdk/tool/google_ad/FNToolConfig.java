/*
 * Public static, non-final settings for the google_ad plugin; FNToolAdapter.init logs fn_pluginTag
 * from here.
 */
package com.lanvelor.fnsdk.tool.google_ad;

public class FNToolConfig {
	public static String VERSION = "25.1.0-1.0.0-20260414";
	public static String fn_pluginId = "267";
	public static String fn_pluginTag = "google_ad";
	public static String appId = "0";
	public static boolean isTest = false;
	public static boolean isUseGDPR = true;//是否使用GDPR

	//是否使用广告预加载
	public static boolean isUseAdPreloading = true;
}
