/*
 * Lets the user pick a Wi-Fi network and password and sends them to the device through
 * CloudCmdManager, then waits for the device to report which network it joined. onCreate builds
 * the views and then starts Wi-Fi: it enables the radio if needed, scans, and pre-fills the name
 * and password fields from the scan results, the last used network and a saved SSID-to-password
 * map. Submitting saves the password, sends the command, then shows a waiting overlay with a
 * three-frame animation and a 30-second timeout on the shared Handler. The overlay is closed by a
 * matching onVboxInfo report, by the timeout, or by the back key.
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
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.android.util.WifiInfo;
import com.iflytek.vbox.dialog.VboxTipDialog;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.VboxInfo;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SoundWaveStepTwo extends BaseActivity implements View.OnClickListener, WifiEnabler.WifiEnablerListener,
		WifiScan.WifiScanListener {

	private EditText wifiNameInput;
	private EditText wifiPassInput;
	private LinearLayout otherNetLayout;
	private TextView enterWifiButton;
	private TextView linkTipView;
	private ImageView passHiddenToggle;
	private TextView helpView;
	private ImageView backButton;
	private TextView videoView;
	/**
	 * Maps SSID to the last password typed for it; loaded from a JSON string in preferences and
	 * written back on every submit.
	 */
	private HashMap<String, String> savedWifiPasswords;
	private WifiManager localWifiManager;
	private WifiEnabler wifiEnabler;
	private WifiScan wifiScan;
	/**
	 * Scan results left after filtering out blank SSIDs and names starting with "DingDong"; both
	 * the auto-pick and the submit lookup search only this list.
	 */
	private List<ScanResult> scanResultList = new ArrayList<ScanResult>();
	/**
	 * Starts true, and initWifi calls togglePasswordVisibility once, so the password field opens
	 * in plain text with the open-eyes icon.
	 */
	private boolean passwordHidden = true;
	private String bssid;
	private String savedWifiName;
	private ScanResult selectedResult = null;
	private LinearLayout waitLayout;
	private ImageView changeWifiImage;
	/**
	 * Animation frame index; animRunnable wraps it from 3 back to 0.
	 */
	private int animFrame = 0;
	/**
	 * Registered in initWifi and removed in onDestroy; both callbacks do nothing here.
	 */
	private CloudCmdManager.ILinkStateObserver linkStateObserver = new CloudCmdManager.ILinkStateObserver() {
		@Override
		public void onLinkStateChange(boolean isLinked) {
		}

		@Override
		public void onBindSuccess(boolean binded) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enter_wifi_pass_layout);
		initViews();
		initWifi();
	}
	private void initViews() {
		wifiNameInput = (EditText) findViewById(R.id.wifi_name);
		wifiPassInput = (EditText) findViewById(R.id.wifi_pass);
		otherNetLayout = (LinearLayout) findViewById(R.id.step2_other_net);
		enterWifiButton = (TextView) findViewById(R.id.enter_wifi);
		linkTipView = (TextView) findViewById(R.id.link_tip);
		passHiddenToggle = (ImageView) findViewById(R.id.step2_pass_hidden);
		helpView = (TextView) findViewById(R.id.soundwave_two_help);
		backButton = (ImageView) findViewById(R.id.soundwave_two_back);
		videoView = (TextView) findViewById(R.id.enter_wifi_video);
		waitLayout = (LinearLayout) findViewById(R.id.change_wifi_wait_layout);
		changeWifiImage = (ImageView) findViewById(R.id.change_wifi_img);
		TextView titleText = (TextView) findViewById(R.id.soundwave_two_title);
		titleText.setText(getResources().getString(R.string.change_vbox_wifi));
		enterWifiButton.setText(getResources().getString(R.string.change_vbox));
		String tip = "";
		// Link-net mode 2 shows a different tip; the same value also turns off the 5 GHz warning
		// in onClick.
		if (ApplicationPrefsManager.getInstance().getVboxLinkNet() == 2) {
			tip = getString(R.string.afanty_wifi_tip);
			linkTipView.setText(tip);
		} else {
			tip = getString(R.string.connect_wifi_tip);
			linkTipView.setText(tip);
		}
		videoView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		helpView.setOnClickListener(this);
		passHiddenToggle.setOnClickListener(this);
		otherNetLayout.setOnClickListener(this);
		enterWifiButton.setOnClickListener(this);
		// The watcher is attached only to the password field, so the submit button's enabled state
		// is rechecked only when the password changes.
		wifiPassInput.addTextChangedListener(inputWatcher);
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
	
	
	private void initWifi() {
		loadSavedWifiMap();
		// 添加连接状态回调
		CloudCmdManager.getInstance().addLinkStateListener(linkStateObserver);
		CloudCmdManager.getInstance().addListener(cloudCmdListener);
		// The Handler must exist before the enabler and scanner are initialised with it, and
		// before any timeout or animation is posted.
		handler = new Handler();
		togglePasswordVisibility();
		localWifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifiEnabler = new WifiEnabler();
		wifiEnabler.initial(this, handler, localWifiManager, this);
		wifiScan = new WifiScan();
		wifiScan.initial(this, handler, localWifiManager, this);
		// If the radio is off, enable() answers later through onWifiEnabled, which starts the
		// scan. If the radio is on and the system already holds results, they are used right away.
		if (wifiEnabler.isEnabled()) {
			List<ScanResult> results = wifiScan.getScanResults();
			if (null == results || results.isEmpty()) {
				wifiScan.startScan();
			} else {
				handleScanResults(results);
			}
		} else {
			wifiEnabler.enable();
		}
	}
	

	/**
	 * Rebuilds scanResultList from a fresh scan, then fills the name field. The stored network
	 * name wins if it was seen in this scan; otherwise the strongest network is used. A null list
	 * leaves everything unchanged.
	 */
	private void handleScanResults(List<ScanResult> results) {
		if (null == results) {
			return;
		}
		ScanResult result = null;
		scanResultList.clear();
		for (ScanResult res : results) {
			if (StringUtil.isNotBlank(res.SSID) && !res.SSID.startsWith("DingDong")) {
				scanResultList.add(res);
			}
		}
		savedWifiName = ApplicationPrefsManager.getInstance().getWIFIName();
		if (isSsidMissing(savedWifiName)) {
			result = findStrongestResult();
			if (result != null && StringUtil.isNotBlank(result.SSID)) {
				wifiNameInput.setText(result.SSID);
				fillSavedPassword(result.SSID.toString());
			}
		} else {
			wifiNameInput.setText(savedWifiName);
			fillSavedPassword(savedWifiName);
		}
	}

	/**
	 * Picks the network with the highest 0–100 score from calculateSignalLevel. The strict
	 * comparison keeps the first of equal scores. Because the best score starts at 0, networks at
	 * -100 dBm or weaker are never picked, and null is returned if no network scores above 0.
	 */
	private ScanResult findStrongestResult() {
		int rssi0 = 0;
		ScanResult sr0 = null;
		for (ScanResult sr : scanResultList) {
			int rssi = sr.level;
			rssi = calculateSignalLevel(rssi, 100);
			if (rssi > rssi0) {
				rssi0 = rssi;
				sr0 = sr;
			}
		}
		return sr0;
	}
	
	/**
	 * Maps RSSI in dBm linearly onto 0–100: -100 or lower gives 0, -55 or higher gives 100. For
	 * example, -70 gives 100 * 30 / 45 = 66 after truncation. numLevels does not affect the
	 * result.
	 */
	private static int calculateSignalLevel(int rssi, int numLevels) {
		int level = 100;
		if (rssi <= -100) {
			level = 0;
		} else if (rssi < -55) {
			level = (int) ((float) (100) * (rssi - (-100)) / 45);
		}
		return level;
	}
	
	/**
	 * True when the name is null or empty, or when no filtered scan result matches it ignoring
	 * case.
	 */
	private boolean isSsidMissing(String ssid) {
		if (!StringUtil.isEmpty(ssid)) {
			for (ScanResult sr : scanResultList) {
				if (ssid.equalsIgnoreCase(sr.SSID)) {
					return false;
				}
			}
		} else {
			return true;
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.soundwave_two_back:
			finish();
			break;
		case R.id.step2_other_net:
			Intent choseWifiIntent = new Intent(this, LinkNetChooseWIFI.class);
			choseWifiIntent.putExtra("is_from_vbox", true);
			// Request code 39 opens the chooser in vbox mode.
			startActivityForResult(choseWifiIntent, 39);
			break;
		case R.id.step2_pass_hidden:// 切换密码字样的显示
			togglePasswordVisibility();
			break;
		case R.id.enter_wifi:
			final String ssid = wifiNameInput.getText().toString();
			// Cleared first so that a stale match from an earlier click cannot carry over into the
			// dialog's commit callback.
			selectedResult = null;
			if (StringUtil.isNotBlank(ssid)) {
				for (ScanResult sr : scanResultList) {
					// Unlike isSsidMissing, this lookup is case-sensitive, so a typed name that
					// differs only in case is treated as not scanned.
					if (ssid.equals(sr.SSID)) {
						selectedResult = sr;
						break;
					}
				}
				
				String tip = "";
				if (selectedResult != null) {
					int frequency = selectedResult.frequency;
					String ssidCopy = selectedResult.SSID;
					// Warns about 5 GHz when the channel frequency is above 4000 MHz or the name
					// has a -5G/_5G suffix, except in link-net mode 2.
					if (ApplicationPrefsManager.getInstance().getVboxLinkNet() != 2 && (frequency > 4000
							|| ssidCopy.contains("-5G") || ssidCopy.contains("_5G") || ssidCopy.contains("-5g") || ssidCopy.contains("_5g"))) {
						tip = getString(R.string.your_wifi_maybe_5G);
					}
					// Assigned after the 5 GHz check, so a Chinese-character SSID's warning
					// replaces the 5 GHz one.
					if (Util.isHaveChinese(ssid)) {
						tip = getString(R.string.ssid_garbage);
					}
				} else {
					if (Util.isHaveChinese(ssid)) {
						tip = getString(R.string.ssid_garbage);
					}
				}
				
				// Any warning asks for confirmation first. Commit submits anyway and cancel does
				// nothing, so the user stays on this screen.
				if (StringUtil.isNotBlank(tip)) {
					final VboxTipDialog dialog = new VboxTipDialog(SoundWaveStepTwo.this);
					dialog.addListener(new VboxTipDialog.ResetDialogListener() {
						@Override
						public void clickCommit() {
							if (selectedResult != null) {
								String[] splits = selectedResult.BSSID.split(":");
								StringBuffer sb = new StringBuffer();
								for (String s : splits) {
									if (s.length() == 1) {
										s = "0" + s;
									}
									sb.append(s);
								}							
							}
							submitWifiInfo(ssid);
						}
						@Override
						public void clickCancel() {
						}
					});
					dialog.show();
					dialog.initData(tip, getString(R.string.submit), getString(R.string.cancel));
					dialog.initBlackColor();
					dialog.setCanceledOnTouchOutside(false);
				} else {
					submitWifiInfo(ssid);
				}				
			} else {
				ToastUtil.toast(R.string.select_one_wifi);
			}			
			break;
		default:
			break;
		}
	}

	/**
	 * The password is saved before the checks below, so it stays in the map even when a
	 * Chinese-character password or an offline device stops the send.
	 */
	private void submitWifiInfo(String mSsid) {
		saveWifiPassword(mSsid);
		if (StringUtil.isNotEmpty(wifiPassInput.getText().toString()) && Util.isHaveChinese(wifiPassInput.getText().toString())) {
			ToastUtil.toast(getResources().getString(R.string.sound_wave_chinese));
		} else {
			if (!CloudCmdManager.getInstance().isDesConnected()) {
				ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
			} else {
				ApplicationPrefsManager.getInstance().saveWIFIName(mSsid);
				WifiInfo wifiinfo = new com.iflytek.vbox.android.util.WifiInfo();
				wifiinfo.mSsid = mSsid;
				wifiinfo.mPassword = wifiPassInput.getText().toString();
				wifiinfo.mBssid = bssid;
				CloudCmdManager.getInstance().sendWifiInfoCmd(wifiinfo);
				// The command is sent and the local link stopped before the overlay appears. The
				// reply is expected through cloudCmdListener within the 30-second timeout.
				CloudCmdManager.getInstance().stopLocalLink();
				waitLayout.setVisibility(View.VISIBLE);
				handler.postDelayed(timeoutRunnable, 30 * 1000);
				handler.post(animRunnable);
			}
		}
	}

	/**
	 * Swaps between plain and masked display and updates the eye icon. The cursor is then moved to
	 * the end, because changing the transformation method can leave the caret elsewhere.
	 */
	private void togglePasswordVisibility() {
		if (passwordHidden) {
			wifiPassInput.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			passHiddenToggle.setImageResource(R.drawable.open_eyes);
		} else {
			wifiPassInput.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			passHiddenToggle.setImageResource(R.drawable.close_eyes);
		}

		passwordHidden = !passwordHidden;
		wifiPassInput.postInvalidate();
		CharSequence text = wifiPassInput.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode rather than requestCode, so the chooser must finish with result
		// code 39 and an extra named "get_wifi_name" for the name to be taken.
		switch (resultCode) {
		// 选择一个无线网络
		case 39:
			String SSID = data.getExtras().getString("get_wifi_name");
			if (StringUtil.isNotBlank(SSID)) {
				wifiNameInput.setText(SSID);
				fillSavedPassword(SSID);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// While the waiting overlay is visible, back only hides it and cancels the timeout and
		// animation. A second press closes the screen.
		if (waitLayout.getVisibility() == View.VISIBLE) {
			waitLayout.setVisibility(View.GONE);
			handler.removeCallbacks(timeoutRunnable);
			handler.removeCallbacks(animRunnable);
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloudCmdManager.getInstance().removeLinkStateListener(linkStateObserver);
		CloudCmdManager.getInstance().removeListener(cloudCmdListener);
		// Pending callbacks are removed so that they cannot touch views after the activity is
		// destroyed.
		handler.removeCallbacks(timeoutRunnable);
		handler.removeCallbacks(animRunnable);
		// The enabler and scanner are released only when both exist.
		if (wifiEnabler != null && wifiScan != null) {
			wifiEnabler.release();
			wifiScan.release();
		}
	}
	// 打开wifi
	@Override
	public void onWifiEnabled() {
		if (wifiScan != null) {
			wifiScan.startScan();
		}
	}
	// 打开Wifi失败
	@Override
	public void onWifiEnableFailed() {

	}
	// 断开Wifi
	@Override
	public void onWifiDisabled() {
		
	}
	// 扫描Wifi失败
	@Override
	public void onScanError() {
		
	}
	// 扫描wifi超时
	@Override
	public void onScanTimeout() {	
		
	}
	// 扫描Wifi结果
	@Override
	public void onScanResult(List<ScanResult> scanResults) {
		// Each scan result overwrites the name field and password, which can replace what the user
		// typed.
		handleScanResults(scanResults);
	}

	/**
	 * 填入该Wifi已保存的密码
	 */
	private void fillSavedPassword(String ssId) {
		// When no password is saved for the SSID, get returns null and the field is cleared. The
		// cursor is placed at the end of the text.
		if (savedWifiPasswords != null) {
			String savedPass = savedWifiPasswords.get(ssId);
			wifiPassInput.setText(savedPass);
			wifiPassInput.setSelection(wifiPassInput.getText().length());
		}
	}

	/**
	 * 加载本地保存的Wifi密码
	 */
	private void loadSavedWifiMap() {
		String wifiMapUserJson = ApplicationPrefsManager.getInstance().getUserWifiJsonStr();
		if (StringUtil.isNotBlank(wifiMapUserJson)) {
			// Parses the preference JSON into the SSID-to-password map. A blank preference starts
			// an empty map, so later puts have a map to write into.
			savedWifiPasswords = JsonUtil.fromJson(wifiMapUserJson, new TypeToken<HashMap<String, String>>() {
			});
		} else {
			savedWifiPasswords = new HashMap<String, String>();
		}
	}

	private void saveWifiPassword(String ssId) {
		// One entry per SSID, so a new password overwrites the old one before the whole map is
		// stored again as JSON.
		savedWifiPasswords.put(ssId, wifiPassInput.getText().toString());
		String userJsonStr = JsonUtil.toJson(savedWifiPasswords);
		ApplicationPrefsManager.getInstance().saveUserWifiJsonStr(userJsonStr);
	}

	/*********************************** 一些监听 ******************************/
	private ICloundCmdListener cloudCmdListener = new DefaultICloundCmdListener() {
		@Override
		public void onVboxInfo(VboxInfo info) {
			super.onVboxInfo(info);
			// Reports that arrive while no change is pending are ignored. Success means the
			// reported SSID equals the name field exactly; then the activity finishes with result
			// code 40. Any other SSID counts as a failure and closes the overlay.
			if (waitLayout.getVisibility() == View.VISIBLE) {
				LogUtil.v("SoundWaveStepTwo", "onVboxInfo");
				if (wifiNameInput.getText().toString().equals(info.ssid)) {
					ToastUtil.toast(R.string.change_wifi_success);
					setResult(40);
					finish();
				} else {
					ToastUtil.toast(R.string.linknet_failed);
					waitLayout.setVisibility(View.GONE);
					handler.removeCallbacks(timeoutRunnable);
					handler.removeCallbacks(animRunnable);
				}
			}
		}
	};

	/**
	 * Fires 30 seconds after a submit unless a device report or the back key removes it first. It
	 * hides the overlay and reports failure.
	 */
	private Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			waitLayout.setVisibility(View.GONE);
			ToastUtil.toast(R.string.linknet_failed);
		}
	};
	/**
	 * Shows change_wifi1, then 2, then 3, every 333 ms, and reposts itself until its callbacks are
	 * removed.
	 */
	private Runnable animRunnable = new Runnable() {
		@Override
		public void run() {
			if (animFrame == 3) {
				animFrame = 0;
			}
			switch (animFrame) {
			case 0:
				changeWifiImage.setImageResource(R.drawable.change_wifi1);
				break;
			case 1:
				changeWifiImage.setImageResource(R.drawable.change_wifi2);
				break;
			case 2:
				changeWifiImage.setImageResource(R.drawable.change_wifi3);
				break;
			default:
				break;
			}
			animFrame++;
			handler.postDelayed(animRunnable, 333);
		}
	};
	private Handler handler;
	TextWatcher inputWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Enables submit only when both the password and the trimmed network name are
			// non-blank.
			if (StringUtil.isNotBlank(s) && StringUtil.isNotBlank(wifiNameInput.getText().toString().trim())) {
				enterWifiButton.setEnabled(true);
			} else {
				enterWifiButton.setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
