/*
 * Shows that no bridge was found and lets the user retry or leave. The back arrow and the system
 * back key go to the smart-home screen, while the retry text starts a new search screen.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class HueSearchBridgeFailActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView backView;
	private TextView againSearchView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hue_search_bridge_fail_layout);
		initViews();
	}

	private void initViews() {
		backView = (ImageView) findViewById(R.id.hue_back);
		backView.setOnClickListener(this);
		againSearchView = (TextView) findViewById(R.id.again_hue_search);
		againSearchView.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hue_back:
			goToSmartHome();
			break;
		case R.id.again_hue_search:
			// The new search activity runs its own scan and timeout in onCreate. Finishing this
			// one keeps fail and search screens from piling up when the user retries again and
			// again.
			Intent intent = new Intent(this, HueSearchBridgeActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		goToSmartHome();
	}
	
	/**
	 * 去智能家居控制页面
	 */
	private void goToSmartHome() {
		Intent toSmartHomeIntent = new Intent(this, SmartHomeActivity.class);
		startActivity(toSmartHomeIntent);
		finish();
	}
}
