/* Replacement for ExoPlayer's FFmpeg extension (com.google.android.exoplayer2.ext.ffmpeg): a decoding failure. */
package com.google.android.exoplayer2.ext.ffmpeg;

public class FfmpegDecoderException extends Exception {
    public FfmpegDecoderException(String message) {
        super(message);
    }
}
