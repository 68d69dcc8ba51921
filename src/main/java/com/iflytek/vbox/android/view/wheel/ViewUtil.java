/*
 * Reads values from the display metrics of the context's resources.
 */
package com.iflytek.vbox.android.view.wheel;

import android.content.Context;

/** dp to pixels and the display's density and width. */
public class ViewUtil {

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 1.5 gives
		// 15 px, and 3 dp gives 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getDensityDpi(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	public static int getWidthPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
