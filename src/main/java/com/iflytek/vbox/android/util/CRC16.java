/*
 * Feeds each byte MSB-first into a 16-bit register; an empty array gives 0xFFFF.
 */
package com.iflytek.vbox.android.util;

/** CRC-16/CCITT (polynomial 0x1021, initial value 0xFFFF) of a byte array. */
public class CRC16 {

	public static int calc(byte[] data) {
		int crc = 0xFFFF;
		for (byte b : data) {
			crc ^= (b & 0xFF) << 8;
			for (int i = 0; i < 8; i++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
		}
		// Left shifts carry bits past 16, so the result is masked back to 0–65535.
		return crc & 0xFFFF;
	}
}
