/*
 * Sets the pending transition for the player screen's slide animations.
 */
package com.iflytek.vbox.android.util;

import android.app.Activity;

import com.solvirio.android.R;

/** The player screen's slide up from the bottom on opening and back down on closing. */
public class ActivityAnimation {

	public static void startBottomInAnimation(Activity activity) {
		// 0 leaves the screen underneath unanimated while the new one slides in; call right after
		// startActivity.
		activity.overridePendingTransition(R.anim.slide_in_from_bottom, 0);
	}

	public static void startBottomOutAnimation(Activity activity) {
		// Only the leaving screen animates; call right after finish().
		activity.overridePendingTransition(0, R.anim.slide_out_to_bottom);
	}
}
