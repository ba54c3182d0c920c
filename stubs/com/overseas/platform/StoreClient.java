/*
 * Stand-in for the overseas platform's sign-in and store services (not rebuilt here), which
 * FNAdapterHW uses. It answers every purchase unpaid; its products are priced in the currency
 * of the device's locale.
 */
package com.overseas.platform;

import android.app.Activity;

import java.util.Currency;
import java.util.Locale;

public class StoreClient {
    public interface PurchaseCallback {
        void onPurchased(String orderId);

        void onFailed(String msg);
    }

    public static void purchase(Activity activity, String publicKey, String productId, String orderId, PurchaseCallback callback) {
        System.out.println("store: " + productId + " for order " + orderId + " unpaid");
        callback.onFailed("unpaid: " + productId);
    }

    public static String getCurrencyCode(String productId) {
        return Currency.getInstance(Locale.getDefault()).getCurrencyCode();
    }
}
