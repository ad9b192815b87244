// Stand-in part of Google Play Billing (com.android.billingclient.api): the purchase tokens that
// the billing stand-in issues, signed so that the stand-in store server (stubs/server) can tell
// them from tokens it never issued. JDK only, so the server loads it too.
package com.android.billingclient.api;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class PurchaseTokens {

    private static final byte[] KEY = "stand-in-play-store".getBytes(StandardCharsets.UTF_8);

    private PurchaseTokens() {
    }

    /** A new token for one purchase of productId: "<purchase millis>.<nonce>.<signature>". */
    public static String issue(String productId) {
        String body = System.currentTimeMillis() + "." + UUID.randomUUID().toString().replace("-", "");
        return body + "." + sign(productId, body);
    }

    /** True when token was issued by {@link #issue} for this productId. */
    public static boolean isIssued(String productId, String token) {
        if (productId == null || token == null) {
            return false;
        }
        int last = token.lastIndexOf('.');
        return last > 0 && token.indexOf('.') < last && sign(productId, token.substring(0, last)).equals(token.substring(last + 1));
    }

    /** The purchase time carried by an issued token. */
    public static long purchaseTime(String token) {
        return Long.parseLong(token.substring(0, token.indexOf('.')));
    }

    private static String sign(String productId, String body) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal((productId + "|" + body).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
