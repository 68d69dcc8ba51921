/*
 * Second step of the dance-guided setup: a CountdownRunnable built with this activity is posted
 * once, one second after creation, and the ready button shows a waiting dialog and registers
 * ReadyCommandCallback with CloudCmdManager. A 55215 result with a true finish extra is forwarded
 * to the caller and the screen closes. Back works as in the first step: close if isB4Faild was
 * set, otherwise reopen SoundWaveStepTwo with next_todo 4.
 */
package com.solvirio.android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.CommonConfig;

/**
 * 跳舞入口第二步
 */
@SuppressLint("NewApi")
public class DanceStateStepTwo extends BaseActivity implements View.OnClickListener {
	private TextView readyOkView;
	/**
	 * Taken from isB4Faild, false when absent; it chooses the back behaviour.
	 */
	boolean failedB4;
	private TextView lookVideoView;
	private ImageView backView;
	String wifiPassword;
	/**
	 * tipImage, tipText, handler, blinking and counter are package-visible and live on the
	 * activity that CountdownRunnable receives.
	 */
	ImageView tipImage;
	TextView tipText;
	Handler handler;
	boolean blinking = true;
	int counter = 0;
	Runnable countdownRunnable = new CountdownRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dance_state_two_layout);
		readyOkView = (TextView) findViewById(R.id.dance_state_two_ready_ok);
		lookVideoView = (TextView) findViewById(R.id.look_video);
		backView = (ImageView) findViewById(R.id.dance_state_two_back);
		tipImage = (ImageView)findViewById(R.id.dance_two_tip_img);
		tipText = (TextView)findViewById(R.id.dance_two_tip_text);
		readyOkView.setOnClickListener(this);
		lookVideoView.setOnClickListener(this);
		backView.setOnClickListener(this);
		handler = new Handler();
		Intent mainIntent = getIntent();
		wifiPassword = mainIntent.getExtras().getString("wifiPassw", "");
		failedB4 = mainIntent.getExtras().getBoolean("isB4Faild");
		// Posted with a 1000 ms delay on the handler created just above.
		handler.postDelayed(countdownRunnable, 1000);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		FlowerCollector.onResume(DanceStateStepTwo.this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(DanceStateStepTwo.this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dance_state_two_ready_ok:
			// Each tap shows the waiting dialog and registers another ReadyCommandCallback
			// instance.
			showWaitingDialog(0);
			CloudCmdManager.getInstance().addListener(new ReadyCommandCallback(this));
			break;
		case R.id.look_video:
			if(StringUtil.isNotEmpty((CharSequence)CommonConfig.getInstance().getGuideVideoUrl())){
				Uri uri =  Uri.parse(CommonConfig.getInstance().getGuideVideoUrl()); 
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
			break;
		case R.id.dance_state_two_back:
			onBackPressed();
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
			// data must be non-null for this result code; a false or missing extra leaves the
			// screen open.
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
		if(failedB4){
			finish();
		}else{
			Intent mIntent = new Intent(DanceStateStepTwo.this, SoundWaveStepTwo.class);
			mIntent.putExtra("wifiPassw", wifiPassword);	
			mIntent.putExtra("next_todo", 4);
			// Opened for result, then this screen finishes so it does not remain below
			// SoundWaveStepTwo.
			startActivityForResult(mIntent, 0);
			finish();
		}
		
	}
}
