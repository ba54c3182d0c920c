/*
 * Answer of the platform's exit dialog: the player chose exit or cancel.
 */
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNExitDialogListener {
    void onExit();

    void onCancel();
}
