/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): the outcome of a share to Weibo. */
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
