/*
 * Provides one shared pair of executors: a single-thread pool that runs tasks one at a time in
 * submission order, and a worker pool for other background work. Callers get the instance from
 * getInstance and receive a Future for each posted task.
 */
package com.iflytek.vbox.embedded.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * ThreadPoolManager 线程池类，用于将工作提交到运行线程.
 */
public class ThreadPoolManager {

	private ExecutorService mSingleThreadPool;
	private ExecutorService mWorkerThreadPool;

	public static final ThreadPoolManager getInstance() {
		return ThreadPoolManagerHolder.INSTANCE;
	}

	private ThreadPoolManager() {
		mSingleThreadPool = Executors.newSingleThreadExecutor();
		// Core size 1, maximum 4, and extra idle threads end after ten seconds; the queue has no
		// capacity limit.
		mWorkerThreadPool = new ThreadPoolExecutor(1, 4, 10,
				TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	}

	public Future<?> postToSingleThreadPool(Runnable r) {
		return mSingleThreadPool.submit(r);
	}

	public Future<?> postToWorkerThreadPool(Runnable r) {
		return mWorkerThreadPool.submit(r);
	}

	/**
	 * The holder class is initialised on the first getInstance call, so the JVM's
	 * class-initialisation rules create the pools lazily and exactly once.
	 */
	private static class ThreadPoolManagerHolder {
		private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
	}
}
