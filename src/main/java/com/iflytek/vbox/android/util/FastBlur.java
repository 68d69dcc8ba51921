/*
 * Copies the bitmap to a mutable ARGB_8888 one, pulls its pixels into an int array, blurs rows
 * into a temporary array and then columns back, and writes the result into the copy, leaving the
 * source unchanged.
 */
package com.iflytek.vbox.android.util;

import android.graphics.Bitmap;

/** Box blur of a bitmap (a horizontal then a vertical pass of the given radius). */
public class FastBlur {

	/** A blurred copy of source. */
	public static Bitmap fastblur(Bitmap source, int radius) {
		Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
		// A radius below 1 returns the copy unblurred.
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		pass(pix, tmp, w, h, radius, 1, w);
		// Columns use the same pass with length, line count and strides swapped.
		pass(tmp, pix, h, w, radius, w, 1);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** Averages each run of length len (step apart) over a sliding window of 2r+1 into out. */
	private static void pass(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			int a = 0, red = 0, g = 0, b = 0, n = 0;
			// Preloads the window for i = 0, pixels 0 to r. The window is clipped at both ends and
			// n counts only pixels inside it, so with r = 2 and len = 5, output 0 averages 0..2,
			// output 2 averages 0..4 and output 4 averages 2..4.
			for (int k = 0; k <= Math.min(len - 1, r); k++) {
				int c = in[base + k * step];
				// >>> keeps alpha unsigned; each channel is summed separately so none carries into
				// another.
				a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; n++;
			}
			for (int i = 0; i < len; i++) {
				out[base + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
				int add = i + r + 1;
				if (add < len) {
					int c = in[base + add * step];
					a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; n++;
				}
				int drop = i - r;
				if (drop >= 0) {
					int c = in[base + drop * step];
					a -= c >>> 24; red -= (c >> 16) & 0xff; g -= (c >> 8) & 0xff; b -= c & 0xff; n--;
				}
			}
		}
	}
}
