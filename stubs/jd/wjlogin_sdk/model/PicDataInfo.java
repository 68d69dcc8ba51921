/* Stand-in for the JD login SDK (jd.wjlogin_sdk): a captcha image and the code the user typed for it. */
package jd.wjlogin_sdk.model;

public class PicDataInfo {
    private byte[] sPicData;
    private String authCode;
    private String stEncryptKey;

    public byte[] getsPicData() {
        return sPicData;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setStEncryptKey(String stEncryptKey) {
        this.stEncryptKey = stEncryptKey;
    }
}
