/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using fixed key and IV
 * bytes. Each call builds a fresh Cipher through one helper, and the ciphertext travels as
 * single-line Base64 of the UTF-8 bytes.
 */
package com.obraren.sceneadsdk.encode;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Body encryption of the backend protocol: AES/CBC/PKCS5Padding with the protocol's key and IV,
 * carried as Base64 text without line breaks.
 */
public class AESUtils {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * Each array is 16 UTF-8 bytes, so the key selects AES-128 and the IV matches the 16-byte
     * block size.
     */
    private static final byte[] KEY = "SeaHorseSdkKey16".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "SeaHorseSdkIv016".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String plain) throws GeneralSecurityException {
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(encrypted);
    }

    public static String decrypt(String base64) throws GeneralSecurityException {
        // Surrounding whitespace is trimmed before decoding. Malformed Base64 throws
        // IllegalArgumentException; a wrong block length or bad padding fails in doFinal as a
        // GeneralSecurityException.
        byte[] decrypted = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(base64.trim()));
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
