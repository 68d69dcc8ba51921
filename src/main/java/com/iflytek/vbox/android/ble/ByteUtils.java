/*
 * Joins two byte arrays and prints bytes as upper-case hex, spaced or packed; both hex forms go
 * through one helper that differs only in the separator.
 */
package com.iflytek.vbox.android.ble;

/** Byte arrays joined and written as hex. */
public class ByteUtils {

	/**
	 * Returns a new array with first's bytes then second's, so {1,2} and {3} give {1,2,3}; neither
	 * argument may be null.
	 */
	public static byte[] byteMerger(byte[] first, byte[] second) {
		byte[] out = new byte[first.length + second.length];
		System.arraycopy(first, 0, out, 0, first.length);
		System.arraycopy(second, 0, out, first.length, second.length);
		return out;
	}

	/** Upper-case hex with a space between bytes ("0E F1 00"), as the headset packets are matched. */
	public static String bytesToHexStr(byte[] bytes) {
		return hex(bytes, " ");
	}

	/** Upper-case hex, two digits a byte, nothing between ("0EF100"), as a MAC is looked up in it. */
	public static String bytes2HexStr(byte[] bytes) {
		return hex(bytes, "");
	}

	private static String hex(byte[] bytes, String separator) {
		StringBuilder sb = new StringBuilder();
		// A null array gives the empty string rather than an exception.
		if (bytes != null) {
			for (int i = 0; i < bytes.length; i++) {
				if (i > 0) {
					sb.append(separator);
				}
				// The mask turns a negative byte into 0–255, so (byte)0xF1 prints as F1, always
				// two digits.
				sb.append(String.format("%02X", bytes[i] & 0xff));
			}
		}
		return sb.toString();
	}
}
