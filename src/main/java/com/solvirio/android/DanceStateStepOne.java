/*
 * First step of the dance-guided network setup: it shows the preparation screen and passes the
 * wifiPassw and isB4Faild extras to DanceStateStepTwo when the user taps ready. A result code
 * 55215 carrying a true finish extra is forwarded to this screen's caller so the chain closes.
 * Back either just closes this screen or, when isB4Faild was false, reopens SoundWaveStepTwo with
 * next_todo 4.
 */
package com.solvirio.android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.embedded.common.CommonConfig;

/**
 * 跳舞入口第一步，开始入网
 */
@SuppressLint("NewApi")
public class DanceStateStepOne extends BaseActivity implements View.OnClickListener {
	private TextView readyOkView;
	/**
	 * Taken from the isB4Faild extra, false when absent; it decides where back leads.
	 */
	private boolean b4Failed;
	private TextView lookVideoView;
	private ImageView backView;
	private String wifiPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dance_state_one_layout);
		readyOkView = (TextView) findViewById(R.id.dance_state_ready_ok);
		lookVideoView = (TextView) findViewById(R.id.look_video);
		backView = (ImageView) findViewById(R.id.dance_state_one_back);
		readyOkView.setOnClickListener(this);
		lookVideoView.setOnClickListener(this);
		backView.setOnClickListener(this);
		Intent mainIntent = getIntent();
		// Both extras are read through getExtras(), so the launching intent must carry a bundle.
		wifiPassword = mainIntent.getExtras().getString("wifiPassw", "");
		b4Failed = mainIntent.getExtras().getBoolean("isB4Faild");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		FlowerCollector.onResume(DanceStateStepOne.this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(DanceStateStepOne.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dance_state_ready_ok:
			//点击准备好进入下一步
			Intent mIntent = new Intent(DanceStateStepOne.this, DanceStateStepTwo.class);
			mIntent.putExtra("wifiPassw", wifiPassword);
			mIntent.putExtra("isB4Faild", b4Failed);
			// The next step is opened and this screen finishes at once, so back from the next step
			// does not return here.
			startActivityForResult(mIntent, 0);
			finish();
			break;
		case R.id.wave_one_cancel:
		// Both ids share the back logic in onBackPressed.
		case R.id.dance_state_one_back:
			//点击回到之前页面
			onBackPressed();
			break;
		case R.id.look_video:
			if(StringUtil.isNotEmpty((CharSequence)CommonConfig.getInstance().getGuideVideoUrl())){
				Uri uri =  Uri.parse(CommonConfig.getInstance().getGuideVideoUrl()); 
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 55215:
			// A 55215 result whose extra is false or missing leaves this screen open.
			boolean isSuncess = data.getExtras().getBoolean(SoundWaveStepOne.finishExtra, false);
			if(isSuncess){
				Intent soundFrequencyIntent = new Intent();
				soundFrequencyIntent.putExtra(SoundWaveStepOne.finishExtra, true);
				setResult(55215, soundFrequencyIntent);
				finish();
			}
			break;

		default:
			break;
		}
	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// When set, back simply closes; otherwise the sound-wave step is reopened with next_todo 4
		// and this screen finishes so it is not left on the stack.
		if(b4Failed){
			finish();
		}else{
			Intent mIntent = new Intent(this, SoundWaveStepTwo.class);
			mIntent.putExtra("wifiPassw", wifiPassword);
			mIntent.putExtra("next_todo", 4);
			startActivityForResult(mIntent, 0);
			finish();
		}
	}
}
