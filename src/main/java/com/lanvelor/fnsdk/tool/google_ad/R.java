package com.lanvelor.fnsdk.tool.google_ad;

public final class R {
    private R() {
    }
}
