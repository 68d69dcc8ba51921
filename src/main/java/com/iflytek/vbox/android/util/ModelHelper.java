/*
 * Tells whether the phone's model name marks it as a Nexus.
 */
package com.iflytek.vbox.android.util;

import android.os.Build;

/** Phone models that need another way of doing things. */
public class ModelHelper {

	/** A Google Nexus phone (whose gallery is opened with GET_CONTENT). */
	public static boolean isNexus() {
		// The test ignores case and needs only "nexus" somewhere in the model name. A null model
		// counts as not a Nexus rather than failing.
		return Build.MODEL != null && Build.MODEL.toLowerCase().contains("nexus");
	}
}
