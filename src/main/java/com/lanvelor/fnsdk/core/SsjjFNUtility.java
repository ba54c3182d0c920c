package com.lanvelor.fnsdk.core;

public class SsjjFNUtility {
    /**
     * Returns the text as given.
     */
    public static String dd(String text) {
        return text;
    }
}
