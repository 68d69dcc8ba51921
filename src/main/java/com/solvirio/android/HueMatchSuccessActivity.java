/*
 * Shows the screen after a successful bridge match. The back arrow, the try text and the system
 * back key all lead to the smart-home screen through goToSmartHome, which also finishes this
 * activity.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class HueMatchSuccessActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backView;
	private TextView goTryView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hue_match_success_layout);
		initViews();
	}
	
	private void initViews() {
		backView = (ImageView)findViewById(R.id.hue_back);
		backView.setOnClickListener(this);
		goTryView = (TextView)findViewById(R.id.hue_go_try);
		goTryView.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * Both view ids take the same path, and any other id is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hue_back:
			goToSmartHome();
			break;
		case R.id.hue_go_try:
			goToSmartHome();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 去智能家居控制页面
	 */
	private void goToSmartHome() {
		// The activity finishes after the launch, so back from the smart-home screen does not
		// return here.
		Intent toSmartHomeIntent = new Intent(this, SmartHomeActivity.class);
		startActivity(toSmartHomeIntent);
		finish();
	}
	
	/**
	 * This replaces the default back behaviour, which would only finish this activity.
	 */
	@Override
	public void onBackPressed() {
		goToSmartHome();
	}
}
