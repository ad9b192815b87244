package com.obraren.sceneadsdk.encode;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Hashing and header encoding of the backend protocol.
 */
public class EncodeUtils {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String getMD5(String text) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Two lower-case hex digits per byte.
     */
    public static String toHex(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * The device id the protocol sends in place of the raw ANDROID_ID.
     */
    public static String hashAndroidId(String androidId) {
        return getMD5(androidId);
    }

    /**
     * MD5 of "key=value" pairs in key order, joined with "&"; a "signature" key is left out.
     */
    public static String generateSign(JSONObject json) {
        List<String> keys = new ArrayList<>();
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!"signature".equals(key)) {
                keys.add(key);
            }
        }
        Collections.sort(keys);
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(key).append('=').append(json.opt(key));
        }
        return getMD5(text.toString());
    }

    /**
     * Encodes the Authorization header value: the AES text of the signed device JSON.
     */
    public static String encryptHeader(String json) {
        try {
            return AESUtils.encrypt(json);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
