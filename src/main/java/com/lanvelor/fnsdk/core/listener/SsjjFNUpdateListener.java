/*
 * Answer type taken by checkAndUpdateVersion; it declares no methods.
 */
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNUpdateListener {
}
