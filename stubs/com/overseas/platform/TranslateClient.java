/*
 * Stand-in for the overseas platform's translation service (not rebuilt here, no machine here
 * reaches it), which FNAdapterHW uses. It answers the content unchanged.
 */
package com.overseas.platform;

public class TranslateClient {
    public static String translate(String content, String target) {
        return content;
    }
}
