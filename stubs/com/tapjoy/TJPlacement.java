/*
 * Stand-in for the Tapjoy SDK (an ad service, not rebuilt here): only the members that the project
 * calls. See Tapjoy for what the stand-in does.
 */
package com.tapjoy;

import java.util.UUID;

public class TJPlacement {
    private final String name;
    private final String guid = UUID.randomUUID().toString();
    private final TJPlacementListener listener;
    private boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void requestContent() {
        listener.onRequestSuccess(this);
        contentReady = true;
        listener.onContentReady(this);
    }

    public boolean isContentAvailable() {
        return contentReady;
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void showContent() {
        contentReady = false;
        listener.onContentShow(this);
        listener.onContentDismiss(this);
    }

    public String getName() {
        return name;
    }

    public String getGUID() {
        return guid;
    }
}
