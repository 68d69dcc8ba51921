/*
 * Shows a match-failure screen. Its retry and search-bridge buttons both open
 * HueSearchBridgeActivity and close this screen, while both the back button and the system back
 * key go to SmartHomeActivity.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class HueMatchFailActivity extends BaseActivity implements View.OnClickListener{
	private ImageView backButton;
	private TextView tryMatchButton;
	private TextView searchBridgeButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hue_match_fail_layout);
		initViews();
	}
	
	private void initViews(){
		backButton=(ImageView) findViewById(R.id.hue_back);
		backButton.setOnClickListener(this);
		
		tryMatchButton=(TextView) findViewById(R.id.hue_try_match);
		tryMatchButton.setOnClickListener(this);
		
		searchBridgeButton=(TextView) findViewById(R.id.hue_search_bridge);
		searchBridgeButton.setOnClickListener(this);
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
		// The search-bridge button and the retry button both open the bridge search.
		switch(v.getId()){
			case R.id.hue_back:
				goToSmartHome();
				break;
			case R.id.hue_search_bridge:
			case R.id.hue_try_match:
				startActivity(new Intent(HueMatchFailActivity.this, HueSearchBridgeActivity.class));
				// Finishing here keeps this failure screen out of the back stack once the search
				// starts.
				finish();
				break;
		}
		
	}
	
	@Override
	public void onBackPressed() {
		goToSmartHome();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Starts SmartHomeActivity and finishes this screen, so going back from there will not return
	 * here.
	 */
	private void goToSmartHome(){
		Intent intent = new Intent(this,SmartHomeActivity.class);
		startActivity(intent);
		finish();
	}
}
