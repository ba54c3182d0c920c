/*
 * Static plugin settings: id, tag, version, the debug flag for Tapjoy logging, the SDK key and the
 * fallback placement name.
 */
package com.lanvelor.fnsdk.tool.tapjoy_ad;

public class FNToolConfig {
    public static String VERSION = "14.2.0" + "-" + "20250304";

    public static String fn_pluginId = "340";
    public static String fn_pluginTag = "tapjoy_ad";

    public static boolean isDebug = false;

    public static String tapjoySDKKey = "YOUR_TAPJOY_SDK_KEY"; // 替换成你的SDK Key
    public static String placementId = "Zombie.io ads"; // PlacementId名称
}
