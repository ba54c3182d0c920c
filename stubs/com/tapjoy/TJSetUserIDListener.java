/*
 * Stand-in for the Tapjoy SDK (an ad service, not rebuilt here): only the members that the project
 * calls. See Tapjoy for what the stand-in does.
 */
package com.tapjoy;

public interface TJSetUserIDListener {
    void onSetUserIDSuccess();

    void onSetUserIDFailure(String error);
}
