package com.iflytek.utils.common;

import android.widget.Toast;

import com.iflytek.app.BaseApplication;

/**
 * Toast 工具类
 * 
 * 
 */
public class ToastUtil {
	/**
	 * 显示Toast信息
	 * 
	 * @param ResID
	 *            资源ID
	 */
	public static void toast(final int ResID) {
		// Resolves the resource to text first; the string overload then shows it.
		ToastUtil.toast(ResourceUtil.getString(ResID));
	}

	/**
	 * 显示Toast信息
	 * 
	 * @param msg
	 *            字符串对象
	 */
	public static void toast(final String msg) {
		// A duration of 0 is Toast.LENGTH_SHORT.
		ToastUtil.toast(msg, 0);
	}

	/**
	 * 显示Toast信息
	 * 
	 * @param msg
	 *            字符串对象
	 * @param duration
	 *            显示的时长
	 */
	public static void toast(final String msg, final int duration) {
		// Posted through DelayHandle with no delay so callers on any thread can toast; the
		// application context is used so no Activity is held.
		DelayHandle.delay(0, new Runnable(){
			@Override
			public void run() {
				Toast.makeText(BaseApplication.getAppInstance()
						.getApplicationContext(), msg, duration).show();
			}
		});
	}
}
