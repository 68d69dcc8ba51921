/*
 * Shows the screen for a failed voiceprint capture and offers a retry. It keeps the entity
 * received under "voice_name". When the open button is pressed, it sends that entity back to
 * VoiceprintIntroduceOneActivity with voice_type "2" and FLAG_ACTIVITY_CLEAR_TOP, which clears any
 * screens above an existing instance of that activity.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.vbox.embedded.cloudcmd.VoiceprintEntity;

/**
 * 声纹获取失败
 * 
 */

public class VoiceprintFailActivity extends BaseLoginActivity implements View.OnClickListener {
	private View layoutView;
	private TextView titleView;
	private TextView openButton;
	private ImageView backButton;
	private VoiceprintEntity voiceEntity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutView = getLayoutInflater().inflate(R.layout.open_voiceprint_service_fail_layout, null);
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
		// This is null if the caller passed no entity; it is forwarded unchanged either way.
		voiceEntity = (VoiceprintEntity) getIntent().getSerializableExtra("voice_name");
		titleView.setText(getText(R.string.input_fail));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_back:
			finish();
			break;
		case R.id.dingdong_call_open:
			Intent intent = new Intent(this,VoiceprintIntroduceOneActivity.class);
			// The entity goes in through a Bundle and voice_type as a direct extra. Both end up in
			// the same intent extras, read under these keys by the next screen.
			Bundle bundle = new Bundle();
			bundle.putSerializable("voice_name", voiceEntity);
			intent.putExtras(bundle);
			intent.putExtra("voice_type", "2");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
	}
}
