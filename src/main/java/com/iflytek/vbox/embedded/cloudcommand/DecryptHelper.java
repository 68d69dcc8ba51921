/*
 * Rebuilds the DES key for the server-delivered cloud key from the connection's own ip, port and
 * timestamp, then decrypts it.
 */
package com.iflytek.vbox.embedded.cloudcommand;

import android.util.Base64;

import java.util.Locale;

public class DecryptHelper
{
    private static final String Key_Suffix = "%$";

    public static String DecryptKey(String key, String ip, String port, String timeStamp)
    {
        String desKey = String.format(Locale.US, "%s%s%s%s%s",
                StringLeft(ip, 2),
                StringRight(port, 2),
                StringLeft(timeStamp, 1),
                StringRight(timeStamp, 1),
                Key_Suffix);
        byte[] bytes = DesEncrypter.desDecrypt(Base64.decode(key, Base64.DEFAULT), desKey.getBytes());
        return bytes == null ? "" : new String(bytes);
    }

    /**
     * Throws StringIndexOutOfBoundsException when src is shorter than count.
     */
    private static String StringRight(String src, int count)
    {
        return src.substring(src.length() - count);
    }

    private static String StringLeft(String src, int count)
    {
        return src.substring(0, count);
    }
}
