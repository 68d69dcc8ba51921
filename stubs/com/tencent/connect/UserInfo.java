/* Stand-in for the Tencent QQ SDK (com.tencent.connect): the QQ profile service is not rebuilt, so a profile
 * request answers with an error. */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        // Always answers onError at once and sends no request, where the Tencent SDK fetches the
        // QQ profile.
        listener.onError(new UiError(-1, "no QQ service", null));
    }
}
