/*
 * Builds DES key bytes by putting the fixed Key_Suffix string in front of the given key and
 * encoding the result as UTF-8, then hands data and key to DesEncrypter.desEncrypt; returns null
 * if UTF-8 is unsupported.
 */
package com.iflytek.vbox.embedded.network.http;

import com.iflytek.vbox.embedded.cloudcommand.DesEncrypter;

import java.io.UnsupportedEncodingException;

public class EncrypterHelper {
    private static final String Key_Suffix = "%$";

    public static byte[] encryptData(String key, byte[] data) {
        byte[] keyData = null;
        try {
            keyData = (Key_Suffix + key).getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        return DesEncrypter.desEncrypt(data, keyData);
    }

}
