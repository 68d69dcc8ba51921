/* Stand-in for the video-call SDK's digest helper (com.renvaza.utils): MD5 in lower-case hex. */
package com.renvaza.utils;

import java.security.MessageDigest;

public class DigestUtils {

    public static String encodeMD5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The middle 16 characters of the 32-character MD5. */
    public static String encode16BitMD5(String text) {
        String md5 = encodeMD5(text);
        return md5.length() == 32 ? md5.substring(8, 24) : "";
    }
}
