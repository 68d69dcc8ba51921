/*
 * The result is the UTF-8 bytes' bits written out as '0' and '1' characters, eight per byte, so
 * its length is eight times the byte count.
 */
package com.iflytek.vbox.android.util;

import java.nio.charset.Charset;

/**
 * The dance guide's code: the Wi-Fi password and the speaker's random code (joined by the char 14,
 * as the smart-link senders join them) as a row of steps the user dances, two bits a step, written
 * "00", "01", "10" or "11" (DirectionView's four directions), four steps a byte, high bits first.
 */
public class WaveCodeUtil {

	public static String buildCode(String password, String randomCode) {
		// Without a random code only the password is encoded, and no separator is added.
		String text = isEmpty(randomCode) ? password : password + (char) 14 + randomCode;
		StringBuilder code = new StringBuilder();
		for (byte b : text.getBytes(Charset.forName("UTF-8"))) {
			for (int shift = 6; shift >= 0; shift -= 2) {
				// The & 3 masks off the sign bits that >> copies in from negative bytes. 'A'
				// (0x41) gives the steps 01, 00, 00, 01, which is "01000001".
				int step = (b >> shift) & 3;
				code.append(step >> 1).append(step & 1);
			}
		}
		return code.toString();
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
