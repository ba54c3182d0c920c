/*
 * String check that is true for null or a zero-length string.
 */
package com.lanvelor.fnsdk.core.util;

public class Ut {
    public static boolean isStringEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
