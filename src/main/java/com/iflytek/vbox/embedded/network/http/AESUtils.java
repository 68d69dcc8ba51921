/*
 * Makes a new random text key and runs AES over bytes with it. The key's characters become its
 * bytes, so a 16-character key is a 128-bit key.
 */
package com.iflytek.vbox.embedded.network.http;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) over a key given as text; each request body gets a new random key.
 */
public class AESUtils {
    private static final String ALGORITHM = "AES/ECB/PKCS5Padding";
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A random 16-character key (128 bits); it holds no "|", which separates the nonce fields. */
    public static String getAESKey() {
        StringBuilder key = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            // Each of the 16 characters is drawn by SecureRandom from 62 letters and digits, so
            // the key is always 16 one-byte UTF-8 characters.
            key.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        }
        return key.toString();
    }

    /** Encrypts the UTF-8 bytes of data; null when the key is unusable. */
    public static byte[] encrypt(String data, String key) {
        try {
            // Any exception, including a key of the wrong length or null data, is caught and
            // turned into a null result.
            return cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("utf-8"));
        } catch (Exception e) {
            return null;
        }
    }

    /** Decrypts data; null when the key is unusable or the data was not made with it. */
    public static byte[] decrypt(byte[] data, String key) {
        try {
            return cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        // ECB mode takes no IV, so the key alone is enough to decrypt.
        cipher.init(mode, new SecretKeySpec(key.getBytes("utf-8"), "AES"));
        return cipher;
    }
}
