/*
 * Maps store names such as "huawei" to enum constants and back, with UNKNOWN standing for any name
 * not listed.
 */
package com.lanvelor.common.thrid_sdk_factory;

public enum FNThirdSdkType {
    HUAWEI("huawei"),
    OPPO("oppo"),
    ONESTORE("onestore"),
    SAMSUNG("samsung"),
    UNKNOWN("unknown");

    private String value;

    FNThirdSdkType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive, so "Huawei", "" or any other unlisted string gives
     * UNKNOWN, while a null argument throws NullPointerException from the string switch.
     */
    public static FNThirdSdkType obtain(String value) {
        switch (value) {
            case "huawei":
                return HUAWEI;
            case "oppo":
                return OPPO;
            case "onestore":
                return ONESTORE;
            case "samsung":
                return SAMSUNG;
            default:
                return UNKNOWN;
        }
    }
}
