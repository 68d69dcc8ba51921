/*
 * Keeps at most one ToneGenerator for the process, guarded by the class lock. start creates and
 * starts one only when none exists, stop ends and releases it, and isPlaying reports whether one
 * is held.
 */
package com.solvirio.android.call;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The ring of a call that is not yet answered: the ringback tone for the caller and the ring for the
 * callee, until the call connects, ends or is taken elsewhere.
 */
public class CallTone {
    private static ToneGenerator tone;

    public static synchronized void start() {
        // A second start while ringing does nothing, so the tone is never doubled.
        if (tone == null) {
            tone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 2);
            tone.startTone(ToneGenerator.TONE_SUP_RINGTONE);
        }
    }

    public static synchronized void stop() {
        if (tone != null) {
            tone.stopTone();
            // Released and nulled so the next start builds a fresh generator.
            tone.release();
            tone = null;
        }
    }

    public static synchronized boolean isPlaying() {
        return tone != null;
    }
}
