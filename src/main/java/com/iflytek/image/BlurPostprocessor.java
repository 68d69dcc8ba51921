/*
 * Fresco postprocessor that blurs each decoded bitmap in place by copying FastBlur's output back
 * into Fresco's own bitmap.
 */
package com.iflytek.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.imagepipeline.request.BasePostprocessor;
import com.iflytek.vbox.android.util.FastBlur;

/** Blurs an image loaded through Fresco, with the given radius. */
public class BlurPostprocessor extends BasePostprocessor {
	private final int radius;

	public BlurPostprocessor(Context context, int radius) {
		this.radius = radius;
	}

	@Override
	public void process(Bitmap bitmap) {
		// Fresco hands over the bitmap to change in place, so the blurred copy's pixels are read
		// out and written back; for a 100×50 image pix holds 5000 ints, and blurred must be at
		// least that size.
		Bitmap blurred = FastBlur.fastblur(bitmap, radius);
		int[] pix = new int[bitmap.getWidth() * bitmap.getHeight()];
		blurred.getPixels(pix, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		bitmap.setPixels(pix, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	public String getName() {
		return "BlurPostprocessor" + radius;
	}
}
