/*
 * A test screen that sends account, scan and device-list commands through the CloudCmdManager
 * singleton and shows each callback's result in one text view. onCreate registers a listener that
 * overrides three result callbacks. Each callback builds a string and replaces the view's text, so
 * only the latest result stays visible. The buttons only send commands, and results arrive later
 * through that listener. onDestroy removes the instance kept in mideaListener.
 */
package com.solvirio.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.MideaDeviceInfo;

import java.util.List;
import java.util.Map;

public class MideaControlActivity extends Activity implements View.OnClickListener{
	
	private EditText userInput;
	private EditText pwdInput;
	private TextView msgView;
	/**
	 * Holds the exact instance registered in onCreate, so onDestroy can remove that same listener.
	 */
	private DefaultICloundCmdListener mideaListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.midea_test_layout);
		
		userInput = (EditText) findViewById(R.id.user);
		pwdInput = (EditText) findViewById(R.id.pwd);
		msgView = (TextView) findViewById(R.id.msg);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.scan).setOnClickListener(this);
		findViewById(R.id.device).setOnClickListener(this);
		
		// The listener is added on every creation and removed when the screen is destroyed.
		CloudCmdManager.getInstance().addListener(mideaListener = new DefaultICloundCmdListener() {
			@Override
			public void onMideaLoginResult(int state, String msg){
				StringBuffer sb = new StringBuffer();
				// Example: state 0 with msg "ok" shows "0--ok".
				sb.append(state + "--").append(msg);
				msgView.setText(sb.toString());
			}

			@Override
			public void onMideaScanResult(String deviceid, String imei,
					List<Map<String, Object>> match) {
				StringBuffer sb = new StringBuffer();
				sb.append(deviceid+ "--").append(imei + "--");
				// A null match leaves only the device id and imei parts; a null devicelist below
				// shows an empty text.
				if(match != null){
					sb.append(match.toString());
				}
				msgView.setText(sb.toString());
			}

			@Override
			public void onMideaDeviceResult(List<MideaDeviceInfo> devicelist) {
				StringBuffer sb = new StringBuffer();
				if(devicelist != null){
					sb.append(devicelist.toString());
				}
				msgView.setText(sb.toString());
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloudCmdManager.getInstance().removeListener(mideaListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login:
				// Sends both fields exactly as typed; empty input is not checked before sending.
				CloudCmdManager.getInstance().sendMideaAccount(userInput.getText().toString(), pwdInput.getText().toString());
				break;
			case R.id.scan:
				CloudCmdManager.getInstance().scanMideaDevice();
				break;
			case R.id.device:
				CloudCmdManager.getInstance().getMideaDevice();
				break;
			default:
				break;
		}
		
	}
	
}
