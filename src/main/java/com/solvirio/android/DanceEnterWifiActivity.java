/*
 * Lets the user confirm the Wi-Fi name and password the device should join, then hands the
 * connection attempt to the cloud command manager. onCreate fills the password from the wifiPassw
 * extra, wires the clickable views to onClick and starts WifiScanTask2; scanResults is the list
 * the two static helpers read. The confirm button checks the name, asks for confirmation in a
 * dialog when it holds Chinese text, and otherwise calls connectWifi, which saves the name, shows
 * a waiting dialog and registers ConnectResultCallback. Leaving by back returns result code 55215
 * with the finish extra set, which the dance step screens treat as a request to close too.
 */
package com.solvirio.android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.ChineseCheckUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.WifiHelper;
import com.iflytek.vbox.dialog.ConfirmDialog;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.CommonConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导，直接进入wifi密码页
 */
@SuppressLint("NewApi")
public class DanceEnterWifiActivity extends BaseActivity implements View.OnClickListener{
	private ImageView passHiddenToggle;
	EditText wifiNameInput;
	EditText wifiPassInput;
	private LinearLayout otherNetLayout;
	TextView enterWifiButton;
	private ImageView backView;
	private TextView enterWifiVideoView;
	String wifiName;
	private String wifiPassword;
	WifiHelper netConfigHelper;
	private TextView soundwaveHelpView;
	private Handler uiHandler ;
	/**
	 * Read by isNotInScanResults and findStrongestScanResult; it starts empty, so until entries
	 * are added the first reports every name as missing and the second returns null.
	 */
	List<ScanResult> scanResults = new ArrayList<ScanResult>();
	AsyncTask scanTask;
	/**
	 * Says what the next toggle will do: true means the next togglePasswordVisiblity call shows
	 * plain text, after which the flag flips.
	 */
	private boolean passwordVisiable = true;//显示明码
	TextWatcher passwordTextWatcher = new PasswordTextWatcher2(this);
	Runnable wifiRefreshRunnable = new WifiRefreshRunnable(this);

	/**
	 * 扫描列表中没有该名称的wifi时返回true
	 */
	static boolean isNotInScanResults(DanceEnterWifiActivity activity, String ssid) {
		// A null or empty name skips the loop and counts as not found; matching ignores case, so
		// "Home" matches a scan entry "HOME".
		if (!StringUtil.isEmpty(ssid)) {
			for (ScanResult scanResult : activity.scanResults) {
				if (ssid.equalsIgnoreCase(scanResult.SSID)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 返回扫描列表中信号最强的wifi
	 */
	static ScanResult findStrongestScanResult(DanceEnterWifiActivity activity) {
		ScanResult strongest = null;
		// Starting at 0 with a strict greater-than means networks at -100 dBm or below (0 percent)
		// are never picked, ties keep the earlier entry, and an empty list gives null.
		int bestPercent = 0;
		for (ScanResult scanResult : activity.scanResults) {
			int level = scanResult.level;
			int percent;
			// Maps dBm linearly onto 0..100 between -100 and -55; for example -70 gives 30 * 100 /
			// 45 = 66.67, truncated to 66.
			if (level <= -100) {
				percent = 0;
			} else if (level >= -55) {
				percent = 100;
			} else {
				percent = (int) ((level + 100) * 100.0F / 45.0F);
			}
			if (percent > bestPercent) {
				bestPercent = percent;
				strongest = scanResult;
			}
		}
		return strongest;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enter_wifi_pass_layout);
		// getExtras() must be non-null, so the launching intent has to carry a bundle; a missing
		// wifiPassw falls back to an empty string.
		wifiPassword = getIntent().getExtras().getString("wifiPassw", "");
		uiHandler = new Handler();
		wifiNameInput = (EditText) findViewById(R.id.wifi_name);
		wifiPassInput = (EditText) findViewById(R.id.wifi_pass);
		otherNetLayout = (LinearLayout) findViewById(R.id.step2_other_net);
		enterWifiButton = (TextView) findViewById(R.id.enter_wifi);
		passHiddenToggle = (ImageView) findViewById(R.id.step2_pass_hidden);
		soundwaveHelpView = (TextView)findViewById(R.id.soundwave_two_help);
		backView = (ImageView)findViewById(R.id.soundwave_two_back);
		enterWifiVideoView = (TextView)findViewById(R.id.enter_wifi_video);
		enterWifiVideoView.setOnClickListener(this);
		backView.setOnClickListener(this);
		soundwaveHelpView.setOnClickListener(this);
		passHiddenToggle.setOnClickListener(this);
		otherNetLayout.setOnClickListener(this);
		enterWifiButton.setOnClickListener(this);
		// The watcher is attached before setText so it also sees the prefilled password. Forcing
		// the flag to true before toggling starts the field in plain text and leaves the flag
		// false, so the first tap on the eye icon masks it.
		wifiPassInput.addTextChangedListener(passwordTextWatcher);
		passwordVisiable=true;//默认明文
		togglePasswordVisiblity();
		wifiPassInput.setText(wifiPassword);
		netConfigHelper = new WifiHelper(this);
		// The task reference is kept so onDestroy can cancel it.
		scanTask = new WifiScanTask2(this).execute();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		FlowerCollector.onResume(DanceEnterWifiActivity.this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(DanceEnterWifiActivity.this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.soundwave_two_back:
			finishWithResult();
			break;
		case R.id.soundwave_two_help:
			Intent soundWaveHelpIntent = new Intent(DanceEnterWifiActivity.this,SoundWaveTipActivity.class);
			startActivity(soundWaveHelpIntent);
			break;
		case R.id.step2_other_net:
			Intent enterWifiChooseIntent = new Intent(DanceEnterWifiActivity.this,LinkNetChooseWIFI.class);
			startActivityForResult(enterWifiChooseIntent, 2442561);
			break;
		case R.id.step2_pass_hidden:
			togglePasswordVisiblity();
			break;
		case R.id.enter_wifi:
			String wifiName = wifiNameInput.getText().toString();
			// An empty name stops here with a toast; a name with Chinese characters needs
			// confirmation in the dialog, whose ChineseWarningCallback keeps the name for the
			// connect step.
			if(StringUtil.isNotEmpty((CharSequence)wifiName)){
				if(ChineseCheckUtil.containsChinese(wifiName)){
					ConfirmDialog mEidtDialog = new ConfirmDialog(DanceEnterWifiActivity.this, "检测到中文或乱码，可能无法正常联网，是否依然连接？", "确定", "取消");
					mEidtDialog.callback = new ChineseWarningCallback(this, wifiName);
					mEidtDialog.show();
					mEidtDialog.setCanceledOnTouchOutside(false);
				}else{
					connectWifi(wifiName);
				}
			}else{
				ToastUtil.show("请选择一个wifi");
			}
			
			break;
		case R.id.enter_wifi_video:
			// Opens the guide video in whatever app handles the URL; nothing happens when no URL
			// is configured.
			if(StringUtil.isNotEmpty((CharSequence)CommonConfig.getInstance().getGuideVideoUrl())){
				Uri uri =  Uri.parse(CommonConfig.getInstance().getGuideVideoUrl());  
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}	
	
	@Override
	public void onBackPressed() {
		finishWithResult();
	}
	
	private void finishWithResult() {
		Intent mIntent = new Intent();
		// Result code 55215 with finishExtra true is what DanceStateStepOne and DanceStateStepTwo
		// check before closing themselves as well.
		mIntent.putExtra(SoundWaveStepOne.finishExtra, true);
		setResult(55215, mIntent);
		finish();
	}
	
	/**
	 * 点击确定连接wifi，调用接口
	 * @param wifiName
	 */
	final void connectWifi(String wifiName){
		// A blank password and a password without Chinese characters take the same path; only a
		// password containing Chinese text is refused with a toast, and then nothing is
		// registered. The password is not passed on here; the callback receives the activity.
		if(StringUtil.isNotBlank(wifiPassInput.getText().toString())){
			if(ChineseCheckUtil.containsChinese(wifiPassInput.getText().toString())){
				ToastUtil.show(getResources().getString(R.string.sound_wave_chinese));
			}else{
				CommonConfig.getInstance().setWifiName(wifiName);
				showWaitingDialog(0);
				CloudCmdManager.getInstance().addListener(new ConnectResultCallback(this));
			}
		}else{
			CommonConfig.getInstance().setWifiName(wifiName);
			showWaitingDialog(0);
			CloudCmdManager.getInstance().addListener(new ConnectResultCallback(this));
		}
		
	}
	
	
	private void togglePasswordVisiblity() {
		if (passwordVisiable) {
			wifiPassInput
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
			passHiddenToggle.setImageResource(R.drawable.open_eyes);
		} else {
			wifiPassInput
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
			passHiddenToggle.setImageResource(R.drawable.close_eyes);
		}
		passwordVisiable = !passwordVisiable;
		// Changing the transformation method can move the caret, so it is put back at the end of
		// the text, e.g. at position 8 after 8 characters.
		wifiPassInput.postInvalidate();
		CharSequence charSequence = wifiPassInput.getText();
		if (charSequence instanceof Spannable) {
			Selection.setSelection((Spannable) charSequence,charSequence.length());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode: only a result code of 2442561 with a non-empty get_wifi_name
		// extra replaces the name field, and data must then be non-null; any other result leaves
		// the field as it is.
		switch (resultCode) {
		case 2442561:
			String wifiName = data.getExtras().getString("get_wifi_name", "");
			if(StringUtil.isNotEmpty((CharSequence)wifiName)){
				wifiNameInput.setText(wifiName);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(scanTask!=null){
			// cancel(false) lets a running doInBackground finish, but AsyncTask then calls
			// onCancelled instead of onPostExecute.
			scanTask.cancel(false);
		}
	}
	
}
