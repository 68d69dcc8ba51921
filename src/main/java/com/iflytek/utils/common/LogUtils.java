/*
 * Wraps android.util.Log so that messages are printed only after init has found the app built as
 * debuggable. Before init, or in a non-debuggable build, every call does nothing.
 */
package com.iflytek.utils.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * 日志输出工具类
 * 
 * 
 */
public class LogUtils {
	/**
	 * Stays false until init runs, so messages logged before then are dropped.
	 */
	private static boolean isDebug = false;
	public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // FLAG_DEBUGGABLE reflects the android:debuggable manifest attribute, which is
            // normally on in debug builds.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            // Any failure, such as a NullPointerException from a null context, counts as not
            // debuggable.
            return false;
        }
    }
	/**
	 * 初始化调试开关信息
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		isDebug = isApkInDebug(context);
	}
	
	public static final void v(String tag, String msg) {
			if(isDebug) Log.v(tag, msg);
	}

	public static final void d(String tag, String msg) {
			if (isDebug) Log.d(tag, msg);
	}

	public static final void i(String tag, String msg) {
			if (isDebug) Log.i(tag, msg);
	}

	public static final void w(String tag, String msg) {
        if (isDebug)  Log.w(tag, msg);
	}

	public static final void e(String tag, String msg) {
       if (isDebug) Log.e(tag, msg);
	}

	/**
	 * The debug-prefixed methods behave exactly like v, d, i, w and e above.
	 */
	public static final void debugV(String tag, String msg) {
		if(isDebug) Log.v(tag, msg);
	}

	public static final void debugD(String tag, String msg) {
		if (isDebug) Log.d(tag, msg);
	}

	public static final void debugI(String tag, String msg) {
		if (isDebug) Log.i(tag, msg);
	}

	public static final void debugW(String tag, String msg) {
		if (isDebug) Log.w(tag, msg);
	}

	public static final void debugE(String tag, String msg) {
		if (isDebug) Log.e(tag, msg);
	}
}
