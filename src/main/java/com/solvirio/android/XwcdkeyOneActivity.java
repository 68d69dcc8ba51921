/*
 * Shows the stored cd code from ApplicationPrefsManager and sends both the back and next buttons
 * to one click handler.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;

/**
 * QQ music membership, first step of redeeming: shows the cd code the back end gave
 * (XwActivationActivity) and goes on to XwcdkeyTwoActivity, where the code's password is typed.
 */
public class XwcdkeyOneActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xw_cdkey_one_layout);
		findViewById(R.id.base_back).setOnClickListener(this);
		findViewById(R.id.xw_next).setOnClickListener(this);
		((TextView) findViewById(R.id.xw_cd_code)).setText(ApplicationPrefsManager.getInstance().getCdCode());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.xw_next) {
			startActivity(new Intent(this, XwcdkeyTwoActivity.class));
		}
		// Reached by both buttons, so this screen always closes. Next finishes after starting
		// XwcdkeyTwoActivity, which leaves this step off the back stack.
		finish();
	}
}
