/* Stand-in for the JD login SDK (jd.wjlogin_sdk): an error of a request (it could not be made). */
package jd.wjlogin_sdk.model;

public class ErrorResult {
    private final int errorCode;
    private final String errorMsg;

    public ErrorResult(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
