/*
 * Shows the screen that follows a successful network link, with its title taken from the launching
 * intent. The close and start buttons share the back path, which may reset the Bluetooth headset
 * selection, opens VBOXMainActivity and finishes. The other two buttons open base settings or a
 * voice-help page in BackPasswordActivity.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;

public class LinkNetSuccessActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView closeButton;
	private TextView titleText;
	private TextView startButton;
	private TextView voiceHelpButton;
	private TextView baseSetButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.link_net_success_layout);
		startButton = (TextView) findViewById(R.id.success_start);
		titleText = (TextView) findViewById(R.id.success_title);
		startButton.setOnClickListener(this);
		closeButton = (ImageView) findViewById(R.id.link_success_back);
		closeButton.setOnClickListener(this);
		voiceHelpButton = (TextView) findViewById(R.id.voice_help);
		voiceHelpButton.setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		// The title text comes from the success_title extra.
		String title = bundle.getString("success_title");
		titleText.setText(title);
		baseSetButton = (TextView) findViewById(R.id.vbox_base_set);
		baseSetButton.setOnClickListener(this);
	}

	/**
	 * Back does not return to the previous screen; it goes to VBOXMainActivity instead. A pending
	 * headset selection is first cleared in both the controller and the saved prefs, and
	 * mIsEffective is set to true.
	 */
	@Override
	public void onBackPressed() {
		if(BlueConnectController.getInstance().mIsSelectBlueHeadset){
			BlueConnectController.getInstance().mIsSelectBlueHeadset=false;
			ApplicationPrefsManager.getInstance().saveQuitIsBlueHeadset(false);
			BlueConnectController.getInstance().mIsEffective=true;
		}
		startActivity(new Intent(this, VBOXMainActivity.class));
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Close and start fall through to the same back handling.
		case R.id.link_success_back:
		case R.id.success_start:
			onBackPressed();
			break;
		case R.id.vbox_base_set:
			startActivity(new Intent(this,VboxBaseSetActivity.class));
			break;
		case R.id.voice_help:
			Intent intent = new Intent(this,
					BackPasswordActivity.class);
			// The URL is the voice-help base plus the identification and user id as query
			// parameters; for example, base U, id S and user 7 give U?sn=S&userid=7.
			intent.putExtra(
					"html_url",
					ApplicationPrefsManager.getInstance().getVoiceHelpUrl()
							+ "?sn="
							+ ApplicationPrefsManager.getInstance()
									.getIdentification(false) + "&userid="
							+ ApplicationPrefsManager.getInstance().getUserId());
			// html_canback is false for this page.
			intent.putExtra("html_canback", false);
			this.startActivity(intent);
			break;
		}

	}
}
