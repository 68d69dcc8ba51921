/*
 * Screen where the user confirms the phone's current Wi-Fi network and enters its password before
 * moving on to the network-linking flow. On create it loads saved SSID-to-password pairs, switches
 * Wi-Fi on or starts a scan, and registers for network-type changes. On resume, and on a switch to
 * Wi-Fi, it fills the name and any saved password from the current connection. The connect button
 * matches the name against the latest scan list, may ask the user to confirm a 5 GHz or
 * Chinese-character warning, then saves the password and starts NewLinkStartActivity with name,
 * password and BSSID.
 */
package com.solvirio.android;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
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
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.customDialog.BaseCustomDialog;
import com.iflytek.vbox.customDialog.CustomDialog;
import com.iflytek.vbox.customDialog.ViewConvertListener;
import com.iflytek.vbox.customDialog.ViewHolder;
import com.iflytek.vbox.dialog.UnlinkWifiDialog;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BatmanLinkNetActivity extends BaseActivity implements
		View.OnClickListener, WifiEnabler.WifiEnablerListener, WifiScan.WifiScanListener {

	private EditText ssidInput; // wifi网络名称
	private EditText passwordInput; // wifi密码
	private WifiEnabler wifiEnabler;
	private WifiScan wifiScan;
	private WifiManager wifiManager;
	private TextView connectButton; // 连接wifi按钮
	/**
	 * initWifi calls setPasswordVisible once, which shows the password as plain text and flips
	 * this to false. From then on it holds whether the next tap will reveal the password.
	 */
	private boolean passwordVisible = true; // 密码是否可见
	
	private ScanResult selectedScan=null;
	/**wifi 的MAC地址 路由器mac地址*/
	private String bssid="";
	private Handler handler;
	/**wifi 列表信息*/
	private List<ScanResult> scanResults = new ArrayList<ScanResult>();

	// 手机的ip地址
	private int ipAddress;
	private boolean linking = false;

	private ImageView passwordToggle; // 密码显示的眼睛图标
	private TextView helpText; // 帮助
	private ImageView backIcon; // 返回图标
	private TextView videoText; // 演示视频文字
	private TextView wifiNameIcon; // 左侧文字
	/**
	 * Keyed by SSID. It is loaded in initWifi and written back as JSON on every connect.
	 */
	private HashMap<String, String> savedPasswords; // 保存之前链接过的wifi和密码（SSID和password）

	private LinearLayout mainLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enter_wifi_pass_layout);
		// initViews only binds the views. It must run before initWifi, which uses passwordInput and
		// passwordToggle.
		initViews();
		initWifi();
	}

	/**
	 * 初始化界面中的控件
	 */
	private void initViews() {
		ssidInput = (EditText) findViewById(R.id.wifi_name);
		ssidInput.setEnabled(false);
		passwordInput = (EditText) findViewById(R.id.wifi_pass);
		connectButton = (TextView) findViewById(R.id.enter_wifi);
		passwordToggle = (ImageView) findViewById(R.id.step2_pass_hidden);
		helpText = (TextView) findViewById(R.id.soundwave_two_help);
		backIcon = (ImageView) findViewById(R.id.soundwave_two_back);
		videoText = (TextView) findViewById(R.id.enter_wifi_video);
		wifiNameIcon = (TextView) findViewById(R.id.enter_wifi_name_icon);
		wifiNameIcon.setVisibility(View.GONE);
		videoText.setOnClickListener(this);
		backIcon.setOnClickListener(this);
		helpText.setOnClickListener(this);
		passwordToggle.setOnClickListener(this);
		connectButton.setOnClickListener(this);
		mainLayout = (LinearLayout) findViewById(R.id.enter_wifi_main);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshWifiInfo();
		/** 移动统计 */
		FlowerCollector.onResume(BatmanLinkNetActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void refreshWifiInfo() {
		// 获取ip地址和当前wifi名称
		WifiManager wifiManager = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		ipAddress = wifiInfo.getIpAddress();
		String wifiName = wifiInfo.getSSID();

		// getSSID returns a readable name wrapped in double quotes, so "Home" becomes Home. After
		// stripping, it matches the savedPasswords keys and the scan SSIDs.
		if (wifiName.startsWith("\"")) {
			wifiName = wifiName.substring(1, wifiName.length() - 1);
		}

		ssidInput.setText(wifiName);

		if (savedPasswords != null) {
			String pass = savedPasswords.get(wifiName);
			passwordInput.setText(pass);
			// Puts the cursor after the restored password.
			passwordInput.setSelection(passwordInput.getText().length());
		}
	}

	@Deprecated
	private void initWifi() {
		loadSavedPasswords();
		NetWorkTypeObservable.getNetWorkInstance().add(netWorkObserver);
		setPasswordVisible();
		handler = new Handler();
		wifiManager = (WifiManager) getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
		wifiEnabler = new WifiEnabler();
		wifiEnabler.initial(this, handler, wifiManager, this);
		wifiScan = new WifiScan();
		wifiScan.initial(this, handler, wifiManager, this);

		// When Wi-Fi is already on, cached results are used at once and a fresh scan is started.
		// Otherwise scanning starts later from onWifiEnabled.
		if (wifiEnabler.isEnabled()) {
			updateScanResults(wifiScan.getScanResults());
			wifiScan.startScan();
		} else {
			wifiEnabler.enable();
		}
	}

	private void updateScanResults(List<ScanResult> scanResults) {
		// A null list leaves the previous results in place. Otherwise the list is replaced,
		// skipping blank SSIDs and any that start with the excluded prefix.
		if (scanResults != null) {
			this.scanResults.clear();
			for (ScanResult r : scanResults) {
				if (StringUtil.isNotBlank(r.SSID)) {
					if (!r.SSID.startsWith("DingDong")) {
						this.scanResults.add(r);
					}
				}
			}
		}
	}

	private boolean isWifiConnected() {
		return ((ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
	}

	private void showUnlinkDialog() {
		UnlinkWifiDialog dialog = new UnlinkWifiDialog(this);
		dialog.addListener(new UnlinkWifiDialog.UnlinkWifiDialogListener() {

			@Override
			public void clickCommit() {
				// Opens the system Wi-Fi settings only if the phone is still off Wi-Fi when the
				// user confirms.
				if (!isWifiConnected()) {
					Intent intent = new Intent(
							Settings.ACTION_WIFI_SETTINGS);
					startActivity(intent);
				}

			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// 返回
		case R.id.soundwave_two_back:
			finish();
			break;
		// 点击密码可见图标
		case R.id.step2_pass_hidden:
			setPasswordVisible();
			break;
		case R.id.enter_wifi:
			// The connect flow continues only while the phone is on Wi-Fi; otherwise the unlink
			// dialog is shown.
			if (!isWifiConnected()) {
				showUnlinkDialog();
			} else {
				final String ssid = ssidInput.getText().toString();
				 // Both fields are reset on every tap because the dialog's listeners read them
				 // later instead of copies.
				 selectedScan=null;
				warningMessage = "";
				if (StringUtil.isNotBlank(ssid)) {
					for (ScanResult r : scanResults) {
						if (ssid.equals(r.SSID)) {
							selectedScan = r;
							break;
						}
					}
					if (selectedScan != null) {
						int freq = selectedScan.frequency;
						String qSSID = selectedScan.SSID;
						// Frequencies above 4000 MHz are in the 5 GHz band, so 5180 warns and 2437
						// does not. Name markers such as _5G also warn. The 5G warning takes
						// precedence over the Chinese-name warning when both apply.
						if (freq > 4000 || qSSID.contains("-5G")
								|| qSSID.contains("_5G")
								|| qSSID.contains("-5g")
								|| qSSID.contains("_5g")) {
							warningMessage = getString(R.string.your_wifi_maybe_5G);
						} else if (Util.isHaveChinese(ssid)) {
							warningMessage = getString(R.string.ssid_garbage);
						}
					} else {
						// A name missing from the scan list can only get the Chinese-name warning.
						if (Util.isHaveChinese(ssid)) {
							warningMessage = getString(R.string.ssid_garbage);
						}
					}
					
					// Any warning asks for confirmation: OK still connects, and Cancel only closes
					// the dialog.
					if (StringUtil.isNotBlank(warningMessage)) {
						CustomDialog warningDialog = CustomDialog.init();
						warningDialog.setLayoutId(
								R.layout.dialog_content_with_two_button_layout)
								.setConvertListener(new ViewConvertListener() {

									@Override
									public void convertView(ViewHolder holder,
											final BaseCustomDialog customDialog) {

										holder.setText(R.id.btn_cancel,
												getString(R.string.cancel));
										holder.setText(R.id.btn_ok,
												getString(R.string.submit));
										holder.setText(R.id.tv_content,
												warningMessage);

										holder.setOnClickListener(R.id.btn_ok,
												new View.OnClickListener() {

													@Override
													public void onClick(
															View view) {
														if (selectedScan != null) {
															// BSSID 去掉冒号，单个字符补0
															String selBssid=selectedScan.BSSID;
															// Turns the BSSID into 12 hex digits by dropping the
															// colons and padding one-digit groups, so
															// 0:1a:2b:3c:4d:5e becomes 001a2b3c4d5e.
															String[] bhs=selBssid.split(":");
															StringBuffer sb=new StringBuffer();
															for (String bh : bhs) {
																if(bh.length()==1){
																	bh="0"+bh;
																}
																sb.append(bh);
															}
															bssid=sb.toString();
														}
														connectWifi(ssid);
														customDialog.dismiss();
													}
												});
										holder.setOnClickListener(
												R.id.btn_cancel,
												new View.OnClickListener() {

													@Override
													public void onClick(
															View view) {
														customDialog.dismiss();
													}
												});
									}
								}).show(getSupportFragmentManager());
					} else {
						// No warning means an empty BSSID is sent.
						bssid="";
						connectWifi(ssid);
					}
				} else {
					ToastUtil.toast(R.string.select_one_wifi);
				}
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Kept as a field rather than a local so the dialog's convertView can read it when the dialog
	 * builds its view.
	 */
	private String warningMessage = "";

	/**
	 * 连接wifi
	 */
	private void connectWifi(String wifiName) {
		// The password is stored before leaving, so refreshWifiInfo can refill it for this SSID
		// the next time it runs.
		savePassword(wifiName);

		ApplicationPrefsManager.getInstance().saveWIFIName(wifiName);

		// ---- 跳转到联网页面 ----//
		Intent intent = new Intent(this,
				NewLinkStartActivity.class);
		intent.putExtra("wifiName", wifiName);
		intent.putExtra("wifiPassw",passwordInput.getText().toString());
		intent.putExtra("wifibssid", bssid);
		startActivity(intent);

	}

	private void savePassword(String wifiName) {
		// Overwrites any earlier password for the same SSID and persists the whole map.
		savedPasswords.put(wifiName, passwordInput.getText().toString());
		ApplicationPrefsManager.getInstance().saveUserWifiJsonStr(
				JsonUtil.toJson(savedPasswords));
	}

	/**
	 * 加载已保存的wifi密码
	 */
	private void loadSavedPasswords() {
		String json = ApplicationPrefsManager.getInstance()
				.getUserWifiJsonStr();
		// A blank stored string gives an empty map, so savePassword always has a map to put into.
		if (StringUtil.isNotBlank(json)) {
			savedPasswords = JsonUtil.fromJson(json,
					new TypeToken<HashMap<String, String>>() {
					});
		} else {
			savedPasswords = new HashMap<String, String>();
		}
	}

	/**
	 * 切换密码的可见状态
	 */
	private void setPasswordVisible()  
	{  
		if(passwordVisible){  
		// When the flag is set, the text is shown plainly with the open-eyes icon; otherwise it is
		// masked with the closed-eyes icon.
		passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());  
		passwordToggle.setImageResource(R.drawable.open_eyes);  	
		}  
		else{  
		passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());  
		passwordToggle.setImageResource(R.drawable.close_eyes);   
		}  
		passwordVisible = !passwordVisible; 
		passwordInput.postInvalidate(); 
		
		//光标移到密码末尾
		Editable editable = passwordInput.getText();  
		if(editable instanceof Spannable){  
		Spannable spanText = (Spannable)editable;  
		Selection.setSelection(spanText, editable.length());  
		}  
	}  
	
	@Override
	public void onScanResult(List<ScanResult> scanResults) {
		updateScanResults(scanResults);
	}

	@Override
	public void onScanError() {
	}

	@Override
	public void onScanTimeout() {
	}

	@Override
	public void onWifiEnabled() {
		// Starts scanning once Wi-Fi has been switched on by the enable call in initWifi.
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
	protected void onDestroy() {
		// The observer is removed first, so onNetWorkChange can no longer reach refreshWifiInfo on
		// a destroyed screen.
		NetWorkTypeObservable.getNetWorkInstance().remore(netWorkObserver);
		super.onDestroy();
		linking = false;
		// Released only when both exist, which is the case once initWifi has run.
		if (wifiEnabler != null && wifiScan != null) {
			wifiEnabler.release();
			wifiScan.release();
		}
	}

	NetWorkTypeObservable.NetWorkTypeObserver netWorkObserver = new NetWorkTypeObservable.NetWorkTypeObserver() {

		@Override
		public void onNetWorkException() {

		}

		@Override
		public void onNetWorkConnectError() {

		}

		@Override
		public void onNetWorkChange(int newWorkType) {
			// 5 表示切换到了wifi
			if (newWorkType == 5) {
				// Refills the name and any saved password for the network just joined.
				refreshWifiInfo();
			}
		}

		@Override
		public void onNetInterruption() {

		}
	};
}
