/*
 * Static helpers that never throw on null: it counts as empty and blank, equals only null, and
 * parses to 0.
 */
package com.iflytek.utils.string;

/** Null-safe string checks and conversions. */
public class StringUtil {

	/** True for null or a sequence of length 0. */
	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence s) {
		return !isEmpty(s);
	}

	/** True for null, empty, or only white space. */
	public static boolean isBlank(CharSequence s) {
		if (s == null) {
			return true;
		}
		for (int i = 0; i < s.length(); i++) {
			// Character.isWhitespace does not count a no-break space, so such a string is not
			// blank.
			if (!Character.isWhitespace(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isNotBlank(CharSequence s) {
		return !isBlank(s);
	}

	/** A usable value: not blank. */
	public static boolean isValid(String s) {
		return isNotBlank(s);
	}

	/** Two nulls are equal; a null and a string are not. */
	public static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	/** Two nulls are equal; a null and a string are not. */
	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** False when either is null. */
	public static boolean contains(String s, String part) {
		return s != null && part != null && s.contains(part);
	}

	/** The Tencent song id inside a prefixed id ("prefix_id" gives "id"); an id without "_" stays. */
	public static String subTencentId(String id) {
		// lastIndexOf keeps only the part after the last "_": "a_b_c" gives "c", and with no "_"
		// it is -1, so substring(0) returns the whole id.
		return id == null ? null : id.substring(id.lastIndexOf('_') + 1);
	}

	/** The trimmed string; null stays null. */
	public static String trim(String s) {
		return s == null ? null : s.trim();
	}

	/** The number in s, or 0 when s is not an integer. */
	public static int strToInteger(String s) {
		try {
			// Null, "3.5" and out-of-range text such as "3000000000" all throw and give 0;
			// surrounding spaces are trimmed first, so " 42 " gives 42.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** The number in s, or 0 when s is not an integer. */
	public static long strToLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0L;
		}
	}
}
