/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): its constants. */
package com.sina.weibo.sdk.constant;

public class WBConstants {
    /** Codes of a share's answer. */
    public interface Response {
        int ERR_OK = 0;
        int ERR_CANCEL = 1;
        int ERR_FAIL = 2;
    }
}
