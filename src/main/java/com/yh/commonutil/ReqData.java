/*
 * Parses a flat JSON object into a string-to-string map and offers typed lookups that fall back to
 * a caller default. getData returns null only when parsing throws; a null or empty string gives an
 * empty, usable object.
 */
package com.yh.commonutil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ReqData {
    public ReqData() {
        _data = new HashMap<>();
    }

    private Map<String, String> _data;

    public static ReqData getData(String json) {
        var data = new ReqData();
        if (!data.deserializeJson(json)) {
            return null;
        }
        return data;
    }

    /**
     * Accepts exactly "true" or "false"; otherwise the value must be an integer, and any nonzero
     * integer is true. So "2" gives true, "0" gives false and "yes" gives the default.
     */
    public boolean asBoolean(String key, boolean defVal) {
        if (!_data.containsKey(key)) {
            return defVal;
        }
        var value = _data.get(key);
        if ("true".equals(value)) {
            return true;
        }
        if ("false".equals(value)) {
            return false;
        }
        try {
            return 0 != Integer.parseInt(value);
        } catch (Exception e) {
            return defVal;
        }
    }

    public int asInt(String key, int defVal) {
        if (!_data.containsKey(key)) {
            return defVal;
        }
        var value = _data.get(key);
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
            return defVal;
        }
    }

    public String asString(String key, String defVal) {
        if (!_data.containsKey(key)) {
            return defVal;
        }
        return _data.get(key);
    }

    /**
     * Returns the live map, so changes made through it show up in later lookups.
     */
    public Map<String, String> data() {
        return _data;
    }

    public boolean deserializeJson(String json) {
        if (json == null || json.isEmpty()) {
            return true;
        }
        try {
            var data = new JSONObject(json);
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                var key = keys.next();
                // A value that getString rejects throws here, and the whole call then returns
                // false; keys stored before that point stay in the map.
                _data.put(key, data.getString(key));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
