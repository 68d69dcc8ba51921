/*
 * Replaces the closing transition with a cross-fade; call it right after finish() so it applies to
 * that transition.
 */
package com.iflytek.vbox.android.util;

import android.app.Activity;

/** The fade a screen leaves with. */
public class ActivityAnimUtil {

	public static void finishAnim(Activity activity) {
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
