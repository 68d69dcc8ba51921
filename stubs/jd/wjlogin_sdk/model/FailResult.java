/* Stand-in for the JD login SDK (jd.wjlogin_sdk): a request the JD server refused, with its reply code. */
package jd.wjlogin_sdk.model;

public class FailResult {
    private byte replyCode;
    private String message;
    private PicDataInfo picDataInfo;
    private JumpResult jumpResult;

    public byte getReplyCode() {
        return replyCode;
    }

    public String getMessage() {
        return message;
    }

    public PicDataInfo getPicDataInfo() {
        return picDataInfo;
    }

    public JumpResult getJumpResult() {
        return jumpResult;
    }
}
