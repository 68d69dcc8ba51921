/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): sharing to Weibo, which is not rebuilt here. */
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
    boolean registerApp();

    /** Hands a share's answer in the intent to the handler; there is none here. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
