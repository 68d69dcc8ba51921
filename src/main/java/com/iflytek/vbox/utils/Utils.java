/*
 * Percent-encodes the unsafe bytes of an address so it can be passed on as a URL; a null address
 * is returned as null.
 */
package com.iflytek.vbox.utils;

/** Address helpers of the player. */
public class Utils {

	/**
	 * The address with the characters a URL can't carry as they are (spaces, quotes, brackets,
	 * non-ASCII) percent-encoded; what is already encoded and the address's own syntax stay.
	 */
	public static String UrlEncodeSpecialWord(String url) {
		if (url == null) {
			return null;
		}
		StringBuilder out = new StringBuilder();
		byte[] bytes = url.getBytes(java.nio.charset.Charset.forName("UTF-8"));
		for (byte b : bytes) {
			int c = b & 0xff;
			// Works on UTF-8 bytes: "a b" gives "a%20b" and "é" (C3 A9) gives "%C3%A9". '%', '/',
			// '?' and '#' pass through unchanged, so escapes already present stay intact.
			if (c <= 0x20 || c >= 0x7f || c == '"' || c == '<' || c == '>' || c == '\\' || c == '^' || c == '`'
					|| c == '{' || c == '|' || c == '}') {
				out.append('%').append(String.format("%02X", c));
			} else {
				out.append((char) c);
			}
		}
		return out.toString();
	}
}
