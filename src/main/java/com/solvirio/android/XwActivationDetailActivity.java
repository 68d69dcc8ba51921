/*
 * Shows two read-only values kept by ApplicationPrefsManager: the nickname from the stored QQ
 * profile JSON, and an active or inactive label from the stored VIP flag. The back button only
 * finishes.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.entity.request.UserProfile;

/**
 * The bound QQ account of the speaker's QQ music (Xiaowei) and whether its membership is active
 * (the stored QQ VIP flag "1").
 */
public class XwActivationDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xw_activation_detail_layout);
		findViewById(R.id.xw_detail_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		UserProfile profile = JsonUtil.fromJson(ApplicationPrefsManager.getInstance().getQQInfo(), UserProfile.class);
		((TextView) findViewById(R.id.xw_detail_account)).setText(profile == null ? "" : profile.nickname);
		// Only the value "1", compared ignoring case, counts as active; any other stored value
		// shows the inactive text.
		boolean vip = StringUtil.equalsIgnoreCase("1", ApplicationPrefsManager.getInstance().getQQVip());
		((TextView) findViewById(R.id.xw_detail_state)).setText(vip ? R.string.xw_active_yes : R.string.xw_active_no);
	}
}
