/*
 * Needs the application instance to exist, and resId must name a string resource.
 */
package com.iflytek.utils.common;

import com.iflytek.app.BaseApplication;

/** Reads resources through the application, for code that has no Context. */
public class ResourceUtil {
	public static String getString(int resId) {
		return BaseApplication.getAppInstance().getString(resId);
	}
}
