/*
 * Introduces the voiceprint service. The back button closes the screen, and the open button starts
 * InputNameActivity to begin adding a voiceprint.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 开启声纹服务介绍
 * 
 * 
 */

public class VoiceprintIntroduceActivity extends BaseLoginActivity implements View.OnClickListener {
	private View layoutView;
	private TextView titleView;
	private TextView openButton;
	private ImageView backButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutView = getLayoutInflater().inflate(R.layout.open_voiceprint_service_layout, null);
		addContentView(layoutView);
		
		initViews();
		initData();
	}
	
	private void initViews() {
		titleView = (TextView) findViewById(R.id.base_title);
		openButton = (TextView) findViewById(R.id.dingdong_call_open);
		backButton = (ImageView) findViewById(R.id.base_back);
		
		backButton.setOnClickListener(this);
		openButton.setOnClickListener(this);
	}
	
	private void initData() {
		hideThirdLayout();
		titleView.setText(getText(R.string.voiceprint_recognition_title));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_back:
			finish();
			break;
		case R.id.dingdong_call_open:
			// Unlike the retry path from the failure screen, no entity, voice type or flags are
			// passed here.
			startActivity(new Intent(this,InputNameActivity.class));
			break;
		}
	}
}
