/*
 * Displays the membership key returned by ApplicationPrefsManager.getCdKey in a text view, and the
 * back button only finishes. Nothing here writes the key, so it has to be stored before this
 * screen opens.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;

/**
 * QQ music membership, last step of redeeming: shows the membership key decrypted from the back end's
 * answer (XwActivationActivity, XwcdkeyTwoActivity).
 */
public class XwcdkeyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xw_cdkey_layout);
		findViewById(R.id.base_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.xw_cd_key)).setText(ApplicationPrefsManager.getInstance().getCdKey());
	}
}
