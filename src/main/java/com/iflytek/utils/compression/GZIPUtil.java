/*
 * Round-trips byte arrays through in-memory gzip streams, never touching files.
 */
package com.iflytek.utils.compression;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** gzip of request and response bodies. */
public class GZIPUtil {

	public static byte[] compressGZIP(byte[] data) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(data);
			// close writes the gzip trailer, so it must come before toByteArray or the output is
			// cut short.
			gzip.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The unzipped bytes; data that isn't gzip is returned as it is. */
	public static byte[] decompressGZIP(byte[] data) {
		try {
			// The constructor reads the header and throws on bytes that aren't gzip, which lands
			// in the catch; damage later in the stream also returns the input unchanged.
			GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			return data;
		}
	}
}
