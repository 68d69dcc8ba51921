/*
 * Adds short names over the parent's toast methods, plus a toast with an icon. The icon toast is
 * built inside a Runnable handed to DelayHandle with no delay, using the application context, and
 * is shown centred on screen.
 */
package com.iflytek.vbox.android.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.app.BaseApplication;
import com.iflytek.utils.common.DelayHandle;

/**
 * The app's toast helper: the text toasts of com.iflytek.utils.common.ToastUtil, plus the show
 * forms and a toast with an icon above its text.
 */
public class ToastUtil extends com.iflytek.utils.common.ToastUtil {

	/**
	 * show, showRes and showText only forward to the parent's toast.
	 */
	public static void show(String msg) {
		toast(msg);
	}

	public static void show(int resId) {
		toast(resId);
	}

	public static void showRes(int resId) {
		toast(resId);
	}

	public static void showText(String msg) {
		toast(msg);
	}

	/** Shows msg under the image iconRes; duration is Toast.LENGTH_LONG or anything else for short. */
	public static void toast(final int iconRes, final String msg, final int duration) {
		// The whole view is built inside the Runnable, so nothing is created on the calling
		// thread.
		DelayHandle.delay(0, new Runnable() {
			@Override
			public void run() {
				Context context = BaseApplication.getAppInstance().getApplicationContext();
				LinearLayout layout = new LinearLayout(context);
				// A vertical, centred layout puts the icon above the text.
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setGravity(Gravity.CENTER);
				ImageView icon = new ImageView(context);
				icon.setImageResource(iconRes);
				TextView text = new TextView(context);
				text.setText(msg);
				layout.addView(icon);
				layout.addView(text);
				Toast toast = new Toast(context);
				toast.setView(layout);
				toast.setGravity(Gravity.CENTER, 0, 0);
				// Only exactly Toast.LENGTH_LONG gives a long toast. Any other value, for example
				// a count of milliseconds such as 3000, gives a short one.
				toast.setDuration(duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}
}
