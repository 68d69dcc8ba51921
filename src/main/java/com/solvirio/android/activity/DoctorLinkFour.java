/*
 * One step in a network-setup flow: it shows a link image and a confirm button, and passes on the
 * Wi-Fi details it received to DoctorLinkTwo. onCreate binds the views. readExtras then copies the
 * network name, password, two BSSIDs, security type and the IS_ELIAN and IS_BLE flags from the
 * launching intent into fields. A confirm click puts the same values into a new intent. The back
 * image finishes the activity, and onResume and onPause report to FlowerCollector.
 */
package com.solvirio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.solvirio.android.BaseActivity;
import com.solvirio.android.R;

public class DoctorLinkFour extends BaseActivity implements View.OnClickListener {

	private TextView confirmButton;
	private ImageView backButton;
	private String wifiName;
	private String wifiPassword;
	private String wifiBssid;
	private String elianBssid;
	private String securityType;

	private ImageView linkIcon;

	/**
	 * Both flags fall back to false when the launching intent leaves them out, and confirm
	 * forwards them in that state.
	 */
	private boolean isElian;

	private boolean isBle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		setContentView (R.layout.doctor_link_net_four_layout);
		// Views are bound first; readExtras only reads the intent and needs no view.
		initViews();
		readExtras();
	}

	private void readExtras() {
		Intent intent = getIntent();
		// Any string key missing from the extras leaves its field null, and that null is passed on
		// unchanged to DoctorLinkTwo.
		wifiName = intent.getExtras().getString("wifiName");   
		wifiPassword = intent.getExtras().getString("wifiPassw");
		wifiBssid = intent.getExtras().getString("wifibssid");
		elianBssid = intent.getExtras().getString("elian_bssid");
		isElian = intent.getBooleanExtra("IS_ELIAN",false);
		isBle = intent.getBooleanExtra("IS_BLE",false);
		securityType = intent.getExtras().getString("wifi_security_type");
	}

	private void initViews() {
		confirmButton = (TextView) findViewById (R.id.yes_wifi);  
		confirmButton.setOnClickListener (this);
		backButton = (ImageView) findViewById (R.id.soundwave_one_back);
		backButton.setOnClickListener (this);
		linkIcon = (ImageView) findViewById (R.id.youth_link_net_one_icon);

		// The image is set in code here, replacing whatever the layout assigns to this view.
		linkIcon.setImageResource(R.drawable.doctor_manual_link_anim);
	}


	@Override
	protected void onResume() {
		super.onResume();
		FlowerCollector.onResume (this);
	}


	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause (this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId ()) {
			case R.id.soundwave_one_back:
				finish();
				break;
			case R.id.yes_wifi: 
				// The keys here must match those read in readExtras, as the next screen reads the
				// same names.
				Intent intent = new Intent(this, DoctorLinkTwo.class);
				intent.putExtra("wifiName", wifiName);
				intent.putExtra("wifiPassw", wifiPassword);
				intent.putExtra("wifibssid", wifiBssid);
				intent.putExtra("elian_bssid", elianBssid);
				intent.putExtra("wifi_security_type", securityType);
				// The booleans are forwarded under the same keys they were read from, so
				// DoctorLinkTwo receives the same IS_ELIAN and IS_BLE values, including the false
				// defaults.
				intent.putExtra("IS_ELIAN", isElian);
				intent.putExtra("IS_BLE",isBle);
				startActivity (intent);
				break;
		}
	}
}
