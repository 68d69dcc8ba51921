/*
 * Entry screen for the call service. Its open button sends users without a bound phone to
 * PhoneRegisterActivity with vcode_type "4". Users who already have one go straight to
 * OpenCallServiceSuccessActivity.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;

public class OpenCallServiceActivity extends BaseLoginActivity implements View.OnClickListener {
	private View callView;
	private TextView titleView;
	private TextView callOpenButton;
	private ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callView = this.getLayoutInflater().inflate(R.layout.open_call_service_layout, null);
		// The inflated layout is added into the base class's content instead of being set as the
		// whole content view.
		addContentView(callView);
		initViews();
		initTitle();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.base_title);
		callOpenButton = (TextView) findViewById(R.id.dingdong_call_open);
		backButton = (ImageView) findViewById(R.id.base_back);
		backButton.setOnClickListener(this);
		callOpenButton.setOnClickListener(this);
	}

	private void initTitle() {
		hideThirdLayout();
		titleView.setText(getText(R.string.dingdong_call_title));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_back: {
			finish();
			break;
		}
		case R.id.dingdong_call_open: {
			if (StringUtil.isBlank(ApplicationPrefsManager.getInstance().getBindPhone())) {
				Intent intent = new Intent(OpenCallServiceActivity.this, PhoneRegisterActivity.class);
				intent.putExtra("vcode_type", "4");
				startActivity(intent);
				// The break skips the success screen, so phone registration has to come first.
				break;
			}
			startActivity(new Intent(OpenCallServiceActivity.this, OpenCallServiceSuccessActivity.class));
			break;
		}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the reference lets the inflated view be collected after destroy.
		callView = null;
	}
}
