/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud): the error its calls report. */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    /** The speech service cannot be reached. */
    public static final int ERROR_NO_NETWORK = 20001;

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return getMessage();
    }
}
