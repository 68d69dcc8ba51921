/*
 * Encrypts text with AES in ECB mode and returns the result as a hex string, and converts hex
 * strings to bytes. A key of any length is first cut or zero-padded to 16 bytes by padKey.
 * encryptWithDefaultKey chains the two public methods: it turns a hex key into bytes and then
 * calls encryptEcb.
 */
package com.solvirio.android.iptvbind;

import com.iflytek.vbox.android.ble.ByteUtils;

import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    private static Logger logger = Logger.getLogger("AesUtils");

    /**
     * AES 加密操作
     *
     * @param content  待加密内容
     * @param password 加密密码
     * @return 返回加密后的数据，出错时返回null
     */
    public static String encryptEcb(String content, byte[] password) {

        String encryptStr = null;

        try {

            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");// 创建密码器

            byte[] byteContent = content.getBytes("utf-8");
            // The key is fitted to exactly 16 bytes before use, so callers can pass keys of any
            // length.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(padKey(password, 16), "AES"));// 初始化为加密模式的密码器
            byte[] result = cipher.doFinal(byteContent);// 加密
            encryptStr = ByteUtils.bytes2HexStr(result);

        } catch (Exception e) {
            // Any failure is only logged at INFO level, and the method then returns null, so
            // callers must check for null.
            logger.log(Level.INFO, "AESEncode出错", e);
        }

        return encryptStr;
    }

    /**
     * size个byte以后的字符串截取掉，size个byte以前的按照size个byte填充
     */
    private static byte[] padKey(byte[] byteKey, int size) throws UnsupportedEncodingException {
        // New Java arrays start zeroed, so a short key is right-padded with zero bytes: a 5-byte
        // key gives 5 key bytes plus 11 zeros, and a 20-byte key keeps only its first 16 bytes.
        byte[] finalBytes = new byte[size];
        // 截取，最多size个byte
        int workSize = byteKey.length > finalBytes.length ? finalBytes.length : byteKey.length;
        // 把前面的key全部保存到finalBytes中
        System.arraycopy(byteKey, 0, finalBytes, 0, workSize);
        return finalBytes;
    }

    /**
     * 十六进制字符串转为byte字节
     *
     * @param str 需要转换的字符串
     * @return 转换后的字节数组
     */
    public static byte[] hexToBytes(String str) {
        if (str == null || str.equals("")) {
            return null;
        } else {
            str = str.toUpperCase();
            // Two hex digits make one byte, so an odd trailing character is dropped: "ABC" gives
            // one byte.
            int length = str.length() / 2;
            char[] hexChars = str.toCharArray();
            byte[] result = new byte[length];
            for (int i = 0; i < length; i++) {
                int pos = i * 2;
                // High digit shifted up a nibble and OR-ed with the low digit, for example "3F"
                // gives 3 << 4 | 15 = 63.
                int b = hexCharToByte(hexChars[pos]) << 4 | hexCharToByte(hexChars[pos + 1]);
                result[i] = (byte) b;
            }
            return result;
        }

    }

    private static byte hexCharToByte(char ch) {
        // A character outside 0-9 and A-F gives indexOf's -1; input has already been upper-cased,
        // so lowercase digits still match.
        return (byte) "0123456789ABCDEF".indexOf(ch);
    }

    public static String encryptWithDefaultKey(String content) {
        return encryptEcb(content, hexToBytes(""));
    }
}
