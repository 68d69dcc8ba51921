/*
 * Tells the user that no speaker was found and offers two buttons, back or open the system Wi-Fi
 * settings; either one finishes this screen.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

public class AfantyLinkNetSearchFailedActivity extends BaseActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.afanty_linknet_search_failed_layout);

		initViews();
		initListeners();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.aplink_two_back) {
			this.finish();
		} else if (id == R.id.change_wifi) {
			// Any exception from starting the settings screen is swallowed, and the screen still
			// finishes.
			try{
				startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
			}catch(Exception e){
			}
			this.finish();
		}
	}

	private void initViews() {
		findViewById(R.id.aplink_two_back).setOnClickListener(this);
		findViewById(R.id.change_wifi).setOnClickListener(this);
	}

	private void initListeners() {

	}

}
