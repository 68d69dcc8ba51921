/*
 * Process-wide singleton around a main-looper Handler. execute always queues the runnable for a
 * later turn of the main thread, even when called from the main thread.
 */
package com.quanotor.author.http.platform;

import android.os.Handler;
import android.os.Looper;

/** Where HttpManager hands results over: the main thread. */
public class Platform {
	private static final Platform PLATFORM = new Platform();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static Platform get() {
		return PLATFORM;
	}

	public void execute(Runnable runnable) {
		handler.post(runnable);
	}
}
