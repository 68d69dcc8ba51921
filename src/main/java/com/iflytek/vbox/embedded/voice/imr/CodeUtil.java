/*
 * Hashes a Wi-Fi name with MD5Helper.md5Encode to produce the code used during sound-wave set-up.
 */
package com.iflytek.vbox.embedded.voice.imr;

/**
 * The code a speaker shows for a Wi-Fi name during sound-wave set-up: the name's MD5, as in the other
 * set-up flows, whose last six digits the speaker reports back.
 */
public class CodeUtil {

    public static String encode(String text) {
        return MD5Helper.md5Encode(text);
    }
}
