/*
 * Holds public static, non-final settings for the crashcatch2 plugin (identity, dialog and upload
 * addresses, and test, encryption and launch-log switches), which any code may reassign at
 * runtime.
 */
package com.lanvelor.fnsdk.tool.crashcatch2;

public class FNToolConfig {
	public static String VERSION = "1.8.14-20260403";
	public static String fn_pluginId = "203";
	public static String fn_pluginTag = "crashcatch2";
	public static boolean shouldShowDialog = false;
	public static String kefuUrl = "www.xxx.com";
	
	public static String uploadUrl = "https://apicrash.example/api/crash";
	
	public static boolean isTest = false; // 测试时可设为true; 上线时必须为false
	
	public static boolean encrypt = true; // 是否加密
	
	public static boolean needLaunchLog = true;
}
