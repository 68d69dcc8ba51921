/*
 * Forwards a song list's cover to BitmapUtil.createBackground, which makes the header background.
 */
package com.iflytek.vbox.android.util;

import android.graphics.Bitmap;

/** The header background of a song list, made from its cover. */
public class ImageUtil {

	public static Bitmap prepareBackground(Bitmap cover) {
		return BitmapUtil.createBackground(cover);
	}
}
