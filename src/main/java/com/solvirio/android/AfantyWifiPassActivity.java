/*
 * Collects the Wi-Fi name and password used to provision a BLE device. On creation it loads saved
 * per-SSID passwords from preferences, turns Wi-Fi on or scans through WifiEnabler and WifiScan,
 * and prefills the name field with the last used SSID if that SSID was scanned, or else with the
 * strongest 2.4 GHz network. Choosing a network via LinkNetChooseWIFI or a new scan refills the
 * password from the saved map. Pressing start saves the password and SSID, launches
 * AfantyLinkingNetActivity with them, the wifiBssid field and the BLE device from this screen's
 * own intent, and then finishes.
 */
package com.solvirio.android;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.utils.wifi.WifiEnabler;
import com.iflytek.utils.wifi.WifiScan;
import com.iflytek.vbox.android.ble.BleDevice;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AfantyWifiPassActivity extends BaseActivity implements
		View.OnClickListener, WifiEnabler.WifiEnablerListener, WifiScan.WifiScanListener {
	private EditText wifiNameInput;
	private EditText wifiPassInput;
	private LinearLayout otherNetLayout;
	private TextView enterWifiButton;
	private ImageView backButton;
	private ImageView passHiddenToggle;

	private WifiEnabler wifiEnabler;
	private WifiScan wifiScan;
	private WifiManager wifiManager;
	private android.os.Handler handler;
	private List<ScanResult> scanResults = new ArrayList<ScanResult>();
	/**
	 * Starts true, but initData calls togglePasswordVisibility once. That shows the password as
	 * plain text with the open-eyes icon and sets this flag to false.
	 */
	private boolean passwordHidden = true;

	/**
	 * SSID-to-password map, stored in preferences as JSON. It is replaced wholesale by
	 * loadSavedPasswords and rewritten by saveWifiPassword.
	 */
	private HashMap<String, String> savedWifiPasswords;
	private String selectedWifiName;
	private BleDevice bleDevice;
	private String wifiBssid;

	/**
	 * Attached only to the password field. It enables the start button only when both the new
	 * password text and the trimmed name are non-blank, so edits to the name field alone do not
	 * re-evaluate the button.
	 */
	TextWatcher inputWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (!StringUtil.isNotBlank(s)
					|| !StringUtil.isNotBlank(wifiNameInput.getText()
							.toString().trim())) {
				enterWifiButton.setEnabled(false);
			} else {
				enterWifiButton.setEnabled(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_enter_wifi_pass_layout);
		initViews();
		initData();
	}

	private void initViews() {
		wifiNameInput = (EditText) findViewById(R.id.wifi_name);
		wifiPassInput = (EditText) findViewById(R.id.wifi_pass);
		otherNetLayout = (LinearLayout) findViewById(R.id.step2_other_net);
		enterWifiButton = (TextView) findViewById(R.id.enter_wifi);
		passHiddenToggle = (ImageView) findViewById(R.id.step2_pass_hidden);
		backButton = (ImageView) findViewById(R.id.soundwave_two_back);
		backButton.setOnClickListener(this);
		passHiddenToggle.setOnClickListener(this);
		otherNetLayout.setOnClickListener(this);
		enterWifiButton.setOnClickListener(this);
		wifiPassInput.addTextChangedListener(inputWatcher);
		findViewById(R.id.link_tip).setVisibility(View.INVISIBLE);
		enterWifiButton.setText("开始联网");
	}

	@Override
	protected void onResume() {
		super.onResume();
		FlowerCollector.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(this);
	}

	private void initData() {
		bleDevice = getIntent().getExtras().getParcelable("BLE");
		loadSavedPasswords();
		togglePasswordVisibility();
		handler = new Handler();
		wifiManager = (WifiManager) getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
		wifiEnabler = new WifiEnabler();
		wifiEnabler.initial(this, handler, wifiManager, this);
		wifiScan = new WifiScan();
		wifiScan.initial(this, handler, wifiManager, this);
		// If Wi-Fi is on, it uses cached scan results or starts a scan. If Wi-Fi is off, it
		// enables Wi-Fi, and onWifiEnabled starts the scan later.
		if (wifiEnabler.isEnabled()) {
			List<ScanResult> scanResults = wifiScan.getScanResults();
			if (scanResults != null && !scanResults.isEmpty()) {
				showScanResults(scanResults);
			} else {
				wifiScan.startScan();
			}
		} else {
			wifiEnabler.enable();
		}
	}

	private void showScanResults(List<ScanResult> result) {
		if (result != null) {
			scanResults.clear();
			for (ScanResult sc : result) {
				// Keeps only entries with a non-blank SSID that lacks the prefix tested here.
				if (StringUtil.isNotBlank(sc.SSID)
						&& !sc.SSID.startsWith("DingDong")) {
					scanResults.add(sc);
				}
			}

			selectedWifiName = ApplicationPrefsManager.getInstance()
					.getWIFIName();
			// The last saved SSID wins whenever it appears in the filtered results. Otherwise the
			// strongest 2.4 GHz entry is used, and when there is none both fields are left as they
			// are.
			if (isNotScanned(selectedWifiName)) {
				ScanResult optimalNetwork = findStrongestScanResult();
				if (optimalNetwork != null
						&& StringUtil.isNotBlank(optimalNetwork.SSID)) {
					wifiNameInput.setText(optimalNetwork.SSID);
					fillSavedPassword(optimalNetwork.SSID.toString());
				}
			} else {
				wifiNameInput.setText(selectedWifiName);
				fillSavedPassword(selectedWifiName);
			}
		}
	}

	// 信号最强的2.4G网络
	private ScanResult findStrongestScanResult() {
		// Starting at 0 means an entry that maps to 0% is never chosen. On equal strength the
		// earlier entry is kept, and the method returns null when nothing qualifies.
		int maxSignal = 0;
		ScanResult highestScanResult = null;
		for (ScanResult scanResult : scanResults) {
			int signalLevelStrength = rssiToPercent(scanResult.level, 100);
			// A frequency below 4000 MHz keeps only 2.4 GHz channels.
			if (signalLevelStrength > maxSignal
					&& (scanResult.frequency < 4000)) {
				maxSignal = signalLevelStrength;
				highestScanResult = scanResult;
			}
		}
		return highestScanResult;
	}

	/**
	 * Maps RSSI linearly from -100..-55 dBm onto 0..percentRange, clamped at both ends. For
	 * example, -70 with a range of 100 gives 100*30/45 = 66.67, which truncates to 66.
	 */
	private static int rssiToPercent(int rssi, int percentRange) {
		int minRSSI = -100;
		int maxRSSI = -55;
		int percent = 0;
		if (rssi <= -100) {
			percent = 0;
		} else if (rssi < -55) {
			percent = (int) ((float) percentRange * (rssi - minRSSI) / (maxRSSI - minRSSI));
		} else {
			percent = percentRange;
		}
		return percent;
	}

	/**
	 * Returns true for an empty name, or when no filtered SSID matches it case-insensitively.
	 */
	private boolean isNotScanned(String selectedWifi) {
		if (!StringUtil.isEmpty(selectedWifi)) {
			Iterator<ScanResult> iterator = scanResults.iterator();
			boolean result = true;
			while (iterator.hasNext()) {
				ScanResult scanResult2 = iterator.next();
				if (selectedWifi.equalsIgnoreCase(scanResult2.SSID)) {
					result = false;
					break;
				}
			}
			return result;
		} else {
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.soundwave_two_back:
			finishPage();
			break;
		case R.id.step2_other_net:
			// Launches the chooser with 39; onActivityResult tests the result code against the
			// same 39.
			startActivityForResult(new Intent(this, LinkNetChooseWIFI.class),
					39);
			break;
		case R.id.step2_pass_hidden:
			togglePasswordVisibility();
			break;
		case R.id.enter_wifi:
			String ssid = wifiNameInput.getText().toString();
			if (!StringUtil.isNotBlank(ssid)) {
				ToastUtil.toast(getString(R.string.select_one_wifi));
			} else {
				startLinking(ssid);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finishPage();
	}

	private void finishPage() {
		this.finish();
	}

	/**
	 * The password and SSID are saved before leaving, so they can prefill the form next time.
	 * finish() removes this screen from the back stack.
	 */
	private void startLinking(String ssid) {
		saveWifiPassword(ssid);
		ApplicationPrefsManager.getInstance().saveWIFIName(ssid);
		LogUtil.d("AndroidBlue", "name = " + ssid + ", bssid = " + wifiBssid + ", ble = " + bleDevice.toString());
		Intent intent = new Intent(this, AfantyLinkingNetActivity.class);
		intent.putExtra("wifiName", ssid);
		intent.putExtra("wifiPassw", wifiPassInput.getText().toString());
		intent.putExtra("wifibssid", wifiBssid);
		intent.putExtra("BLE", bleDevice);
		startActivity(intent);
		this.finish();
	}

	private void togglePasswordVisibility() {
		if (passwordHidden) {
			wifiPassInput
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
			passHiddenToggle.setImageResource(R.drawable.open_eyes);
		} else {
			wifiPassInput.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			passHiddenToggle.setImageResource(R.drawable.close_eyes);
		}
		passwordHidden = !passwordHidden;
		// After the transformation changes, the cursor is moved to the end of the text.
		wifiPassInput.postInvalidate();
		CharSequence text = wifiPassInput.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	/**
	 * The map lookup returns null for an SSID with no saved entry, and TextView.setText then
	 * leaves the field empty.
	 */
	private void fillSavedPassword(String ssid) {
		if (savedWifiPasswords != null) {
			final String password = savedWifiPasswords.get(ssid);
			wifiPassInput.setText(password);
			wifiPassInput.setSelection(wifiPassInput.getText().length());
		}
	}

	/**
	 * Overwrites any earlier entry for the same SSID and stores the whole map as JSON. The map is
	 * set by loadSavedPasswords in initData.
	 */
	private void saveWifiPassword(String ssid) {
		savedWifiPasswords.put(ssid, wifiPassInput.getText().toString());
		ApplicationPrefsManager.getInstance().saveUserWifiJsonStr(
				JsonUtil.toJson(savedWifiPasswords));
	}

	private void loadSavedPasswords() {
		String json = ApplicationPrefsManager.getInstance()
				.getUserWifiJsonStr();
		if (StringUtil.isNotBlank(json)) {
			savedWifiPasswords = JsonUtil.<HashMap<String, String>> fromJson(
					json, new TypeToken<HashMap<String, String>>() {
					});
		} else {
			savedWifiPasswords = new HashMap<String, String>();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 39 is handled. The chosen name replaces the current one only when it is
		// non-blank.
		switch (resultCode) {
		case 39:
			String chooseWifiName = data.getExtras().getString("get_wifi_name");
			if (StringUtil.isNotBlank(chooseWifiName)) {
				wifiNameInput.setText(chooseWifiName);
				fillSavedPassword(chooseWifiName);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both helpers are released only when initData has created both of them.
		if (wifiEnabler != null && wifiScan != null) {
			wifiEnabler.release();
			wifiScan.release();
		}
	}

	@Override
	public void onWifiEnabled() {
		// Once Wi-Fi is on, a scan starts, and its results come back through onScanResult.
		if(wifiScan != null){
			wifiScan.startScan();
		}
	}

	@Override
	public void onWifiEnableFailed() {
	}

	@Override
	public void onWifiDisabled() {
	}

	@Override
	public void onScanError() {
	}

	@Override
	public void onScanTimeout() {
	}

	@Override
	public void onScanResult(List<ScanResult> scanResults) {
		showScanResults(scanResults);
	}
}
