/*
 * Decodes a stream with BitmapFactory, which keeps only a GIF's first frame, then optionally
 * rescales it; read must succeed before getBitmap gives non-null.
 */
package com.iflytek.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/** Reads the first frame of a GIF, scaled to the size set by setResization (when set). */
public class GifImageDecoder {
	private int width;
	private int height;
	private Bitmap bitmap;

	public void setResization(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void read(InputStream in) throws IOException {
		Bitmap frame = BitmapFactory.decodeStream(in);
		if (frame == null) {
			throw new IOException("not an image");
		}
		// Both sizes must be positive, so the default 0×0 keeps the decoded size; on a failed read
		// the earlier bitmap stays.
		if (width > 0 && height > 0) {
			frame = Bitmap.createScaledBitmap(frame, width, height, true);
		}
		bitmap = frame;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
