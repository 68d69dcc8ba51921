/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): sharing to Weibo is not rebuilt; a share's result
 * intent reads as cancelled. */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

public class WbShareHandler {
    public WbShareHandler(Activity activity) {
    }

    public boolean registerApp() {
        return true;
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        // The intent is never read here, unlike the Weibo SDK, which picks success, cancel or fail
        // from the answer it carries.
        callback.onWbShareCancel();
    }
}
