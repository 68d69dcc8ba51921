/*
 * Diagnostic screen that shows the configured endpoints and ids in editable fields, and lets the
 * user send typed text to the device as speech or trigger a wake. onCreate binds the views, fills
 * them from preferences and CloudCmdManager, and routes both buttons to onClick.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.common.CommonConfig;

@SuppressWarnings({ "deprecation", "unchecked" })
public class BaseInfoActivity extends BaseActivity implements OnClickListener {
	private EditText baseUrlInput, jsonUrlInput, cloudUrlInput, vboxIdInput,
			userIdInput, ttsInput;
	private TextView sendTtsButton, sendWakeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tts_info_layout);

		// This private initViews binds the fields; it must run before showInfoTexts, which writes
		// into them.
		initViews();
		showInfoTexts();
	}

	private void initViews() {
		baseUrlInput = (EditText) findViewById(R.id.baseurl);
		jsonUrlInput = (EditText) findViewById(R.id.jsonurl);
		cloudUrlInput = (EditText) findViewById(R.id.cloudurl);
		vboxIdInput = (EditText) findViewById(R.id.vboxid);
		userIdInput = (EditText) findViewById(R.id.userid);
		ttsInput = (EditText) findViewById(R.id.tts_et);

		sendTtsButton = (TextView) findViewById(R.id.send_tts);
		sendTtsButton.setOnClickListener(this);
		sendWakeButton = (TextView) findViewById(R.id.send_wake);
		sendWakeButton.setOnClickListener(this);
	}

	private void showInfoTexts() {
		String baseUrl = ApplicationPrefsManager.getInstance().getBaseUrl();
		// Each field shows a label prefix followed by the value; a null value appears as the text
		// "null" through string concatenation.
		baseUrlInput.setText("baseurl : " + baseUrl);
		String jsonUrl = CommonConfig.globalInstance().getCheckBaseUrl();
		jsonUrlInput.setText("jsonurl : " + jsonUrl);
		// The cloud endpoint is shown as ip:port from two separate preference values.
		cloudUrlInput.setText("cloudurl : " + ApplicationPrefsManager.getInstance().getCloudIp() + ":"
				+ ApplicationPrefsManager.getInstance().getCloudPort());
		String vboxId = CloudCmdManager.getInstance().getCloudVboxId();
		vboxIdInput.setText("vboxid : " + vboxId);
		String userId = ApplicationPrefsManager.getInstance().getUserId();
		userIdInput.setText("userid : " + userId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_tts:
			// Speech is sent only while the device is connected, and a toast explains the refusal
			// otherwise. The text goes out as typed, even when empty.
			if (CloudCmdManager.getInstance().isDesConnected()) {
				if (ttsInput != null) {
					CloudCmdManager.getInstance().sendPlayTTSCmd(
							ttsInput.getText().toString());
				}
			} else {
				ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
			}
			break;
		case R.id.send_wake:
			// The wake command is sent without the connection check that the speech button makes.
			CloudCmdManager.getInstance().sendTTsWake();
			break;

		default:
			break;
		}
	}
}
