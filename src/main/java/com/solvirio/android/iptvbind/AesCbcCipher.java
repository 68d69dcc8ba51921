package com.solvirio.android.iptvbind;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCbcCipher {
    static {
        Security.addProvider(new SecurityProvider());
    }

    /**
     * The transformation passed to {@link Cipher#getInstance(String, String)}.
     */
    public static final String CIPHER = "AES/CBC/PKCS7Padding";

    /**
     * Encrypts the plaintext with the given key bytes.
     * <p>
     * NOTE: This method uses the AES/CBC/PKCS7Padding transformation
     *
     * @throws GeneralSecurityException if there's an issue accessing the Cipher instance, setting it up, or using it to do the encryption
     */
    public static byte[] encrypt(byte[] keyBytes, byte[] plaintext) throws GeneralSecurityException {
        byte[] iv = "".getBytes();

        return crypt(keyBytes, iv, plaintext, Cipher.ENCRYPT_MODE);
    }

    /**
     * Runs the cipher in the given mode with the given key and IV.
     */
    private static byte[] crypt(
            byte[] key,
            byte[] iv,
            byte[] data, // ciphertext for decryption, plaintext for encryption
            int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(CIPHER, "");

        SecretKey keySpec = new SecretKeySpec(key, "AES");
        //mode为加密或者解密
        cipher.init(mode, keySpec, new IvParameterSpec(iv), SecureRandom.getInstance(""));
        return cipher.doFinal(data);
    }

}
