/*
 * Tip screen shown before the sound-wave transfer. It runs a hand animation, offers a video link,
 * and forwards the Wi-Fi name, password, BSSID and next_todo it received. Ok goes to
 * SoundInteractionSearchActivity when both name and password are empty, and otherwise to
 * SoundWaveStepThree with the same extras; either way this screen finishes. Back reopens
 * SoundWaveStepTwo with those extras. A 55215 result carrying finishExtra is passed upward as in
 * SoundWaveStepThree.
 */
package com.solvirio.android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.embedded.common.AppConfig;

@SuppressLint("NewApi")
public class SoundWaveTipActivity extends BaseActivity implements View.OnClickListener {

	// 返回
	private ImageView backView;

	// 手
	private ImageView handImage;
	
	//查看视频
	private TextView lookVideoView;
	
	//ok
	private TextView okView;
	
	/**
	 * Copied from the launching intent in onCreate and passed unchanged to whichever step comes
	 * next.
	 */
	private String wifiName;
	private String wifiPassword;
	private String wifiBssid;
	private int nextTodo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soundwave_tip_layout);
		backView = (ImageView) findViewById(R.id.soundwave_tip_back);
		lookVideoView = (TextView) findViewById(R.id.soundwave_tip_lookvideo);
		handImage = (ImageView) findViewById(R.id.soundwave_tip_hand_image);
		okView = (TextView) findViewById(R.id.soundwave_tip_ok);
		backView.setOnClickListener(this);
		lookVideoView.setOnClickListener(this);
		okView.setOnClickListener(this);
		
		// Any failure reading the extras, such as a missing bundle, resets all four values to
		// empty or 0. With empty values, ok leads to the device search screen.
		try {
			Intent intent = getIntent();
			wifiName = intent.getExtras().getString("wifiName", "");
			wifiPassword = intent.getExtras().getString("wifiPassw", "");
			wifiBssid = intent.getExtras().getString("wifibssid", "");
			nextTodo = intent.getExtras().getInt("next_todo", 0);
		} catch (Exception e) {
			wifiName = "";
			wifiPassword = "";
			wifiBssid = "";
			nextTodo = 0;
		}
		
		// handAnimation is null on every fresh instance, so the animation is loaded and started
		// once per onCreate.
		if (handAnimation == null) {
			handAnimation = AnimationUtils.loadAnimation(this, R.anim.soundwave_tip_hand_anim);
			LinearInterpolator lin = new LinearInterpolator();// 匀速差值器
			handAnimation.setInterpolator(lin);
			handImage.startAnimation(handAnimation);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.soundwave_tip_back:
			onBackPressed();
			break;
		case R.id.soundwave_tip_lookvideo:
			// Only a non-empty configured second-video URL is opened in a viewer.
			if (StringUtil.isNotEmpty(AppConfig.getInstance().getSecondVideoUrl())) {
				Uri uri = Uri.parse(AppConfig.getInstance().getSecondVideoUrl());
				Intent intentTT = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intentTT);
			}
			break;
		case R.id.soundwave_tip_ok:
			// Both values must be empty to take the search path. Example: an empty name with a
			// non-empty password still goes to SoundWaveStepThree.
			if (!StringUtil.isNotEmpty(wifiName) && !StringUtil.isNotEmpty(wifiPassword)) {
				startActivity(new Intent(SoundWaveTipActivity.this, SoundInteractionSearchActivity.class));
				finish();
			}else {
				Intent intent = new Intent(SoundWaveTipActivity.this, SoundWaveStepThree.class);
				intent.putExtra("wifiName", wifiName);
				intent.putExtra("wifiPassw", wifiPassword);
				intent.putExtra("wifibssid", wifiBssid);
				intent.putExtra("next_todo", nextTodo);
				startActivityForResult(intent, 0);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		FlowerCollector.onResume(this);// 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A finish request from a later step is passed to this screen's caller with the same
		// result code and extra, and then this screen closes.
		switch (resultCode) {
		case 55215:
			Bundle bundle = data.getExtras();
			// 处理返回的结果。
			if (bundle.getBoolean(SoundWaveStepOne.finishExtra, false)) {
				Intent intent = new Intent();
				intent.putExtra(SoundWaveStepOne.finishExtra, true);
				setResult(55215, intent);
				finish();
			}
			break;
		}
	}
	
	/**
	 * Set in onCreate; a null value means the animation has not been started yet.
	 */
	private Animation handAnimation = null;
	
	@Override
	public void onBackPressed(){
		// Back does not pop the stack. It opens SoundWaveStepTwo again with the current extras and
		// finishes this screen.
		Intent intent = new Intent(SoundWaveTipActivity.this, SoundWaveStepTwo.class);
		intent.putExtra("wifiName", wifiName);
		intent.putExtra("wifiPassw", wifiPassword);
		intent.putExtra("wifibssid", wifiBssid);
		intent.putExtra("next_todo", nextTodo);
		startActivityForResult(intent, 0);
		finish();
	}

}
