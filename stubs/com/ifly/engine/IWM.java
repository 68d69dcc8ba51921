/*
 * Stand-in for the native sound-wave (audio watermark) engine used to send Wi-Fi settings to a speaker: there
 * is no native engine here. Encoding gives no audio and decoding finds nothing.
 */
package com.ifly.engine;

public class IWM {
    private static final int OK = 0;
    private static int handles;

    public static void init() {
    }

    /** Called once before sending. */
    public static void a() {
    }

    public static synchronized int JniCreate() {
        return ++handles;
    }

    public static int SetFreq(int handle, int freq) {
        return OK;
    }

    public static int JniAppendAudio(int handle, byte[] audio, int offset, int length) {
        return OK;
    }

    /** Returns OK: no result decoded. */
    public static int JniRunStep(int handle, int[] result) {
        return OK;
    }

    /** Writes no audio: soundLength[0] is 0. */
    public static int GenAudio2(byte[] data, int dataLength, short[] sound, int[] soundLength, int sampleFreq,
            int volume) {
        soundLength[0] = 0;
        return OK;
    }
}
