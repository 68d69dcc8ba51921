/*
 * Offers MD5 hashing through DigestUtil and a per-character mask for stored values.
 */
package com.iflytek.vbox.embedded.voice.imr;

import com.iflytek.vbox.android.util.DigestUtil;

/**
 * MD5 digests as 32 lower-case hex digits, and the reversible masking of a value kept in the preferences.
 */
public class MD5Helper {

    private static final char MASK = 't';

    public static String md5Encode(String text) {
        return DigestUtil.digest(text);
    }

    /** Masks each character; decrypt undoes it. */
    public static String encrypt(String text) {
        if (text == null) {
            return null;
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // XOR with a fixed char is its own inverse, so applying encrypt twice gives back the
            // original text; that is why decrypt simply calls it.
            chars[i] = (char) (chars[i] ^ MASK);
        }
        return new String(chars);
    }

    public static String decrypt(String text) {
        return encrypt(text);
    }
}
