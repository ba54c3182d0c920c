/*
 * Builds an SDK event and sends it to Unity as JSON through UnityPlayer.UnitySendMessage, to the
 * MonoSdk object's OnSdkEvent method. One instance can be reused: reset sets the event type and
 * clears every other field except the SDK type, the put and set methods fill it, and fire()
 * serializes and sends it. fire(int) and fire(int, int, String) call reset first, so anything put
 * before them is lost; to send extras, call reset, then the put methods, then fire().
 */
package com.yh.commonutil;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EvtData {
    /**
     * The SDK type stays fixed for the life of the object and goes into every event; the event
     * type stays 0 until reset sets it.
     */
    public EvtData(int sdkType) {
        _sdkType = sdkType;
        _message = null;
        _extraData = new HashMap<>();
    }

    private int _sdkType;
    private int _eventType;
    private int _status = 0;
    private String _message;
    private int _private1;
    private String _private2;
    private Map<String, String> _extraData;

    public void fire() {
        UnityPlayer.UnitySendMessage("MonoSdk", "OnSdkEvent", toJson());
    }

    public void fire(int _event) {
        reset(_event);
        fire();
    }

    public void fire(int _event, int _status, String msg) {
        reset(_event, _status, msg);
        fire();
    }

    /**
     * Stored as "1" or "0" because the extra map holds only strings.
     */
    public void putBoolean(String key, boolean value) {
        putInt(key, value ? 1 : 0);
    }

    public void putInt(String key, int value) {
        _extraData.put(key, Integer.toString(value));
    }

    public void putLong(String key, long value) {
        _extraData.put(key, Long.toString(value));
    }

    public void putString(String key, String value) {
        _extraData.put(key, value);
    }

    public void reset(int _event) {
        _eventType = _event;
        _status = 0;
        _message = null;
        _private1 = 0;
        _private2 = null;
        _extraData.clear();
    }

    public void reset(int _event, int _status, String msg) {
        reset(_event);
        this._status = _status;
        _message = msg;
    }

    public void setMessage(String msg) {
        _message = msg;
    }

    public void setPrivate1(int private1) {
        _private1 = private1;
    }

    public void setPrivate2(String private2) {
        _private2 = private2;
    }

    public void setStatus(int _status) {
        this._status = _status;
    }

    /**
     * BaseData and ExtraData are serialized to strings and stored as string values, so the
     * receiver must parse them a second time. Message and Private2 are left out when null and
     * ExtraData when the map is empty, while Private1 is always written. Any failure returns "{}".
     */
    public String toJson() {
        try {
            var json = new JSONObject();
            json.put("SdkType", _sdkType);
            var baseDataJson = new JSONObject();
            baseDataJson.put("EventType", _eventType);
            baseDataJson.put("Status", _status);
            if (_message != null) {
                baseDataJson.put("Message", _message);
            }
            baseDataJson.put("Private1", _private1);
            if (_private2 != null) {
                baseDataJson.put("Private2", _private2);
            }
            if (!_extraData.isEmpty()) {
                var extraDataJson = new JSONObject();
                for (var kv : _extraData.entrySet()) {
                    extraDataJson.put(kv.getKey(), kv.getValue());
                }
                json.put("ExtraData", extraDataJson.toString());
            }
            json.put("BaseData", baseDataJson.toString());
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "{}";
        }
    }
}
