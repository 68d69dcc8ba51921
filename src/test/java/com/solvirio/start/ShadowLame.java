/*
 * Replaces Lame's native methods with jump3r. init makes one encoder, encode turns each buffer of
 * 16-bit samples into MP3 bytes with it, and destroy closes it. init must run first.
 */
package com.solvirio.start;

import com.solvirio.lame.Lame;

import de.sciss.jump3r.lowlevel.LameEncoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

import javax.sound.sampled.AudioFormat;

/**
 * Lame's native library (lamemp3) has no JVM build: its native methods encode through jump3r, a Java port of
 * LAME. init takes its values as RecordPresenter passes them: channels, sample rate, bitrate in kbps.
 */
@Implements(value = Lame.class, isInAndroidSdk = false)
public class ShadowLame {
    private LameEncoder encoder;

    /**
     * Empty, so loading Lame never asks for its native library.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void init(int channels, int sampleRate, int kbps) {
        encoder = new LameEncoder(new AudioFormat(sampleRate, 16, channels, true, false), kbps,
                channels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_AUTO,
                LameEncoder.QUALITY_MIDDLE, false);
    }

    @Implementation
    protected byte[] encode(short[] buffer, int samples) {
        // Each sample is written low byte first, as the little-endian AudioFormat set in init
        // expects.
        byte[] pcm = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            pcm[2 * i] = (byte) buffer[i];
            pcm[2 * i + 1] = (byte) (buffer[i] >> 8);
        }
        // Room for 1.25 bytes per sample plus 7200; 1024 samples give 8480 bytes, and the copy
        // keeps only the count encodeBuffer reports.
        byte[] mp3 = new byte[samples * 5 / 4 + 7200];
        return Arrays.copyOf(mp3, encoder.encodeBuffer(pcm, 0, pcm.length, mp3));
    }

    @Implementation
    protected void destroy() {
        encoder.close();
    }
}
