/*
 * Accepts only printable ASCII, 0x20 to 0x7E: "Home-5G" gives false, while "Café", a tab or a
 * replacement character gives true; null gives false.
 */
package com.iflytek.vbox.android.util;

/** Whether a Wi-Fi name holds Chinese or unreadable characters the speaker can't take. */
public class ChineseCharUtil {

	public static boolean hasChineseOrGarbled(String s) {
		if (s == null) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\ufffd' || Character.isISOControl(c) || c > 0x7e) {
				return true;
			}
		}
		return false;
	}
}
