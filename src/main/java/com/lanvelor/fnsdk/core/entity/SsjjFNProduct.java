package com.lanvelor.fnsdk.core.entity;

/**
 * One product to pay for; callbackInfo is the game's order id.
 */
public class SsjjFNProduct {
    public String productId;
    public String callbackInfo;
}
