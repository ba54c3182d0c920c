/*
 * Stand-in for the Tapjoy SDK (an ad service, not rebuilt here): only the members that the project
 * calls. See Tapjoy for what the stand-in does.
 */
package com.tapjoy;

import android.content.Context;
import android.text.TextUtils;

import java.util.Hashtable;

/**
 * connect succeeds; a placement's requestContent gives request success, then content ready;
 * showContent gives show, then dismiss; setUserID succeeds for a non-empty id. Callbacks come on
 * the caller's thread.
 */
public class Tapjoy {
    public static void connect(Context context, String sdkKey, Hashtable<String, Object> flags, TJConnectListener listener) {
        listener.onConnectSuccess();
    }

    public static void setCustomParameter(String value) {
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    public static void setUserID(String id, TJSetUserIDListener listener) {
        if (TextUtils.isEmpty(id)) {
            listener.onSetUserIDFailure("user id is empty");
        } else {
            listener.onSetUserIDSuccess();
        }
    }
}
