/*
 * JNI binding to the Opus library, loaded once at class initialization. A load failure is only
 * logged, so later native calls would throw.
 */
package com.solvirio.utils;

import android.util.Log;

public class Opus {
	private static final String TAG = Opus.class.getName();

	public Opus() {
	}

	static {
		try {
			System.loadLibrary("Opus");
			Log.e(TAG, "loaded library ");
		} catch (UnsatisfiedLinkError e) {
			Log.e(TAG, "Could not load library ");
		}
	}
	
	public native int init(int samplingRate, int channels);
	public native byte[] decode(byte[] encoded);
	public native void unInit();
}
