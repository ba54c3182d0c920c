/*
 * Sends one purchase to several analytics SDK entries in a fixed order: AppsFlyer, then Facebook,
 * Google and TikTok. AppsFlyer is called only when a local config flag is set. The amount arrives
 * as a string: AppsFlyer gets it unchanged, while Google gets it parsed to a double. Both take
 * their currency from the AppsFlyer entry.
 */
package com.welvaren.plugin.base.event;

import android.content.Context;

import com.welvaren.base.plugin.base.event.BaseEventReporter;
import com.welvaren.base.plugin.base.event.EventNames;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.third.af.AppsFlyerEntry;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.tiktok.TikTokEntry;
import com.welvaren.utils.Ut;

public class PurchaseEventReporter extends BaseEventReporter {

    /**
     * Logs the purchase to AppsFlyer, with the order id when there is one.
     */
    private void logAppsflyerPurchase(Context context, String purchaseUnit,
            String purchaseId) {
        com.welvaren.third.params.EventParams values = new com.welvaren.third.params.EventParams();
        values.put("af_revenue", purchaseUnit);
        values.put("af_currency", AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode());
        // A null or empty id leaves the af_order_id key out of the event rather than sending it
        // blank.
        if(!Ut.isStringEmpty(purchaseId))
            values.put("af_order_id", purchaseId);
        AppsFlyerEntry.getInstance().logEvent(context, EventNames.sPurchaseEvent, values);
    }

    /**
     * Logs the purchase to Google, using the AppsFlyer currency code.
     */
    private void logGooglePurchase(Context context, String purchaseUnit) {
        com.welvaren.third.params.EventParams values = new com.welvaren.third.params.EventParams();
        // Double.parseDouble throws on a non-numeric string, for example "4.99 USD". Google is
        // called before TikTok, so that exception also stops the TikTok event.
        values.put("value", Double.parseDouble(purchaseUnit));
        values.put("currency", AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode());
        values.put("price", Double.parseDouble(purchaseUnit));
        GoogleEntry.getInstance().logEvent(context, EventNames.sPurchaseEvent, values);
    }

    @Override
    public void logPurchaseEvent(Context context, String purchaseUnit, String purchaseId) {
        // The other three networks are logged whatever this flag holds.
        if(WelvarenLocalConfig.sIsUseAfPurchaseEvent) {
            logAppsflyerPurchase(context, purchaseUnit, purchaseId);
        }

        FacebookEntry.getInstance().logPurchaseEvent(context, purchaseUnit, purchaseId);
        logGooglePurchase(context, purchaseUnit);
        TikTokEntry.getInstance().logPurchaseEvent(context, purchaseUnit, purchaseId);
    }
}
