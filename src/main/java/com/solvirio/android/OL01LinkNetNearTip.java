/*
 * Instruction screen in the link-network flow. It reads the Wi-Fi name, password, BSSID, local IP
 * and random code from the launching intent and starts a hand animation. On OK it forwards the
 * same five extras unchanged to OL01LinkNetThree. A second button opens a video URL from
 * preferences in an external viewer when one is stored.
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
public class OL01LinkNetNearTip extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private TextView lookVideoButton;
	private ImageView handImage;
	private TextView okButton;
	
	private String wifiName;
	private String wifiPassword;
	private String wifiBssid;
	/**
	 * Defaults to 0 when the extra is missing; the catch block does not touch it, so it also stays
	 * at 0 when the read fails.
	 */
	private int wifiLocalIp;
	private String randomCode;
	private ImageView handIcon;

	private Animation handAnimation = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soundwave_tip_layout);
		initViews();
		readIntentExtras();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.soundwave_tip_back);
		lookVideoButton = (TextView) findViewById(R.id.soundwave_tip_lookvideo);
		handImage = (ImageView) findViewById(R.id.soundwave_tip_hand_image);
		okButton = (TextView) findViewById(R.id.soundwave_tip_ok);
		handIcon = (ImageView) findViewById(R.id.soundwave_tip_hand_icon);
		handIcon.setImageResource(R.drawable.youth_link_near_icon);
		backButton.setOnClickListener(this);
		lookVideoButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}

	private void readIntentExtras() {
		// Each value falls back to an empty string when absent; if the intent has no extras at
		// all, getExtras() returns null, the read throws, and the catch block sets the strings to
		// empty.
		try {
			Intent intent = getIntent();
		    wifiName = intent.getExtras().getString("wifiName","");
		    wifiPassword = intent.getExtras().getString("wifiPassw","");
			wifiBssid = intent.getExtras().getString("wifibssid","");
			wifiLocalIp = intent.getExtras().getInt("wifilocalip",0);
			randomCode = intent.getExtras().getString("get_random_code", "");

		} catch (Exception e) {
			wifiName = "";
			wifiPassword = "";
			wifiBssid = "";
			randomCode = "";
		}
		// The null check keeps the animation from being loaded and started more than once for this
		// instance.
		if (handAnimation == null) {
			handAnimation = AnimationUtils.loadAnimation(this, R.anim.soundwave_tip_hand_anim);
			LinearInterpolator lir = new LinearInterpolator();
			// A linear interpolator moves the hand at constant speed.
			handAnimation.setInterpolator(lir);
			handImage.startAnimation(handAnimation);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.soundwave_tip_back: {
			onBackPressed();
			break;
		}
		case R.id.soundwave_tip_ok: {
			Intent intent = new Intent(OL01LinkNetNearTip.this, OL01LinkNetThree.class);
			intent.putExtra("wifiName", wifiName);
			intent.putExtra("wifiPassw", wifiPassword);
			intent.putExtra("wifibssid", wifiBssid);
			intent.putExtra("get_random_code", randomCode);
			intent.putExtra("wifilocalip", wifiLocalIp);
			startActivity(intent);
			break;
		}
		case R.id.soundwave_tip_lookvideo: {
			// Nothing happens when no URL is stored.
			if (StringUtil.isNotBlank(ApplicationPrefsManager.getInstance().getMutualUrl())) {
				Uri uri = Uri.parse(ApplicationPrefsManager.getInstance().getMutualUrl());
				Intent in = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(in);
			}
			break;
		}
		}
	}

		@Override
	protected void onResume() {
		super.onResume();
		FlowerCollector.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(this);
	}

	@Override
	public void onBackPressed() {
		// Only closes this screen, which returns to the previous one.
		finish();
	}
}
