/*
 * setDataSource keeps Robolectric's handling, then reads the whole file and walks it frame by
 * frame. It adds up each frame's play time and stores the total as that path's duration.
 */
package com.solvirio.start;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Robolectric's media reader decodes no file: given a file's path, this one also gives the length of the MP3
 * audio in it (METADATA_KEY_DURATION, in milliseconds), summed over its MPEG audio layer III frames, as the alarm
 * ring screen asks of a recorded ring. The rest is Robolectric's.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowMediaMetadataRetriever extends org.robolectric.shadows.ShadowMediaMetadataRetriever {
    /** Layer III bitrates in kbps by the header's index: MPEG-2 and 2.5, then MPEG-1. */
    private static final int[][] KBPS = {{0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0},
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0}};

    @Implementation
    @Override
    protected void setDataSource(String path) {
        super.setDataSource(path);
        byte[] mp3;
        try {
            mp3 = Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            // An unreadable file fails the call rather than leaving the duration unset.
            throw new IllegalArgumentException(e);
        }
        double seconds = 0;
        for (int i = 0; i + 3 < mp3.length; i++) {
            int version = mp3[i + 1] >> 3 & 3, mpeg1 = version == 3 ? 1 : 0; // 3 MPEG-1, 2 MPEG-2, 0 MPEG-2.5
            int kbps = KBPS[mpeg1][mp3[i + 2] >> 4 & 15];
            // MPEG-2 halves the MPEG-1 rate and MPEG-2.5 quarters it, so 44100 becomes 22050 or
            // 11025.
            int rate = new int[] {44100, 48000, 32000, 0}[mp3[i + 2] >> 2 & 3] >> (version == 0 ? 2 : 1 - mpeg1);
            // A frame starts at an 0xFF byte followed by the sync bits and Layer III, with a known
            // version, bitrate and sample rate. Any other byte is stepped over one at a time.
            if ((mp3[i] & 0xFF) == 0xFF && (mp3[i + 1] & 0xE6) == 0xE2 && version != 1 && kbps > 0 && rate > 0) {
                int samples = 576 << mpeg1;
                seconds += samples / (double) rate;
                // Skips to the next header. For an MPEG-1 frame of 1152 samples at 128 kbps and
                // 44100 Hz, 1152*125*128/44100 gives 417 bytes, plus one when the padding bit is
                // set, less one for the loop's own step. That frame added 1152/44100, about 0.026
                // s.
                i += samples * 125 * kbps / rate + (mp3[i + 2] >> 1 & 1) - 1; // the frame's length, with padding
            }
        }
        addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(Math.round(seconds * 1000)));
    }
}
