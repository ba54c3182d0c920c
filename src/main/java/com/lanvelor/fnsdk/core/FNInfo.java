package com.lanvelor.fnsdk.core;

/**
 * The game's FN id, set by the platform adapter's init.
 */
public class FNInfo {
    private static String fnGid;

    public static String getFNGid() {
        return fnGid;
    }

    public static void setFNGid(String gid) {
        fnGid = gid;
    }
}
