/*
 * Reads the four bytes of data starting at startIndex and returns them as one int, most
 * significant byte first, because a new ByteBuffer is big-endian.
 */
package com.iflytek.aiui.pro;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteConverter {

	public static int readBigEndianInt(byte[] data, int startIndex) {
		byte[] destination = new byte[4];
		ByteBuffer buffer = ByteBuffer.wrap(destination);
		for (int i = startIndex; i < startIndex + 4; ++i) {
			buffer.put(data[i]);
		}
		((Buffer) buffer).flip();
		return buffer.getInt();
	}
}
