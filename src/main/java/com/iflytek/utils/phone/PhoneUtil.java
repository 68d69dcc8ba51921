/*
 * A singleton holding the application's TelephonyManager under two field names that point to the
 * same object, plus static screen-size reads.
 */
package com.iflytek.utils.phone;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.iflytek.app.BaseApplication;

/** The phone's telephony service and screen size. */
public class PhoneUtil {
	private static PhoneUtil instance;
	public final TelephonyManager telephonyManager;
	/** The same service, under the name the device-id callers use. */
	public final TelephonyManager deviceInfo;

	private PhoneUtil(Context context) {
		// The first context given fixes the instance; later contexts are ignored.
		telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		deviceInfo = telephonyManager;
	}

	public static synchronized PhoneUtil getInstance(Context context) {
		if (instance == null) {
			instance = new PhoneUtil(context);
		}
		return instance;
	}

	/** {width, height} of the screen in pixels. */
	public static int[] getScreenSize(Activity activity) {
		return DensityUtils.getScreenSize(activity);
	}

	public static int getScreenWidth() {
		// Display metrics follow the current orientation, so width and height swap on rotation;
		// the global context must already exist.
		return BaseApplication.globalContext().getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return BaseApplication.globalContext().getResources().getDisplayMetrics().heightPixels;
	}
}
