/*
 * Stand-in for Google's User Messaging Platform consent SDK (part of the ad service, not rebuilt
 * here): the consent update succeeds, no form is required, and ads may be requested.
 */
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean underAge) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
