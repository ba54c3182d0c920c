package com.prirotor.nsdk.ssjj_overseas.v3_1_8_40_6;

/**
 * Keys of the platform settings in FNSDK.getParams().
 */
public class AdapterInfo {
    public static final String channelTag = "channelTag";
    public static final String sdkName = "sdkName";
    public static final String sdkVersion = "sdkVersion";
    public static final String channelVersion = "channelVersion";
}
