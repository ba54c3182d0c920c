/*
 * Stand-in for the Tapjoy SDK (an ad service, not rebuilt here): only the members that the project
 * calls. See Tapjoy for what the stand-in does.
 */
package com.tapjoy;

public abstract class TJConnectListener {
    public void onConnectSuccess() {
    }

    public void onConnectFailure(int errorCode, String errorMsg) {
    }

    public void onConnectWarning(int errorCode, String errorMsg) {
    }
}
