/*
 * Loads the native "pushclient" library once, at class initialization, so the native createWatcher
 * method is linked before any instance calls it. Each instance keeps the context it was given.
 */
package com.iflytek.pushclient.core.jni;

import android.content.Context;

/**
 * JNI Watch Dog
 */
public class Watcher {
	static {
		System.loadLibrary("pushclient");
	}

	public Context context;
	private final String daemonProcessName = "gdaemon";
	private String daemonServiceName = "com.iflytek.pushclient.core.daemon.DaemonService";
	private volatile boolean started = false;

	private boolean enabled = true;

	public Watcher(Context context) {
		this.context = context;
	}

	public native boolean createWatcher(String path);
}
