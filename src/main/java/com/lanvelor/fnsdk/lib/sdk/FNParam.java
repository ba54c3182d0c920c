package com.lanvelor.fnsdk.lib.sdk;

import java.util.HashMap;

/**
 * Named values handed to FNSDK: text with put, any object with putObj.
 */
public class FNParam extends HashMap<String, Object> {
    public void putObj(String key, Object value) {
        put(key, value);
    }

    /** The value as text, or null when there is none. */
    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }
}
