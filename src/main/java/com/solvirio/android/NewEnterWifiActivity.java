/*
 * Collects a Wi-Fi name and password and hands them, with an optional BSSID, to
 * NewLinkStartActivity. On create it loads saved passwords from preferences, then checks that the
 * GPS provider is on and that fine-location permission is granted before initWifi starts the
 * enabler and scanner. Scan results arrive either from the cache right away or through
 * onScanResult after onWifiEnabled starts a scan. handleScanResults filters them into scanResults
 * and prefills the name and saved password. The connect click checks the name against that same
 * list before goToLinkStart saves the password and name and moves on.
 */
package com.solvirio.android;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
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
import com.iflytek.vbox.customDialog.BaseCustomDialog;
import com.iflytek.vbox.customDialog.CustomDialog;
import com.iflytek.vbox.customDialog.ViewConvertListener;
import com.iflytek.vbox.customDialog.ViewHolder;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.solvirio.android.permission.PermissionHelper;
import com.solvirio.android.permission.PermissionMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 输入wifi名称和密码
 */
public class NewEnterWifiActivity extends BaseActivity implements View.OnClickListener,
        WifiEnabler.WifiEnablerListener,  WifiScan.WifiScanListener{
    private EditText wifiNameInput;
    private EditText wifiPassInput;
    private LinearLayout otherNetLayout;
    private TextView enterWifiButton;
    private ImageView passwordToggle;
    private ImageView backButton;
    
    /**
     * Last Wi-Fi name read from preferences; it is only used while prefilling the name field.
     */
    private String wifiName;
    /**
     * BSSID of the chosen network with its colons removed, sent as the "wifibssid" extra; it is
     * set to empty when no warning dialog was shown.
     */
    private String bssid;
    private Handler handler;
    private WifiScan wifiScan;
    private WifiManager wifiManager;
    private WifiEnabler wifiEnabler;
    /**
     * SSID-to-password map, loaded from preferences as JSON in loadSavedPasswords and written back
     * on each goToLinkStart.
     */
    private HashMap<String, String> savedPasswords;
    /**
     * Filtered scan list used by the prefill, the strongest-network pick and the connect-button
     * lookup; it is rebuilt on each handleScanResults.
     */
    private List<ScanResult> scanResults = new ArrayList<ScanResult>();
    
    /**
     * Starts true so the togglePasswordVisibility call in checkLocationAndStart shows the password
     * as plain text and flips this flag to false.
     */
    private boolean passwordVisible = true;
    private ScanResult selectedResult = null;
    /**
     * Non-empty only when the connect click found a warning; its text is shown in the confirmation
     * dialog.
     */
    private String errorMessage = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_enter_wifi_pass_layout);
        // The views must exist first, because checkLocationAndStart toggles the password field and
        // may prefill the name.
        initViews();
        checkLocationAndStart();
     }
    
	private void initViews() {
		wifiNameInput = (EditText) findViewById(R.id.wifi_name);
		wifiPassInput = (EditText) findViewById(R.id.wifi_pass);
		otherNetLayout = (LinearLayout) findViewById(R.id.step2_other_net);
		enterWifiButton = (TextView) findViewById(R.id.enter_wifi);
		passwordToggle = (ImageView) findViewById(R.id.step2_pass_hidden);
		backButton = (ImageView) findViewById(R.id.soundwave_two_back);
		backButton.setOnClickListener(this);
		passwordToggle.setOnClickListener(this);
		otherNetLayout.setOnClickListener(this);
		enterWifiButton.setOnClickListener(this);
		wifiPassInput.addTextChangedListener(wifiNameWatcher);
		wifiNameInput.addTextChangedListener(wifiNameWatcher);
	}
	
	/**
	 * On the password and name fields: enables the connect button only while the password and the name are
	 * not blank.
	 */
	TextWatcher wifiNameWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Both fields share this watcher, so editing either one re-checks both.
			if (StringUtil.isNotBlank(wifiPassInput.getText().toString())  && StringUtil.isNotBlank(wifiNameInput.getText().toString().trim())) {
				enterWifiButton.setEnabled(true);
			} else {
				enterWifiButton.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	
	/**
	 * Set when the user confirms the dialog for a permanently denied permission, so the next
	 * onResume clears it and asks for the permission again.
	 */
	private boolean needsPermissionRetry = false;
	private void requestLocationPermission() {
		PermissionHelper.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }).setListener(new PermissionHelper.PermissionResultListener() {
			@Override
			public void onPermissionResult(boolean isGranted, boolean hasAlwaysDenied) {
				LogUtil.d("AndPermission", "isGranted = "+isGranted + "  hasAlwaysDenied = "+hasAlwaysDenied);
				// Three outcomes: a grant starts Wi-Fi setup; a permanent denial shows the revoke
				// dialog; a single denial shows an explanation dialog whose authorize button calls
				// this method again.
				if (isGranted) {
					initWifi();
					LogUtil.d("AndPermission", "0");
				} else if (hasAlwaysDenied) {
					LogUtil.d("AndPermission", "1");
					PermissionHelper.showRevokeDialog(PermissionMessages.locationServiceTip, getSupportFragmentManager(), new PermissionHelper.RevokeListener() {
						@Override
						public void onRevokeResult(boolean isOk) {
							LogUtil.d("AndPermission", "2");
							if (!isOk) {
								LogUtil.d("AndPermission", "3");
								return;
							}
							needsPermissionRetry = true;
							LogUtil.d("AndPermission", "4");
						}
					});
				} else {
					LogUtil.d("AndPermission", "5");
					needsPermissionRetry = false;
					PermissionHelper.showPermissionDialog(PermissionMessages.locationTip, getSupportFragmentManager(), new PermissionHelper.PermissionDialogListener() {
						@Override
						public void onAuthorize() {
							requestLocationPermission();
						}
						@Override
						public void onCancel() {
						}
					});
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		FlowerCollector.onResume(this);
		// The flag is cleared before the request, so a later resume does not repeat the request
		// unless the flag is set again.
		if (needsPermissionRetry) {
			needsPermissionRetry = false;
			requestLocationPermission();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(this);
	}
	private void checkLocationAndStart() {
		loadSavedPasswords();
		togglePasswordVisibility();
		LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is checked; when it is off, the user sees a one-button message and
		// no scan starts.
		boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		LogUtil.d("location", "enabled = "+enabled);
		if (enabled) {
			int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
			if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
				LogUtil.d("location", "有权限");
				initWifi();
			} else {
				LogUtil.d("location", "没有权限");
				requestLocationPermission();
			}
		} else {
			showMessageDialog(PermissionMessages.locationServiceTip);
		}
	}

	private void initWifi() {
		try {
			// The Handler and WifiManager are shared by the enabler and the scanner, and both
			// report back to this activity as their listener.
			handler = new Handler();
			wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			wifiEnabler = new WifiEnabler();
			wifiEnabler.initial(NewEnterWifiActivity.this, handler, wifiManager, NewEnterWifiActivity.this);
			wifiScan = new WifiScan();
			wifiScan.initial(NewEnterWifiActivity.this, handler, wifiManager, NewEnterWifiActivity.this);
			// With Wi-Fi on, cached results are used at once; otherwise enabling it leads to
			// onWifiEnabled, which starts a scan whose results come back through onScanResult.
			if (wifiEnabler.isEnabled()) {
				List<ScanResult> scanResultList = wifiScan.getScanResults();
				if (scanResultList != null && !scanResultList.isEmpty()) {
					handleScanResults(scanResultList);
				}
			} else {
				wifiEnabler.enable();
			}
		} catch (Exception e) {
		}
	}

	private void showMessageDialog(final String message) {
		// A one-button dialog titled with the message, which cannot be dismissed by touching
		// outside it.
		CustomDialog.init().setLayoutId(R.layout.dialog_with_title_content_one_button_layout)
		.setConvertListener(new ViewConvertListener() {
			@Override
			protected void convertView(ViewHolder holder, final BaseCustomDialog dialog) {
				holder.setText(R.id.tv_title, message);
				holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		}).setOutCancel(false).show(getSupportFragmentManager());
	}

	private void handleScanResults(List<ScanResult> resultList) {
		if (resultList != null) {
			// Clearing first means each callback replaces the list instead of appending
			// duplicates.
			scanResults.clear();
			for (ScanResult scanResult : resultList) {
				// Networks with a blank SSID and SSIDs starting with the excluded prefix are
				// dropped.
				if (StringUtil.isNotBlank(scanResult.SSID) && !scanResult.SSID.startsWith("DingDong")) {
					scanResults.add(scanResult);
				}
			}
			wifiName = ApplicationPrefsManager.getInstance().getWIFIName();
			// A remembered name is reused only if it appears in the current scan, compared without
			// case; otherwise the strongest 2.4 GHz network is proposed, and nothing is filled if
			// none qualifies.
			if (isSsidNotScanned(wifiName)) {
				ScanResult strongestResult = findStrongestResult();
				if (strongestResult != null && StringUtil.isNotBlank(strongestResult.SSID)) {
					wifiNameInput.setText(strongestResult.SSID);
					wifiNameInput.setSelection(strongestResult.SSID.length());
					fillSavedPassword(strongestResult.SSID.toString());
				}
			} else {
				wifiNameInput.setText(wifiName);
				wifiNameInput.setSelection(wifiName.length());
				fillSavedPassword(wifiName);
			}
		}
	}

	private ScanResult findStrongestResult() {
		// Starting at 0 with a strict comparison means a network at 0 percent (RSSI -100 or lower)
		// is never chosen, and on a tie the first one seen is kept.
		int maxRssi = 0;
		ScanResult strongest = null;
		for (ScanResult result : scanResults) {
			int percent = rssiToPercent(result.level, 100);
			// Only results below 4000 MHz, which is the 2.4 GHz band, qualify.
			if (percent > maxRssi && result.frequency < 4000) {
				maxRssi = percent;
				strongest = result;
			}
		}
		return strongest;
	}

	/**
	 * Maps RSSI linearly from -100..-55 dBm to 0..100 and clamps values outside that range; for
	 * example -70 gives (-70 + 100) * 100 / 45 = 66.67, truncated to 66.
	 */
	private static int rssiToPercent(int rssi, int max) {
		if (rssi <= -100) {
			return 0;

		} else if (rssi >= -55) {
			return 100;

		} else {
			float input = rssi + 100;
			float percentage = 100 * input / 45;
			return (int) percentage;
		}
	}

	private boolean isSsidNotScanned(String targetSsid) {
		// A null or empty target counts as not scanned, so the caller falls back to the strongest
		// network.
		if (!StringUtil.isEmpty(targetSsid)) {
			for (ScanResult result : scanResults) {
				if (targetSsid.equalsIgnoreCase(result.SSID)) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.soundwave_two_back: {
			finishPage();
			break;
		}
		case R.id.step2_other_net: {
			// Opens the network picker with request code 39; the chosen name comes back through
			// onActivityResult.
			startActivityForResult(new Intent(NewEnterWifiActivity.this, LinkNetChooseWIFI.class), 39);
			break;
		}
		case R.id.step2_pass_hidden: {
			togglePasswordVisibility();
			break;
		}
		case R.id.enter_wifi: {
			// The name is final because the OK listener of the dialog reads it later.
			final String name = wifiNameInput.getText().toString();
			// Both values are reset on each click so a warning from an earlier click does not
			// carry over.
			selectedResult = null;
			errorMessage = "";
			if (StringUtil.isNotBlank(name)) {
				for (ScanResult scanResult : scanResults) {
					// Exact, case-sensitive match, unlike the comparison in isSsidNotScanned.
					if (name.equals(scanResult.SSID)) {
						selectedResult = scanResult;
						break;
					}
				}
				if (selectedResult != null) {
					int frequency = selectedResult.frequency;
					String ssid = selectedResult.SSID;
					// A frequency above 4000 MHz or a 5G suffix in the SSID produces the 5 GHz
					// warning; this check comes before the Util.isHaveChinese check, so only one
					// warning is shown.
					if (frequency > 4000 || ssid.contains("-5G") || ssid.contains("_5G") || ssid.contains("-5g") || ssid.contains("_5g")) {
						errorMessage = getString(R.string.your_wifi_maybe_5G);
					} else if (Util.isHaveChinese(name)) {
						errorMessage = getString(R.string.ssid_garbage);
					}
				} else if (Util.isHaveChinese(name)) {
					// A name that is not in the scan list is only checked with Util.isHaveChinese;
					// if that gives no warning, the flow continues with an empty BSSID.
					errorMessage = getString(R.string.ssid_garbage);
				}
				if (StringUtil.isNotBlank(errorMessage)) {
					CustomDialog.init().setLayoutId(R.layout.dialog_content_with_two_button_layout)
					.setConvertListener(new ViewConvertListener() {
						@Override
						public void convertView(ViewHolder holder, final BaseCustomDialog dialog) {
							holder.setText(R.id.btn_cancel, getString(R.string.cancel));
							holder.setText(R.id.btn_ok, getString(R.string.submit));
							holder.setText(R.id.tv_content, errorMessage);
							holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Confirming the warning continues anyway, using the BSSID of
									// the first scan entry with exactly this SSID.
									for (ScanResult scanResult: scanResults) {
										if (!name.equals(scanResult.SSID)) {
											continue;
										}
										String[] split = scanResult.BSSID.split(":");
										StringBuffer stringBuffer = new StringBuffer();
										for(String key : split){
											// Pads single-character groups and drops the colons,
											// so "0:1a:b:3c:4d:5e" becomes "001a0b3c4d5e".
											if(key.length()==1){
												key = 0 + key;
											}
											stringBuffer.append(key);
										}
										bssid = stringBuffer.toString();
										break;
									}
									goToLinkStart(name);
									dialog.dismiss();
								}
							});
							holder.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
						}
					}).show(getSupportFragmentManager());
					// Stops here; navigation happens only if the user confirms the dialog.
					return;
				}
			} else {
				ToastUtil.toast(getString(R.string.select_one_wifi));
				return;
			}
			// When there is no warning, no BSSID is sent.
			bssid = "";
			goToLinkStart(name);
			break;
		}
		}
	}
	
	@Override
	public void onBackPressed() {
		finishPage();
	}
	
	private void finishPage() {
		finish();
	}
	
	private void goToLinkStart(final String wifiName) {
		// The password is saved under this name before leaving, and the name becomes the one
		// remembered for the next prefill.
		savePassword(wifiName);
		ApplicationPrefsManager.getInstance().saveWIFIName(wifiName);
		Intent intent = new Intent(NewEnterWifiActivity.this, NewLinkStartActivity.class);
		intent.putExtra("wifiName", wifiName);
		// The password is read from the field at call time, not from the saved map.
		intent.putExtra("wifiPassw", wifiPassInput.getText().toString());
		intent.putExtra("wifibssid", bssid);
		startActivity(intent);
	}
	
	/**
	 * Each call switches between plain text and masked input and swaps the eye icon, then puts the
	 * cursor back at the end of the text.
	 */
	private void togglePasswordVisibility() {
		if (passwordVisible) {
			wifiPassInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			passwordToggle.setImageResource(R.drawable.open_eyes);
		} else {
			wifiPassInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			passwordToggle.setImageResource(R.drawable.close_eyes);
		}
		passwordVisible = !passwordVisible;
		wifiPassInput.postInvalidate();
		Editable editable = wifiPassInput.getText();
		if (editable instanceof Spannable) {
			Selection.setSelection((Spannable) editable, editable.length());
		}
	}

	private void fillSavedPassword(String ssid) {
		if (savedPasswords != null) {
			// An SSID with no saved entry gives null, which leaves the password field empty.
			String password = savedPasswords.get(ssid);
			wifiPassInput.setText(password);
			wifiPassInput.setSelection(wifiPassInput.getText().length());
		}
	}
	
	private void savePassword(String ssid) {
		try {
			// Replaces any earlier password for the same SSID, then serializes and stores the
			// whole map again.
			savedPasswords.put(ssid, wifiPassInput.getText().toString());
			ApplicationPrefsManager.getInstance().saveUserWifiJsonStr(JsonUtil.toJson(savedPasswords));
		} catch (Exception e) {
		}
	}
	
	private void loadSavedPasswords() {
		String savedJson = ApplicationPrefsManager.getInstance().getUserWifiJsonStr();
		if (StringUtil.isNotBlank(savedJson)) {
			// The anonymous TypeToken keeps the generic map type for Gson deserialization.
			savedPasswords = JsonUtil.fromJson(savedJson, new TypeToken<HashMap<String, String>>() {});
		} else {
			savedPasswords = new HashMap<String, String>();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 39:
			Bundle bundle = data.getExtras();
			// A blank name from the picker leaves the current fields unchanged.
			String name = bundle.getString("get_wifi_name");
			if (StringUtil.isNotBlank(name)) {
				wifiNameInput.setText(name);
				wifiNameInput.setSelection(name.length());
				fillSavedPassword(name);
			}
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both helpers exist only after initWifi has run, so nothing is released when the location
		// or permission check stopped setup.
		if (wifiEnabler != null && wifiScan != null) {
			wifiEnabler.release();
			wifiScan.release();
		}
	}
	
	@Override
	public void onWifiEnabled() {
		// Called by the enabler once Wi-Fi is on; the scan reports its results through
		// onScanResult.
		if (wifiScan != null) {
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
	public void onScanResult(List<ScanResult> resultList) {
		// Each new scan runs the prefill again, which can replace a name the user has already
		// typed.
		handleScanResults(resultList);
	}
}
