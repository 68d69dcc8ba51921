/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): the answer of a Weibo API request. */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
