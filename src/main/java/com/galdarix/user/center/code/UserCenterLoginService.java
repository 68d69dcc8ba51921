/*
 * Starts scan-to-login in a web page and routes its outcome back to the caller. scanLogin stores
 * the caller's callback in the single lazily created instance and opens WebViewContainerActivity
 * with the URL and token. setScanResult later reports through that stored callback, either asking
 * for another scan or passing on the final result.
 */
package com.galdarix.user.center.code;

import android.content.Context;
import android.content.Intent;

import com.google.common.base.Strings;
import com.galdarix.user.center.UserCenterConfig;
import com.galdarix.user.center.exception.UserCenterException;
import com.galdarix.user.center.webview.WebViewContainerActivity;

public class UserCenterLoginService {

    private static UserCenterLoginService instance;
    /**
     * Holds the callback from the most recent matching scanLogin, and each new match replaces it;
     * setScanResult does nothing while it is null.
     */
    private UserCenterLoginResult loginResult;

    public static UserCenterLoginService getInstance() {
        if (instance == null) {
            instance = new UserCenterLoginService();
        }

        return instance;
    }

    /**
     * 扫码登录接口定义
     *
     * @param context     启动页面用的上下文
     * @param url         扫码得到的地址
     * @param accessToken 当前用户的 access token
     * @param result      扫码登录结果回调
     * @return 地址是否为扫码登录地址
     */
    public Boolean scanLogin(Context context, String url, String accessToken, UserCenterLoginResult result) throws UserCenterException {

        // A missing token raises an exception instead of returning false, so callers can tell "not
        // logged in" apart from "not a login code".
        if (Strings.isNullOrEmpty(accessToken))
            throw new UserCenterException("Access Token is empty, user may not login");

        // Plain substring match against the configured keyword; when it fails, no page opens and
        // the stored callback is left unchanged.
        if (Strings.isNullOrEmpty(url) || !url.contains(UserCenterConfig.getInstance().getScanLoginKeyword()))
            return Boolean.FALSE;

        this.loginResult = result;

        Intent intent = new Intent(context, WebViewContainerActivity.class);

        intent.putExtra("url", url);
        intent.putExtra("accessToken", accessToken);

        context.startActivity(intent);

        return Boolean.TRUE;
    }

    public void setScanResult(Boolean success, String msg, Boolean continueScan) {
        if (loginResult != null) {
            // continueScan takes priority: when it is true, success and msg are ignored.
            if (continueScan) {
                loginResult.retryScanCode();
            } else {
                loginResult.onResult(success, msg);
            }
        }
    }
}
