/*
 * Posts every task to one lazily created main-looper Handler; a delay of 0 or less runs it as soon
 * as the main thread is free.
 */
package com.iflytek.utils.common;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread after a delay in milliseconds. */
public class DelayHandle {
	private static Handler handler;

	public static void delay(long delayMillis, Runnable task) {
		synchronized (DelayHandle.class) {
			if (handler == null) {
				handler = new Handler(Looper.getMainLooper());
			}
		}
		handler.postDelayed(task, delayMillis);
	}
}
