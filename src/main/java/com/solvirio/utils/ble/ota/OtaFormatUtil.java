/*
 * Two static formatters that both use fixed two-digit fields.
 */
package com.solvirio.utils.ble.ota;

import java.util.Locale;

/**
 * Text for the OTA screen: a remaining time and the bytes sent to the speaker, for the log.
 */
public class OtaFormatUtil {

	/** Milliseconds as minutes and seconds, e.g. 75000 gives "01:15". */
	public static String formatTime(long millis) {
		long seconds = millis / 1000;
		// Minutes are not capped at 59 and hours are not split off, so 3,600,000 ms gives 60:00.
		// Any remainder under a second is dropped.
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/** The first len bytes in hex, e.g. {0x0a, (byte) 0xff} gives "0A FF". */
	public static String bytesToString(byte[] data, int len) {
		StringBuilder sb = new StringBuilder();
		// Also stops at the array's end, so a len longer than the array prints only the array.
		for (int i = 0; i < len && i < data.length; i++) {
			// The & 0xff maps negative bytes to 0..255, so -1 prints FF rather than a
			// sign-extended value.
			sb.append(i == 0 ? "" : " ").append(String.format("%02X", data[i] & 0xff));
		}
		return sb.toString();
	}
}
