/* Stand-in for the JD login SDK (jd.wjlogin_sdk): a web page the user must pass through. */
package jd.wjlogin_sdk.model;

public class JumpResult {
    private String url;
    private String token;

    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }
}
