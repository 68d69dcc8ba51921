/*
 * Passes the check unchanged to Util.isHaveChinese.
 */
package com.iflytek.vbox.android.util;

/** Whether a text holds Chinese characters. */
public class ChineseCheckUtil {

	public static boolean containsChinese(String s) {
		return Util.isHaveChinese(s);
	}
}
