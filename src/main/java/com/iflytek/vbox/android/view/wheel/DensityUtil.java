/*
 * Passes dp to ViewUtil.dip2px, so it rounds the same way.
 */
package com.iflytek.vbox.android.view.wheel;

import android.content.Context;

/** dp to pixels. */
public class DensityUtil {

	public static int dpToPx(Context context, float dp) {
		return ViewUtil.dip2px(context, dp);
	}
}
