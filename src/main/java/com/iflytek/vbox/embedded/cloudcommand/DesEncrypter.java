/*
 * Thin DES wrappers for storing the cloud key and decrypting the delivered key. Each call builds a
 * new Cipher under a class-wide lock. Any exception from the cipher, such as a wrong key length or
 * bad padding, yields null instead of being thrown.
 */
package com.iflytek.vbox.embedded.cloudcommand;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesEncrypter
{
    /**
     * The full transformation string is also passed to SecretKeySpec as its algorithm name.
     */
    public static final String Algorithm = "DES/ECB/PKCS7Padding"; // 加密算法

    public static byte[] desEncrypt(byte[] data, byte[] key)
    {
        synchronized (DesEncrypter.class)
        {
            byte[] result = null;
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, Algorithm);
            try
            {
                Cipher cipher = Cipher.getInstance(Algorithm);
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
                result = cipher.doFinal(data);
            }
            catch (Exception ignored)
            {
            }
            return result;
        }
    }

    /**
     * Callers must handle null: DecryptHelper turns it into "", and requestInfo keeps its previous
     * key.
     */
    public static byte[] desDecrypt(byte[] data, byte[] key)
    {
        synchronized (DesEncrypter.class)
        {
            byte[] result = null;
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, Algorithm);
            try
            {
                Cipher cipher = Cipher.getInstance(Algorithm);
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
                result = cipher.doFinal(data);
            }
            catch (Exception ignored)
            {
            }
            return result;
        }
    }

}
