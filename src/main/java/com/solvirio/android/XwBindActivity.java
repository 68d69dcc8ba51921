/*
 * Starts QQ login from a button and is itself the login listener. On success it builds a
 * UserProfile from the response, stores it as JSON with saveQQInfo, returns RESULT_OK and closes.
 * Errors and cancellation only show a toast and leave the screen open, so the user can try again.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.view.View;

import com.iflytek.utils.json.JsonUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.entity.request.UserProfile;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Binds a QQ account for the speaker's QQ music (Xiaowei): QQ sign-in, then the QQ profile is kept
 * where the app reads it (ApplicationPrefsManager QQ info, opentype "3").
 */
public class XwBindActivity extends BaseActivity implements IUiListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xw_bind_layout);
		findViewById(R.id.xw_bind_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.xw_bind_qq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity is passed as the IUiListener, so the outcome arrives in onComplete,
				// onError or onCancel below; "all" is the scope asked for.
				Tencent.createInstance("YOUR_QQ_APP_ID", XwBindActivity.this).login(XwBindActivity.this, "all",
						XwBindActivity.this);
			}
		});
	}

	@Override
	public void onComplete(Object response) {
		// optString gives "" for a missing key instead of throwing, so a partial response still
		// produces a profile.
		JSONObject answer = (JSONObject) response;
		UserProfile profile = new UserProfile();
		profile.opentype = "3";
		profile.openid = answer.optString("openid");
		profile.token = answer.optString("access_token");
		// Without a nickname in the response the openid is used as the display name, e.g.
		// {"openid":"A1"} gives nickname "A1".
		profile.nickname = answer.optString("nickname", profile.openid);
		ApplicationPrefsManager.getInstance().saveQQInfo(JsonUtil.toJson(profile));
		ToastUtil.toast(getString(R.string.xw_bind_done));
		// Set before finish so the caller learns that a profile was stored.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onError(UiError error) {
		ToastUtil.toast(error.errorMessage);
	}

	@Override
	public void onCancel() {
		ToastUtil.toast(getString(R.string.xw_bind_cancelled));
	}
}
