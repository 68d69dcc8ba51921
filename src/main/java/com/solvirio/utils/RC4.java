/*
 * Binds three native methods from the secu library, which is loaded when the class initializes.
 */
package com.solvirio.utils;

public class RC4 {
	private long instance;

	public RC4() {
	}

	static {
		System.loadLibrary("secu");
	}

	public native int RawRC4New(byte[] keyPath);

	public native void RawRC4Destroy();

	public native byte[] RawRC4XORStream(byte[] byteStream);
}
