/*
 * Shows a screen with one text message and one button that closes it. The message comes from the
 * launching intent's "BLEDialogData" string extra.
 */
package com.solvirio.utils.ble;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvirio.android.R;

public class BleDialogActivity extends Activity
{
	private TextView contentText;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Touching outside the window does not close it, so the OK button is how the user
		// dismisses it.
		setFinishOnTouchOutside(false);
        setContentView(R.layout.dialog_ble);
		initViews();
	}

	private void initViews()
	{
		findViewById(R.id.tv_dialog_ble_ok).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		 
		Intent intent = getIntent();
		 
		contentText = ((TextView) findViewById(R.id.tv_dialog_ble_content));
		 
		contentText.setText(intent.getStringExtra("BLEDialogData"));
	}
}
