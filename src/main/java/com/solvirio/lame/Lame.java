/*
 * JNI binding to the lamemp3 library: init first, then encode PCM buffers, then destroy.
 */
package com.solvirio.lame;

public class Lame {

	public native void init(int inSampleRate,int numChannels,int outSamplerate);
	public native byte[] encode(short[] buffer, int samples);
	
	public native void destroy();

	
	static {
		System.loadLibrary("lamemp3");
	}

	public Lame() {

	}
}
