/*
 * Turns the back end's login answer into the app's signed-in state. The profile is copied into a
 * UserLoginInfo, added to UserAccountMgr, and its user id is saved to preferences; then the main
 * screen starts and the login screen finishes. A missing answer or profile takes the failure path.
 */
package com.solvirio.android;

import android.content.Intent;

import com.iflytek.vbox.account.UserAccountMgr;
import com.iflytek.vbox.android.pojo.UserLoginInfo;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.HttpRequester;
import com.iflytek.vbox.embedded.network.http.entity.request.UserProfile;
import com.iflytek.vbox.embedded.network.http.entity.response.LoginResponse;

/** LoginActivity's back-end sign-in: the user becomes the app's current user and the main screen opens. */
class LoginCallback implements HttpRequester.ResponseCallback<LoginResponse> {
    private final LoginActivity activity;

    LoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResponse result) {
        UserProfile user = result == null ? null : result.userbaseinfo;
        // A null result, or one without userbaseinfo, is sent to onHttpFailure with OTHER_ERROR
        // and the failed string, so the form resets and a toast shows.
        if (user == null) {
            onHttpFailure(HttpRequester.OTHER_ERROR, activity.getString(R.string.failed));
            return;
        }
        UserLoginInfo info = new UserLoginInfo();
        info.setLoginAccount(user.openid);
        info.setUserAccount(user.nickname);
        info.setHeadImg(user.imgurl);
        info.setUserId(user.userid);
        UserAccountMgr.getInstance().addUserAccount(info);
        // The user id is stored before the main screen is started.
        ApplicationPrefsManager.getInstance().setUserId(user.userid);
        activity.startActivity(new Intent(activity, VBOXMainActivity.class));
        // Finishing takes the login screen off the back stack, so back from the main screen does
        // not return to it.
        activity.finish();
    }

    @Override
    public void onHttpFailure(int errorNo, String strMsg) {
        LoginActivity.resetForm(activity);
        ToastUtil.toast(strMsg);
    }
}
