/*
 * Static settings for the en platform; init reads VERSION by reflection when getFNConfigClassName
 * names this class.
 */
package com.lanvelor.fnsdk.platform;

public class FNConfigEN {
	/**
	 * Read as channelVersion in FNSDK's params.
	 */
	public static String VERSION = "1.0.0-20260401";
	public static String fn_gameId = "0";
	public static String fn_platformId = "0";
	public static String fn_platformTag = "en";
	public static String googlepublicKey = "YOUR_GOOGLE_PUBLIC_KEY"; // 替换成你的Google公钥
	public static String region = "en";
	public static String CLIENT_ID = "YOUR_CLIENT_ID";
	public static String CLIENT_KEY = "YOUR_CLIENT_KEY";
	public static boolean needAccessFNServer = false;
	public static boolean isDebug = false;
	public static boolean isNotCallbackIfAccountSame = false;
	public static boolean isUseAssistant = false;
}
