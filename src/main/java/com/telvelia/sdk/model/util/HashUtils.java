/*
 * Computes the SHA-256 digest of a file as a hex string, reading the file in 8 KB blocks and
 * formatting the digest through toHex.
 */
package com.telvelia.sdk.model.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
    /**
     * Returns 64 lowercase hex characters, or the initial empty string when the file can't be read
     * or the digest can't be created.
     */
    public static String computeSha256(final File file) {
        FileInputStream fis = null;
        String sha256 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            fis = new FileInputStream(file);
            byte[] byteArray = new byte[8192];
            int count;

            while ((count = fis.read(byteArray)) != -1) {
                md.update(byteArray, 0, count);
            }
            // toHex produces uppercase text, so the result is lowercased here.
            sha256 = toHex(md.digest()).toLowerCase();

        } catch (NoSuchAlgorithmException | IOException e1) {
            e1.printStackTrace();
        }
        finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sha256;

    }

    /**
     * Emits two characters per byte in uppercase. The 0xFF mask widens the signed byte to the
     * range 0 to 255, so byte -1 becomes FF rather than ffffffff, and byte 10 gives a, which is
     * padded to 0A.
     */
    public static String toHex(byte[] bytes) {
        StringBuffer hexString = new StringBuffer(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            String str = Integer.toHexString(0xFF & bytes[i]);
            if (str.length() < 2) {
                hexString.append(0);
            }
            hexString.append(str.toUpperCase());
        }
        return hexString.toString();
    }
}
