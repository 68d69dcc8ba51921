/*
 * Starts a voiceprint registration on the device and moves on to the progress screen once it is
 * accepted. The entity and voice type come from the launching intent, and onNewIntent replaces
 * them when a new intent is delivered. The open button sends a register or re-register command
 * through CloudCmdManager. The outcome arrives later in onVoiceRegister, which either passes the
 * same entity and type to VoiceprintIntroduceTwoActivity or shows the error message. The listener
 * is added in initData and removed in onDestroy.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.VoiceprintEntity;

/**
 * 开启声纹服务介绍
 * 
 * 
 */

public class VoiceprintIntroduceOneActivity extends BaseLoginActivity implements View.OnClickListener {
	private View layoutView;
	private TextView titleView;
	private TextView openButton;
	private ImageView backButton;
	private VoiceprintEntity voiceEntity;
	private String voiceType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutView = getLayoutInflater().inflate(R.layout.voiceprint_one_layout, null);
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
		CloudCmdManager.getInstance().addListener(listener);
		voiceEntity = (VoiceprintEntity) getIntent().getSerializableExtra("voice_name");
		voiceType = getIntent().getStringExtra("voice_type");
		titleView.setText(getText(R.string.voiceprint_recognition_title));
	}
	
	@Override
	protected void onNewIntent(Intent intent) {		
		super.onNewIntent(intent);
		// The fields are refreshed from the new intent, because getIntent() still returns the
		// original intent unless setIntent is called.
		voiceEntity = (VoiceprintEntity) intent.getSerializableExtra("voice_name");
		voiceType = intent.getStringExtra("voice_type");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_back:
			finish();
			break;
		case R.id.dingdong_call_open:
			// A null entity, or one with a non-zero id, goes to reRegVoicePrint. Only a non-null
			// entity with id 0 uses regVoicePrint. Example: id 0 registers, while id 5
			// re-registers.
			if(voiceEntity == null || voiceEntity.getId() != 0){
				CloudCmdManager.getInstance().reRegVoicePrint(voiceEntity);
			}else{
				CloudCmdManager.getInstance().regVoicePrint(voiceEntity);
			}
			break;
		}
	}
	
	private ICloundCmdListener listener = new DefaultICloundCmdListener() {
		@Override
		public void onVoiceRegister(int errcode, String msg) {
			// errcode 0 moves to the progress screen and -1 shows msg as a toast. Any other code
			// does nothing here.
			if(errcode==0){
				Intent intent = new Intent(VoiceprintIntroduceOneActivity.this,VoiceprintIntroduceTwoActivity.class);
				intent.putExtra("voice_name", voiceEntity);
				intent.putExtra("voice_type", voiceType);
				startActivity(intent);
			}else if(errcode==-1){
				ToastUtil.toast(msg);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloudCmdManager.getInstance().removeListener(listener);
	}
}
