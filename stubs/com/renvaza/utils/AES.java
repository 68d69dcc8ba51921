/* Stand-in for the video-call SDK's cipher helper (com.renvaza.utils): AES/ECB over Base64 text, as the
 * signalling server's relayed HTTP messages use it. */
package com.renvaza.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {

    private static final AES INSTANCE = new AES();

    public static AES getInstance() {
        return INSTANCE;
    }

    /** Decrypts Base64 text with a 16-character key; null when it can't. */
    public String decryptECB(String base64, String charset, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(charset), "AES"));
            return new String(cipher.doFinal(Base64.decode(base64, Base64.DEFAULT)), charset);
        } catch (Exception e) {
            return null;
        }
    }
}
