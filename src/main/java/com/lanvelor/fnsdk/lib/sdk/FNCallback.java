/*
 * Answer hook for FNSDK calls; it receives one FNResult per answer.
 */
package com.lanvelor.fnsdk.lib.sdk;

public interface FNCallback {
    void onCallBack(FNResult result);
}
