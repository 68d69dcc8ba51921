/*
 * Builds a fresh RSA cipher from the Base64 public key on every call, so both methods parse the
 * key each time and keep no state between calls. A bad key, a padding mismatch or input too long
 * for one RSA block surfaces as the checked exception the caller must handle.
 */
package com.iflytek.vbox.embedded.network.http;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA (PKCS#1 v1.5 padding) with the server's public key, given as Base64 X.509 text: the request
 * nonce is encrypted with it, and the response nonce, which the server encrypts with its private
 * key, is decrypted with it.
 */
public class RSAUtils {
    private static final String ALGORITHM = "RSA/ECB/PKCS1Padding";

    public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE, publicKey).doFinal(data);
    }

    public static byte[] decryptByPublicKey(byte[] data, String publicKey) throws Exception {
        return cipher(Cipher.DECRYPT_MODE, publicKey).doFinal(data);
    }

    private static Cipher cipher(int mode, String publicKey) throws Exception {
        // The key text is Base64-decoded into X.509 SubjectPublicKeyInfo bytes before KeyFactory
        // rebuilds the public key.
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey)));
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(mode, key);
        return cipher;
    }
}
