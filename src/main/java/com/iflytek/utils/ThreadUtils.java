/*
 * Two shared executors: a cached pool that starts threads as needed and reuses idle ones, with no
 * order between tasks, and a main-looper Handler.
 */
package com.iflytek.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work on a background thread or on the main thread. */
public class ThreadUtils {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

	public static void runOnSubThread(Runnable task) {
		WORKERS.execute(task);
	}

	public static void runOnMainThread(Runnable task) {
		// Posting even from the main thread runs task later, not inline.
		MAIN.post(task);
	}
}
