/*
 * Collects the Wi-Fi name and password for linking a device, then opens the next setup screen with
 * them. Setup loads saved per-SSID passwords and registers a network observer. If GPS is on and
 * location permission is granted, it starts a BLE scan and Wi-Fi enabling and scanning. The Wi-Fi
 * scan list and the BLE device-found flag are shared state that the confirm button reads later.
 * The SSID field is refilled from the current connection on every resume and on network change.
 * Confirm checks the connection and warns about SSIDs with Chinese characters. It then saves the
 * password and opens step two if a BLE device was found, otherwise step three.
 */
package com.solvirio.android;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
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
import com.iflytek.vbox.android.ble.BleGatt;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.customDialog.BaseCustomDialog;
import com.iflytek.vbox.customDialog.CustomDialog;
import com.iflytek.vbox.customDialog.ViewConvertListener;
import com.iflytek.vbox.customDialog.ViewHolder;
import com.iflytek.vbox.dialog.UnlinkWifiDialog;
import com.iflytek.vbox.dialog.VboxTipDialog;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.solvirio.android.permission.PermissionHelper;
import com.solvirio.android.permission.PermissionMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AfantyLinkOneActivity extends BaseActivity implements View.OnClickListener, WifiEnabler.WifiEnablerListener, WifiScan.WifiScanListener {

	private LinearLayout mainLayout;
	private EditText wifiNameEdit;
	private EditText wifiPassEdit;
	private TextView enterWifiButton;
	private ImageView passHiddenIcon;
	private TextView helpText;
	private ImageView backIcon;
	private TextView videoText;
	private WifiEnabler wifiEnabler;
	private WifiScan wifiScan;
	private WifiManager wifiManager;
	/**
	 * Filled only by updateScanResults. The confirm button reads it to find the ScanResult whose
	 * SSID equals the displayed name.
	 */
	private List<ScanResult> scanResults = new ArrayList<ScanResult>();
	/**
	 * Flipped by each togglePasswordVisibility call. startWifiSetup calls it once at start, so the
	 * field begins in plain text with the open-eyes icon, and this flag begins as false.
	 */
	private boolean passwordHidden = true;
	private int ipAddress;
	/**
	 * Compact BSSID sent as the wifibssid extra. It is empty unless the Chinese-SSID dialog was
	 * confirmed for a name found in scanResults.
	 */
	private String bssid = "";
	private ScanResult selectedScanResult = null;
	/**
	 * Static, so the BleGatt reference outlives this activity. onDestroy releases it and removes
	 * bleListener.
	 */
	private static BleGatt bleGatt;
	private boolean active = false;
	/**
	 * Set by bleListener.onDeviceFind once any device is reported. In goNextPage it decides
	 * whether step two or step three opens.
	 */
	private boolean foundDevice = false;
	/**
	 * Maps SSID to password. It is loaded in startWifiSetup before the first onResume and written
	 * back to prefs in full by saveWifiPassword.
	 */
	private HashMap<String,String> savedWifiPasswords;
	private TextView wifiNameIcon;
	private Handler handler;
	/** 为 true 时，onResume 中会重新请求定位权限 */
	private boolean pendingConnect = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enter_wifi_pass_layout);
		
		initViews();
		// Runs before the first onResume, so savedWifiPasswords exists when refreshWifiInfo first
		// looks up a password.
		startWifiSetup();
	}

	private void initViews() {
		wifiNameEdit = (EditText) this.findViewById(R.id.wifi_name);
		wifiNameEdit.setEnabled(false);
		wifiPassEdit = (EditText) this.findViewById(R.id.wifi_pass);
		enterWifiButton = (TextView) this.findViewById(R.id.enter_wifi);
		passHiddenIcon = (ImageView) this.findViewById(R.id.step2_pass_hidden);
		helpText = (TextView) this.findViewById(R.id.soundwave_two_help);
		backIcon = (ImageView) this.findViewById(R.id.soundwave_two_back);
		videoText = (TextView) this.findViewById(R.id.enter_wifi_video);
		wifiNameIcon = (TextView) this.findViewById(R.id.enter_wifi_name_icon);
		wifiNameIcon.setVisibility(View.GONE);

		videoText.setOnClickListener(this);
		backIcon.setOnClickListener(this);
		helpText.setOnClickListener(this);
		passHiddenIcon.setOnClickListener(this);
		enterWifiButton.setOnClickListener(this);

		mainLayout = (LinearLayout) findViewById(R.id.enter_wifi_main);
		TextView linkTip = (TextView) this.findViewById(R.id.link_tip);
		linkTip.setText(R.string.afanty_wifi_tip);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the current SSID and its saved password whenever the screen comes back to the
		// front.
		refreshWifiInfo();
		FlowerCollector.onResume(this);
		
		//再次走定位权限检查流程
		if (pendingConnect) {
			// Cleared before asking, so one resume triggers one request. A later positive revoke
			// dialog result can set it again.
			pendingConnect = false;
			requestLocationPermission();
		}

	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void refreshWifiInfo() {
		// 获取当前wifi名称
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Connection info is read only when Wi-Fi is not disabled; otherwise the name and password
		// fields keep their previous values.
		if (WifiManager.WIFI_STATE_DISABLED != wifiManager.getWifiState()) {
			
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			ipAddress = wifiInfo.getIpAddress();
			String wifiName = wifiInfo.getSSID();
			// Strips the quotes getSSID wraps around a name, e.g. "Home" becomes Home. The last
			// character is dropped whenever the first is a quote.
			if (wifiName.startsWith("\"")) {
				wifiName = wifiName.substring(1, wifiName.length() - 1);
			}
			wifiNameEdit.setText(wifiName);
			if(savedWifiPasswords != null){
				// An SSID with no saved entry yields null, which leaves the password field empty.
				// The cursor is then moved to the end of the text.
				String userPasswd = savedWifiPasswords.get(wifiName);
				wifiPassEdit.setText(userPasswd);
				wifiPassEdit.setSelection(wifiPassEdit.getText().length());
			}
		}

	}

	/**
	 * Registered in startWifiSetup and removed in onDestroy. Only network-class changes are acted
	 * on.
	 */
	NetWorkTypeObservable.NetWorkTypeObserver netWorkObserver = new NetWorkTypeObservable.NetWorkTypeObserver() {
		@Override
		public void onNetWorkException() {
		}

		@Override
		public void onNetWorkConnectError() {
		}

		@Override
		public void onNetWorkChange(int netWorkClass) {
			// 5 表示切换到了wifi
			if (netWorkClass == 5) {
				refreshWifiInfo();
			}
		}

		@Override
		public void onNetInterruption() {
		}
	};

	/** 启动wifi 设置 */
	private void startWifiSetup() {
		loadSavedWifiPasswords();

		// 加入网络变化监听
		NetWorkTypeObservable.getNetWorkInstance().add(netWorkObserver);
		// First toggle: flips passwordHidden from true to false and shows the password as plain
		// text.
		togglePasswordVisibility();

		// 初始化并启动BLE
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// With GPS off, only a tip dialog appears. Neither BLE nor the Wi-Fi helpers start, so
		// foundDevice stays false and scanResults stays empty.
		boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		LogUtil.d("AndroidBlue", "enabled = " + enabled);

		if (enabled) {
			//如果已经获取到授权，启动流程
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				LogUtil.d("AndroidBlue", "有权限");
				this.initBleAndWifi();
			} else {
				LogUtil.d("AndroidBlue", "没有权限");
				//没有权限去请求
				this.requestLocationPermission();
			}
		} else {
			// GPS 未开启，提示用户
			showTipDialog(PermissionMessages.bluetoothLocationTip);
		}

	}
    /**
     * Shows a one-button dialog with the given text as its title. Touching outside does not close
     * it, and OK only dismisses it.
     */
    private void showTipDialog(String tip){
        CustomDialog.init().setLayoutId(R.layout.dialog_with_title_content_one_button_layout).setConvertListener(new ViewConvertListener() {
            @Override
            protected void convertView(ViewHolder holder, final BaseCustomDialog dialog) {
                holder.setText(R.id.tv_title,tip);
                holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }).setOutCancel(false).show(getSupportFragmentManager());
    }

	/**
	 * Reached only once location permission is granted. BLE scanning starts later from
	 * onInitResult. Wi-Fi either scans at once, after seeding scanResults from cached results, or
	 * is enabled first and then scanned from onWifiEnabled.
	 */
	private void initBleAndWifi() {
		bleGatt = BleGatt.getInstance();

		// 注册蓝牙回调
		bleGatt.addListener(bleListener);
		bleGatt.init(this, bleListener);

		// 初始化并启动wifi
		try{
			handler = new Handler();
			wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			wifiEnabler = new WifiEnabler();
			wifiEnabler.initial(this, handler, wifiManager, this);
			wifiScan = new WifiScan();
			wifiScan.initial(this, handler, wifiManager, this);

			// 开启wifi
			if (wifiEnabler.isEnabled()) {
				updateScanResults(wifiScan.getScanResults());
				wifiScan.startScan(); // 启动扫描
			} else {
				wifiEnabler.enable();
			}
		} catch (Exception e){
		}
		
	}
	
	/**
	 * 请求定位权限
	 */
	private void requestLocationPermission() {
		// A grant leads to initBleAndWifi. A permanent denial shows the revoke dialog, and its
		// positive result sets pendingConnect so onResume asks again. An ordinary denial shows a
		// dialog whose authorize button repeats this request.
		PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
				.setListener(new PermissionHelper.PermissionResultListener() {
					@Override
					public void onPermissionResult(boolean isGranted, boolean hasAlwaysDenied) {
						LogUtil.d("AndPermission", "isGranted = " + isGranted + "  hasAlwaysDenied = " + hasAlwaysDenied);
						if (isGranted) {
							initBleAndWifi();
							LogUtil.d("AndPermission", "0");
						} else {
							// 撤销了权限或者没有这个权限
							if(hasAlwaysDenied){
								LogUtil.d("AndPermission", "1");
								PermissionHelper.showRevokeDialog(PermissionMessages.bluetoothLocationTip, getSupportFragmentManager(), new PermissionHelper.RevokeListener() {
									@Override
									public void onRevokeResult(boolean isRevoked) {
										LogUtil.d("AndPermission", "2");
										if (isRevoked) {
											pendingConnect = true;
											LogUtil.d("AndPermission", "4");
										} else {
											LogUtil.d("AndPermission", "3");
										}
									}
								});
							} else {
								LogUtil.d("AndPermission", "5");
								pendingConnect = false;
								PermissionHelper.showPermissionDialog(PermissionMessages.bluetoothLocationTip, getSupportFragmentManager(), new PermissionHelper.PermissionDialogListener() {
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
					}
				});
	}
	
	/** 更新扫描到的wifi列表 */
	private void updateScanResults(List<ScanResult> result) {
		// A null result leaves the previous list untouched. Otherwise the list is rebuilt,
		// dropping blank SSIDs and any SSID that starts with the wifiP prefix.
		if (result != null) {
			scanResults.clear();
			// 排除热点
			String wifiP = "DingDong";
			for (ScanResult scan : result) {
				if (StringUtil.isNotBlank(scan.SSID)) {
					 if (!scan.SSID.startsWith(wifiP)) {
						 scanResults.add(scan);
					 }
				}
			}
		}
	}

	/**
	 * 检测wifi是否连接上
	 * 
	 * @return
	 */
	private boolean isWifiConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		;
		NetworkInfo mWifi = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Checks only the Wi-Fi network type, so a mobile-data connection counts as not connected.
		return mWifi.isConnected();
	}
	
	private void showUnlinkWifiDialog(){
		UnlinkWifiDialog mDialog = new UnlinkWifiDialog(this);
		mDialog.addListener(new UnlinkWifiDialog.UnlinkWifiDialogListener() {
			
			@Override
			public void clickCommit() {	
				// Wi-Fi settings open only if Wi-Fi is still disconnected when the dialog is
				// confirmed.
				if (!isWifiConnected()) {
					Intent intent = new Intent(
							Settings.ACTION_WIFI_SETTINGS);
					startActivity(intent);
				}
			}
		});
		mDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.soundwave_two_back: {
			finish();
		}
			break;
		case R.id.step2_pass_hidden: {
			// 更换图标，切换明文和密文
			togglePasswordVisibility();
		}

			break;
		case R.id.enter_wifi: {
			
			// Checks run in order: Wi-Fi connection, then a non-blank name, then the
			// Chinese-character warning. The first two stop before goNextPage is reached.
			if (!isWifiConnected()) {
				showUnlinkWifiDialog();
				return;
			}
			
			final String wifiName = wifiNameEdit.getText().toString();
			
			String dialogTipText = "";
			// Reset so a match from an earlier tap cannot carry into this one.
			selectedScanResult = null;
			if (StringUtil.isNotBlank(wifiName)) {
				
				for (ScanResult scanResult : scanResults) {
					if (wifiName.equals(scanResult.SSID)) {
						selectedScanResult = scanResult;
						break;
					}
				}
				if(selectedScanResult != null){
					int currentFrequency = selectedScanResult.frequency;
					String currentSSID = selectedScanResult.SSID;
					// A name with Chinese characters gets the same warning text whether or not it
					// was found in the scan list.
					if (Util.isHaveChinese(wifiName)) {
						dialogTipText = getString(R.string.ssid_garbage);
					}
				}else{
					if (Util.isHaveChinese(wifiName)) {
						dialogTipText = getString(R.string.ssid_garbage);
					}
				}
				
				if (StringUtil.isNotBlank(dialogTipText)) {
					VboxTipDialog mDialog = new VboxTipDialog(this);
					mDialog.addListener(new VboxTipDialog.ResetDialogListener() {
						@Override
						public void clickCommit() {
							if(selectedScanResult != null){
								// Builds a compact BSSID by zero-padding each colon-separated
								// part, e.g. 0:1a:2b:3c:4d:5e becomes 001a2b3c4d5e. Without a scan
								// match, bssid keeps its previous value.
								String[] ar = selectedScanResult.BSSID.split(":");
								StringBuffer sb = new StringBuffer();
								for (String string : ar) {
									if(string.length() == 1){
										string = "0" + string;
									}
									sb.append(string);
								}
								bssid = sb.toString();
							}
							goNextPage(wifiName);
						}

						@Override
						public void clickCancel() {

						}
					});
					mDialog.show();
					mDialog.initData(dialogTipText, getString(R.string.submit), getString(R.string.cancel)); 
					mDialog.initBlackColor();
					mDialog.setCanceledOnTouchOutside(false);
					
					// Navigation waits for the dialog; cancel leaves the user on this screen.
					return;
				}

				// Without a warning, an empty BSSID is sent.
				bssid="";
				goNextPage(wifiName);

			} else {
				ToastUtil.toast(R.string.select_one_wifi);
			}
		}
			break;
		}
	}

	private void goNextPage(String wifiName) {
		// Stores the password under this SSID before leaving, so refreshWifiInfo can refill it
		// next time.
		saveWifiPassword(wifiName);
		
		ApplicationPrefsManager.getInstance().saveWIFIName(wifiName);

		// 检查蓝牙，跳转
		if (foundDevice) {
			Intent intent = new Intent(this, AfantyLinkTwoActivity.class);
			intent.putExtra("wifiName", wifiName);
			intent.putExtra("wifiPassw", wifiPassEdit.getText().toString());
			intent.putExtra("wifibssid", bssid);
			startActivity(intent);
		} else {
			// 没有蓝牙，直接网络配置
			Intent intent = new Intent(this, AfantyLinkThreeActivity.class);
			intent.putExtra("wifiName", wifiName);
			intent.putExtra("wifiPassw", wifiPassEdit.getText().toString());
			intent.putExtra("wifibssid", bssid);
			startActivity(intent);
		}
	}
	
	/**保存当前连接的wifi以及相对应的密码*/
	private void saveWifiPassword(String wifiName){
		// Overwrites any earlier password for the same SSID, then persists the whole map as one
		// JSON string.
		savedWifiPasswords.put(wifiName, wifiPassEdit.getText().toString());
		String wifiJsonStr = JsonUtil.toJson(savedWifiPasswords);
		ApplicationPrefsManager.getInstance().saveUserWifiJsonStr(wifiJsonStr);
	}
	
	/**加载之前保存的wifi和相应的密码*/
	private void loadSavedWifiPasswords(){
		String wifiJsonStr = ApplicationPrefsManager.getInstance().getUserWifiJsonStr();
		// A blank pref gives an empty map, so later get and put calls always have a map to work
		// on.
		if(StringUtil.isNotBlank(wifiJsonStr)){
			savedWifiPasswords = JsonUtil.fromJson(wifiJsonStr,
					new TypeToken<HashMap<String, String>>() {});
		}else{
			savedWifiPasswords = new HashMap<String, String>();
		}
	}

	/** 密码输入框中的明文密文 */
	private void togglePasswordVisibility() {
		if (this.passwordHidden) {
			this.wifiPassEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			passHiddenIcon.setImageResource(R.drawable.open_eyes);
		} else {
			this.wifiPassEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			passHiddenIcon.setImageResource(R.drawable.close_eyes);
		}
		this.passwordHidden = !this.passwordHidden;
		this.wifiPassEdit.postInvalidate();
		// Change the cursor position
		Editable text = this.wifiPassEdit.getText();
		if ((text instanceof Spannable)) {
			// Moves the cursor back to the end after the transformation is swapped.
			Selection.setSelection((Spannable) text, text.length());
		}
	}

	private BleGatt.BleGattListener bleListener = new BleGatt.BleGattListener() {
		@Override
		public void onInitResult(int status) {
			// Scanning starts only on status 0. Any other status leaves BLE idle and foundDevice
			// false.
			if (status == 0) {
				LogUtil.e("AndroidBlue", "AfantyLinkNetSearchActivity onInitResult");
				bleGatt.startScan();
			}
		}

		@Override
		public void onDeviceFind(BleDevice device) {
			LogUtil.e("AndroidBlue", "AfantyLinkNetSearchActivity onDeviceFind =" + device.getSn());
			foundDevice = true;
		}

		@Override
		public void onFailed() {
		}

		@Override
		public void onDeviceMsg(String msg) {

		}

		@Override
		public void onWifiConnected() {

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		active = false;
		// Both helpers are created together in initBleAndWifi. They are null when GPS or
		// permission stopped setup.
		if (wifiEnabler != null && wifiScan != null) {
			wifiEnabler.release();
			wifiScan.release();
		}
		foundDevice = false;
		if (bleGatt != null) {
			bleGatt.release();
			bleGatt.removeListener(bleListener);
		}
		// 移除网络变化监听
		NetWorkTypeObservable.getNetWorkInstance().remore(netWorkObserver);
		
	};

	@Override
	public void onScanError() {

	}

	@Override
	public void onScanTimeout() {

	}

	@Override
	public void onScanResult(List<ScanResult> result) {
		updateScanResults(result);
	}

	@Override
	public void onWifiEnabled() {
		// The scan started here reports through onScanResult, which rebuilds scanResults.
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
	

}
