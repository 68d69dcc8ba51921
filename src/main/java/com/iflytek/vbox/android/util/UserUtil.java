/*
 * Builds a single WJLoginHelper lazily, from the application context and a new ClientInfo, and
 * hands that same helper to every caller.
 */
package com.iflytek.vbox.android.util;

import com.iflytek.app.BaseApplication;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.model.ClientInfo;

/** The one JD sign-in helper the screens share. */
public class UserUtil {
	private static WJLoginHelper helper;

	/**
	 * Synchronized, so two threads calling it first at once still share one helper.
	 */
	public static synchronized WJLoginHelper getWJLoginHelper() {
		if (helper == null) {
			helper = new WJLoginHelper(BaseApplication.globalContext(), new ClientInfo());
		}
		return helper;
	}
}
