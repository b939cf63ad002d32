/*
 * Computes a keyed HMAC-SHA256 over the text and returns it Base64 encoded. Any checked failure
 * from the crypto API comes back as an unchecked IllegalStateException.
 */
package com.zyt.common;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class SignUtils {

    private SignUtils() {
    }

    /** The Base64 HMAC-SHA256 of exactly text, keyed with key. */
    public static String sign(String text, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // Key and text are both encoded as UTF-8, so the result does not depend on the
            // platform's default charset.
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
