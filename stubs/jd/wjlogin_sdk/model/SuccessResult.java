/* Stand-in for the JD login SDK (jd.wjlogin_sdk): the answer of a request that succeeded. */
package jd.wjlogin_sdk.model;

public class SuccessResult {
    private String strVal;

    public String getStrVal() {
        return strVal;
    }
}
