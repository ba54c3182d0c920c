package com.lanvelor.fnsdk.tool.tapjoy_ad.core.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

public class SecUtil {
    private static final String SALT_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    public static final int SALT_LENGTH = 6;
    private static final SecureRandom random = new SecureRandom();

    /**
     * Encodes text for Tapjoy's custom parameter: SALT_LENGTH random letters or digits, then the
     * Base64 (standard alphabet, padded, one line) of the text's UTF-8 bytes. The reader drops the salt and
     * decodes the rest.
     */
    public static String randomBase64Encrypt(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < SALT_LENGTH; i++) {
            sb.append(SALT_CHARS.charAt(random.nextInt(SALT_CHARS.length())));
        }
        return sb.append(Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)).toString();
    }
}
