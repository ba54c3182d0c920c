/*
 * Holds an unchangeable code and message, plus a private copy of the data map. getObj and getData
 * do the same lookup.
 */
package com.lanvelor.fnsdk.lib.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * An FNSDK answer: CODE_SUCCESS (1), CODE_FAIL (0) or CODE_EXIT (4, the exit dialog's Exit), with
 * a message and named data.
 */
public class FNResult {
    public static final int CODE_FAIL = 0;
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_EXIT = 4;

    private final int code;
    private final String msg;
    private final Map<String, Object> data = new HashMap<>();

    public FNResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public FNResult(int code, String msg, Map<String, ?> data) {
        this(code, msg);
        if (data != null) {
            // putAll copies the entries, so later changes to the caller's map never show here, and
            // null data leaves the map empty.
            this.data.putAll(data);
        }
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Only code 1 counts as success, so CODE_EXIT (4) is not successful.
     */
    public boolean isSuccessful() {
        return code == CODE_SUCCESS;
    }

    public Object getObj(String key) {
        return data.get(key);
    }

    public Object getData(String key) {
        return data.get(key);
    }

    @Override
    public String toString() {
        return "FNResult{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
