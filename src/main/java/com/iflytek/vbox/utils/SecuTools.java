/*
 * Turns a string into a fixed-length key by hashing it, writing the hash in hex, and returning
 * those characters as bytes.
 */
package com.iflytek.vbox.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** The key of the local encrypted database, derived from the install's UUID. */
public class SecuTools {

	/** SHA-256 of uuid as 64 lower-case hex digits, in ASCII bytes. */
	public static byte[] genEncryptKeySqlcipher(String uuid) {
		try {
			// SHA-256 always gives 32 bytes, so the result is always 64 bytes whatever the length
			// of uuid; a null uuid fails here and comes out as IllegalStateException.
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(uuid.getBytes(Charset.forName("UTF-8")));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				// Masking with 0xff keeps the byte unsigned, so byte -1 becomes 255 and prints as
				// "ff".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString().getBytes(Charset.forName("US-ASCII"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
