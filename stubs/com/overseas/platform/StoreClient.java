/*
 * Stand-in for the overseas platform's sign-in and store services (not rebuilt here), which
 * FNAdapterHW uses. It answers every purchase unpaid.
 */
package com.overseas.platform;

import android.app.Activity;

public class StoreClient {
    public interface PurchaseCallback {
        void onPurchased(String orderId);

        void onFailed(String msg);
    }

    public static void purchase(Activity activity, String publicKey, String productId, String orderId, PurchaseCallback callback) {
        System.out.println("store: " + productId + " for order " + orderId + " unpaid");
        callback.onFailed("unpaid: " + productId);
    }
}
