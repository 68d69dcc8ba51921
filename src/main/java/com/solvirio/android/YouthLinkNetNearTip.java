/*
 * Shows a tip screen during network setup, with a looping hand animation. It carries the Wi-Fi
 * details it received as extras unchanged to YouthLinkNetThree. It can also open a video URL from
 * preferences in an external viewer.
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
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;

@SuppressLint("NewApi")
public class YouthLinkNetNearTip extends BaseActivity implements View.OnClickListener{
	private ImageView backBtn;
	private ImageView handImage;
	private ImageView handIcon;
	private TextView lookVideoText;
	private TextView okButton;
	private Animation handAnim = null;
	
	private String wifiName;
	private String wifiPassword;
	private String wifiBssid;
	private String randomCode;
	private int wifiLocalIp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soundwave_tip_layout);
		initViews();
		initData();
	}
	
	private void initViews() {
		backBtn = (ImageView) findViewById(R.id.soundwave_tip_back);
		lookVideoText = (TextView) findViewById(R.id.soundwave_tip_lookvideo);
		handImage = (ImageView) findViewById(R.id.soundwave_tip_hand_image);
		okButton = (TextView) findViewById(R.id.soundwave_tip_ok);
		handIcon = (ImageView) findViewById(R.id.soundwave_tip_hand_icon);
		handIcon.setImageResource(R.drawable.youth_link_near_icon);
		
		backBtn.setOnClickListener(this);
		lookVideoText.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}

	/**
	 * If the intent has no extras, getExtras returns null and the first read throws. The strings
	 * then fall back to empty and wifiLocalIp keeps its default of 0.
	 */
	private void initData() {
		try {
			Intent intent = getIntent();
			wifiName = intent.getExtras().getString("wifiName", "");
			wifiPassword = intent.getExtras().getString("wifiPassw", "");
			wifiBssid = intent.getExtras().getString("wifibssid", "");
			wifiLocalIp = intent.getExtras().getInt("wifilocalip", 0);
			randomCode = intent.getExtras().getString("get_random_code", "");
		} catch (Exception e) {
			wifiName = "";
			wifiPassword = "";
			wifiBssid = "";
			randomCode = "";
		}

		// The guard keeps the hand animation from being loaded and started more than once. The
		// linear interpolator gives it a constant speed.
		if (handAnim == null) {
			handAnim = AnimationUtils.loadAnimation(YouthLinkNetNearTip.this, R.anim.soundwave_tip_hand_anim);
			LinearInterpolator lin = new LinearInterpolator();
			handAnim.setInterpolator(lin);
			handImage.startAnimation(handAnim);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.soundwave_tip_back:
			onBackPressed();
			break;
		// The same extra keys as the incoming intent are used. This screen stays in the back
		// stack, so back from YouthLinkNetThree returns here.
		case R.id.soundwave_tip_ok:
			Intent intent = new Intent(YouthLinkNetNearTip.this, YouthLinkNetThree.class);
			intent.putExtra("wifiName", wifiName);
			intent.putExtra("wifiPassw", wifiPassword);
			intent.putExtra("wifibssid", wifiBssid);
			intent.putExtra("get_random_code", randomCode);
			intent.putExtra("wifilocalip", wifiLocalIp);
			startActivity(intent);
			break;
		case R.id.soundwave_tip_lookvideo:
			// Nothing happens when no URL is stored.
			if(StringUtil.isNotBlank(ApplicationPrefsManager.getInstance().getMutualUrl()))
			{
				Uri uri = Uri.parse(ApplicationPrefsManager.getInstance().getMutualUrl());
				Intent watchVideoIntent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(watchVideoIntent);
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume and pause is reported to FlowerCollector, and the two calls are paired.
		FlowerCollector.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(this);
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
