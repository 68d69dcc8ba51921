/*
 * Immutable value that MessageParser builds from a RETURN_CODE frame: the code, the sequence from
 * the frame header and the string after the code.
 */
package com.iflytek.vbox.embedded.cloudcommand;

/**
 * The relay's answer to a frame: 0 done, 1 destination offline, 2 refused (bad token),
 * 4 destination unknown, 6 clock off (no relay time), 7 clock off (relay time given).
 */
public class ReturnCodeMessage {

    private final int mReturnCode;
    private final int mSequence;
    /**
     * MessageGenerator.setTimeDelta wants relay minus local in milliseconds, so this value in
     * seconds is first multiplied by 1,000: relay 1,002 s against local 1,000,000 ms gives 2,000.
     */
    private final String mTimeDelta;

    public ReturnCodeMessage(int returnCode, int sequence, String timeDelta) {
        mReturnCode = returnCode;
        mSequence = sequence;
        mTimeDelta = timeDelta;
    }

    public int getReturnCode() {
        return mReturnCode;
    }

    /** Sequence of the frame this answers. */
    public int getSequence() {
        return mSequence;
    }

    /** The relay's clock in seconds (with code 7), else empty. */
    public String getTimeDelta() {
        return mTimeDelta;
    }
}
