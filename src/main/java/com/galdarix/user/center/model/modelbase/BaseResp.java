/*
 * A mutable bean: both fields have setters, so code can build a failure reply itself as well as
 * parse one.
 */
package com.galdarix.user.center.model.modelbase;

/**
 * Base of the answers the user center's authorisation hands back: 0 and no message when it
 * succeeded, else -1 and why.
 */
public class BaseResp {
    /**
     * This defaults to 0, the success value, when the parsed reply has no errorCode.
     */
    private int errorCode;
    private String errorMsg;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
