/*
 * Success screen that shows the title passed as "success_title"; both its start button and back
 * open VBOXMainActivity and close this screen.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class OL01SuccessTipActivity extends BaseActivity {
	private TextView startButton;
	private TextView titleView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vbox_success_layout);
		startButton= (TextView) findViewById(R.id.success_start);
		titleView = (TextView) findViewById(R.id.success_title);
		startButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// getExtras() is used directly, so the launching intent must carry extras.
		String title = getIntent().getExtras().getString("success_title");
		titleView.setText(title);
	}
	
	@Override
	public void onBackPressed() {
		Intent intent=new Intent(OL01SuccessTipActivity.this, VBOXMainActivity.class);
		startActivity(intent);
		// Finishing here means back from the main screen does not return to this page.
		finish();
	}

}
