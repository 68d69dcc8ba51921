/*
 * Shows a confirmation screen whose title is chosen by the integer extra "success_vbox_type". The
 * button and back both open VBOXMainActivity and finish this screen.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class SuccessTipActivity extends BaseActivity {
	private TextView startButton;
	private TextView titleText;
	private int vboxType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vbox_success_layout);
		startButton = (TextView) findViewById(R.id.success_start);
		titleText = (TextView) findViewById(R.id.success_title);
		startButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The extras bundle must be non-null. A missing key reads as 0, which keeps the default
		// youth title.
		vboxType = getIntent().getExtras().getInt(
				"success_vbox_type");
		String mTitle = getString(R.string.success_title_youth);
		// Types 4, 5, 8 and 9 share one title. Any unlisted value keeps the default.
		switch (vboxType) {
		case 3:
			mTitle = getString(R.string.success_title_youth);
			break;
		case 10:
			mTitle = getString(R.string.success_title_sony);
			break;
		case 4:
		case 5:
		case 8:
		case 9:
			mTitle = getString(R.string.success_title_hl01);
			break;

		default:
			break;
		}
		titleText.setText(mTitle);
	}
	/**
	 * Replaces normal back handling, so leaving this screen always opens the main screen.
	 */
	@Override
	public void onBackPressed() {
		Intent mIntent =  new Intent(this, VBOXMainActivity.class);
		startActivity(mIntent);
		finish();
	}
}
