/*
 * Shows a tip screen with a looping hand animation and hands on the Wi-Fi values it was launched
 * with. Tapping OK copies the name, password, BSSID, random code and local IP to HL01LinkNetThree.
 * The video link opens the stored mutual URL in a viewer, but only when that URL is not blank.
 * Back simply finishes the screen. onCreate builds the views before reading the extras, because
 * the animation is started on handImage, which initViews assigns.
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
public class HL01LinkNetNearTip extends BaseActivity implements
		View.OnClickListener {
	private ImageView backButton, handImage, handIcon;
	private TextView lookVideoButton, okButton;
	private Animation handAnimation = null;
	/**
	 * These values are read from the launching intent and forwarded unchanged under the same extra
	 * keys, so the keys here and in onClick must stay in step.
	 */
	private String wifiName;
	private String wifiPassword;
	private String wifiBssid;
	private int wifiLocalIp;
	private String randomCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soundwave_tip_layout);
		initViews();
		// Must run after initViews, since it starts the animation on handImage and would hit a
		// null view otherwise.
		loadArgsAndAnimate();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.soundwave_tip_back);
		lookVideoButton = (TextView) findViewById(R.id.soundwave_tip_lookvideo);
		handImage = (ImageView) findViewById(R.id.soundwave_tip_hand_image);
		okButton = (TextView) findViewById(R.id.soundwave_tip_ok);
		handIcon = (ImageView) findViewById(R.id.soundwave_tip_hand_icon);
		handIcon.setImageResource(R.drawable.hl01_link_near_icon);
		findViewById(R.id.tip_layout).setBackgroundResource(
				R.drawable.jbl_linknet_bg);

		backButton.setOnClickListener(this);
		lookVideoButton.setOnClickListener(this);
		okButton.setOnClickListener(this);

	}

	private void loadArgsAndAnimate() {
		// When the intent carries no extras, getExtras() returns null and the catch resets the
		// strings to empty; wifiLocalIp then keeps its field default of 0.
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

		// The null check loads and starts the animation only once per activity instance.
		if (handAnimation == null) {
			handAnimation = AnimationUtils.loadAnimation(this,
					R.anim.soundwave_tip_hand_anim);
			// Replaces any interpolator from the animation resource, so the hand moves at a
			// constant speed.
			LinearInterpolator lin = new LinearInterpolator();
			handAnimation.setInterpolator(lin);
			handImage.startAnimation(handAnimation);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.soundwave_tip_back:
			// 返回
			onBackPressed();
			break;
		case R.id.soundwave_tip_ok:
			// All five values go forward, with wifilocalip kept as an int, so the next screen must
			// read it with getInt.
			Intent intent = new Intent(HL01LinkNetNearTip.this,
					HL01LinkNetThree.class);
			intent.putExtra("wifiName", wifiName);
			intent.putExtra("wifiPassw", wifiPassword);
			intent.putExtra("wifibssid", wifiBssid);
			intent.putExtra("get_random_code", randomCode);
			intent.putExtra("wifilocalip", wifiLocalIp);
			startActivity(intent);
			break;
		case R.id.soundwave_tip_lookvideo: {
			// 观看视频
			if (StringUtil.isNotBlank(ApplicationPrefsManager.getInstance()
					.getMutualUrl())) {
				Uri uri = Uri.parse(ApplicationPrefsManager.getInstance()
						.getMutualUrl());
				Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent1);
			}
			break;
		}

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume and onPause are each forwarded to FlowerCollector, so every resume is paired
		// with a pause.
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
