/*
 * Stand-in for Google's User Messaging Platform consent SDK (part of the ad service, not rebuilt
 * here): the consent update succeeds, no form is required, and ads may be requested.
 */
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
