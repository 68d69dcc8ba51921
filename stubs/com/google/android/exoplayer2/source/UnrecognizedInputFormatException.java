/* Replacement for ExoPlayer (com.google.android.exoplayer2): media of no known format. */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.ParserException;

public class UnrecognizedInputFormatException extends ParserException {
    /**
     * ExoPlayer's version also takes the media Uri and keeps it in a field.
     */
    public UnrecognizedInputFormatException(String message) {
        super(message);
    }
}
