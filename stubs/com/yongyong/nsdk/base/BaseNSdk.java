/*
 * Stand-in for the game's SDK host (not rebuilt here), which loads the channel: only the members
 * that the channel uses.
 */
package com.yongyong.nsdk.base;

import android.app.Activity;

import com.yongyong.nsdk.SDKState;
import com.yongyong.nsdk.bean.NSPayInfo;
import com.yongyong.nsdk.tool.NSLogger;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The host's side of a channel: what it reports goes to util; pay makes an order id and hands it
 * to the channel's startPay.
 */
public abstract class BaseNSdk {
    private static final AtomicLong orders = new AtomicLong();

    public final NSUtil util = new NSUtil();
    protected final NSLogger log = NSLogger.getInstance();
    public SDKState state;
    protected NSExtComponent extComponent;

    protected abstract void startPay(Activity activity, NSPayInfo nsPayInfo, String orderID, String productID);

    /** Returns the order id made for this payment. */
    public String pay(Activity activity, NSPayInfo nsPayInfo) {
        String orderId = "NS" + System.currentTimeMillis() + "-" + orders.incrementAndGet();
        startPay(activity, nsPayInfo, orderId, nsPayInfo.productId);
        return orderId;
    }
}
