/*
 * Caches one connected flag in a static field. getInstance, update and refresh all read it again
 * from ConnectivityManager through the application context. isConnected and isNetworkAvailable
 * return that cached value without reading anything. isWifiConnected instead reads the live state
 * each time through the context it is given.
 */
package com.iflytek.vbox.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.iflytek.app.BaseApplication;

/**
 * The phone's network state, read when getInstance, update or refresh is called and kept until
 * the next read.
 */
public class NetworkUtil {
	/**
	 * Holds no state of its own; every piece of state is static.
	 */
	private static final NetworkUtil INSTANCE = new NetworkUtil();
	/**
	 * Stays false until the first read; after that it keeps the result of the last read.
	 */
	private static boolean connected;

	/**
	 * Reads the network state again on every call before returning the shared instance.
	 */
	public static NetworkUtil getInstance() {
		update();
		return INSTANCE;
	}

	/** Reads the state again. */
	public static void update() {
		NetworkInfo info = activeNetwork(BaseApplication.globalContext());
		connected = info != null && info.isConnected();
	}

	/**
	 * Does the same thing as update.
	 */
	public static void refresh() {
		update();
	}

	/** Connected at the last read. */
	public static boolean isConnected() {
		return connected;
	}

	/**
	 * Gives the same cached value as isConnected.
	 */
	public static boolean isNetworkAvailable() {
		return connected;
	}

	/**
	 * True only when the active network is connected and is Wi-Fi. A live mobile link returns
	 * false.
	 */
	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
