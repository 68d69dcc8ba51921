/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): the answer of a share (codes in WBConstants.Response). */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
}
