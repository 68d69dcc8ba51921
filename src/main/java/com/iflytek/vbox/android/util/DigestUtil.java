/*
 * Hashes the UTF-8 bytes with MD5; any failure, a null text included, comes out as
 * IllegalStateException.
 */
package com.iflytek.vbox.android.util;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/** MD5 of a text as 32 hex digits (used as a file name). */
public class DigestUtil {

	public static String digest(String text) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// BigInteger drops leading zeros, so %032x pads the hex back to 32 digits; signum 1
			// keeps the value positive.
			return String.format("%032x", new BigInteger(1, md5.digest(text.getBytes(Charset.forName("UTF-8")))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
