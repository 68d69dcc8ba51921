/*
 * Asks a yes/no question during Wi-Fi linking. It passes the network name, password and BSSID it
 * received, unchanged, to the next screen. onCreate reads the three extras from the starting
 * intent. Yes opens AfantyLinkTwoActivity and no opens AfantyLinkFourActivity, each with the same
 * extra keys, while back closes this screen.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AfantyLinkThreeActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView yesButton;
	private TextView noButton;
	private ImageView backIcon;
	private LinearLayout mainLayout;
	private String wifiName;
	private String wifiPassword;
	private String wifiBssid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.afanty_link_net_three_layout);
		initViews();
		readExtras();

	}
	
	/** 从前一个界面传过来的数据 */
	private void readExtras() {
	
		Intent intent = getIntent();
		// Expects the intent to carry extras under the same keys the sending screen used.
		wifiName = intent.getExtras().getString("wifiName");
		wifiPassword = intent.getExtras().getString("wifiPassw");
		wifiBssid = intent.getExtras().getString("wifibssid");
	}
	
	private void initViews() {
		yesButton = (TextView) this.findViewById(R.id.yes_wifi);
		yesButton.setOnClickListener(this);
		noButton = (TextView) this.findViewById(R.id.no_wifi);
		noButton.setOnClickListener(this);
		backIcon = (ImageView) this.findViewById(R.id.soundwave_one_back);
		backIcon.setOnClickListener(this);
		mainLayout = (LinearLayout) findViewById(R.id.youth_link_net_one_layout);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onClick(View v) {	
		switch (v.getId()) {
		case R.id.soundwave_one_back: {
			finish();
		}
			break;
		case R.id.yes_wifi: {
			// Uses the same keys as step one, so step two reads its data the same way whichever
			// path led there.
			Intent intent = new Intent(this, AfantyLinkTwoActivity.class);
			intent.putExtra("wifiName", wifiName);
			intent.putExtra("wifiPassw", wifiPassword);
			intent.putExtra("wifibssid", wifiBssid);
			startActivity(intent);
			break;
		}
			
		case R.id.no_wifi: {
			Intent intent = new Intent(this, AfantyLinkFourActivity.class);
			intent.putExtra("wifiName", wifiName);
			intent.putExtra("wifiPassw", wifiPassword);
			intent.putExtra("wifibssid", wifiBssid);
			startActivity(intent);
			break;
		}
		}
	}

}
