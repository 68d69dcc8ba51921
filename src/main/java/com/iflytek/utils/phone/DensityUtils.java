/*
 * Converts with the resources' display density and reads the screen size from the activity's
 * default display.
 */
package com.iflytek.utils.phone;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/** dp to pixels and the screen's size. */
public class DensityUtils {

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 is 27.5 + 0.5,
		// giving 28 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** {width, height} of the screen in pixels. */
	public static int[] getScreenSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
