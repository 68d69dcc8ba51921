/*
 * Turns a cover into a small blurred, darkened background bitmap.
 */
package com.iflytek.vbox.android.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

/** Blurred backgrounds made from covers. */
public class BitmapUtil {
	private static final int RADIUS = 20;

	/** A small blurred copy of a cover. */
	public static Bitmap blur(Bitmap cover) {
		// Quartering the size cuts blur work: a 400×300 cover becomes 100×75 and is blurred with
		// radius 20/4 = 5.
		int w = Math.max(1, cover.getWidth() / 4);
		int h = Math.max(1, cover.getHeight() / 4);
		return FastBlur.fastblur(Bitmap.createScaledBitmap(cover, w, h, true), RADIUS / 4);
	}

	/** The blurred cover, darkened so white text on it stays readable. */
	public static Bitmap createBackground(Bitmap cover) {
		Bitmap background = blur(cover);
		// Canvas needs a mutable bitmap, which fastblur's copy is; alpha 0x66 lays about 40% black
		// over it.
		new Canvas(background).drawColor(Color.argb(0x66, 0, 0, 0));
		return background;
	}
}
