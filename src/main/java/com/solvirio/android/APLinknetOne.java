/*
 * Collects the Wi-Fi name and password the speaker should join and hands them to APLinknetTwo.
 * onCreate reads the name, password and BSSID extras and starts APLinknetTwo with them at once. It
 * then fills the form with the password and launches a background scan. The user can pick another
 * network through LinkNetChooseWIFI, whose answer returns in onActivityResult and replaces the
 * name field. Connect checks the name, asks for confirmation when it contains Chinese or garbled
 * characters, and starts APLinknetTwo again with the typed values.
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
import com.iflytek.vbox.android.util.ChineseCharUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.WifiHelper;
import com.iflytek.vbox.dialog.ConfirmDialog;
import com.iflytek.vbox.embedded.common.AppConfig;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class APLinknetOne extends BaseActivity implements View.OnClickListener {

    /**
     * Handle to the background scan, kept so onDestroy can cancel it.
     */
    AsyncTask scanTask;
    List<ScanResult> scanResults = new ArrayList<ScanResult>();

    /**
     * ssid为空或不在扫描结果中时返回true
     */
    static boolean isSsidNotScanned (APLinknetOne activity, String ssid) {
	if (StringUtil.isEmpty(ssid)) {
	    return true;
	}
	for (ScanResult scanResult : activity.scanResults) {
	    if (ssid.equalsIgnoreCase(scanResult.SSID)) {
		return false;
	    }
	}
	return true;
    }

    /**
     * 查找信号最强的热点，信号强度换算为0到100
     */
    static ScanResult findStrongestResult (APLinknetOne activity) {
	// Maps each level in dBm to a percent: -100 or lower gives 0, -55 or higher gives 100, and
	// values between use (level + 100) * 100 / 45 truncated. For example, -70 gives 30 * 100 / 45
	// = 66. A result replaces the best one only when strictly stronger, so ties keep the earlier
	// result. Null is returned for an empty list or when every result maps to 0.
	ScanResult best = null;
	int bestPercent = 0;
	for (ScanResult scanResult : activity.scanResults) {
	    int level = scanResult.level;
	    int percent;
	    if (level <= -100) {
		percent = 0;
	    } else if (level >= -55) {
		percent = 100;
	    } else {
		percent = (int) ((level + 100) * 100.0F / 45.0F);
	    }
	    if (percent > bestPercent) {
		bestPercent = percent;
		best = scanResult;
	    }
	}
	return best;
    }

    /**
     * 密码输入框
     */
    private EditText passwordEdit;

    /**
     * 显示隐藏密码
     */
    private ImageView passHiddenToggle;
    /**
     * 为true时，下次点击将显示密码
     */
    private boolean passwordVisible = true;

    /**
     * 当前wifi名称
     */
    EditText wifiNameEdit;

    /**
     * 其他网络连接按钮
     */
    private LinearLayout otherNetLayout;

    /**
     * 音浪帮助
     */
    private TextView soundwaveHelpButton;

    /**
     * 返回按钮
     */
    private ImageView soundwaveBackButton;

    /**
     * 连接按钮
     */
    TextView connectButton;

    private Handler handler;

    private TextView videoButton;
    private TextView callButton;
    WifiHelper wifiHelper;

    private String wifiName;
    private String wifiPassword;
    String wifiBssid;
    String currentSsid;
    TextWatcher textWatcher = new InputTextWatcher(this);

    /**
     * 本页面初始化
     */
    @Override
    protected void onCreate (Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.enter_wifi_pass_layout);

	Intent intent = getIntent();
	wifiName = intent.getExtras().getString("wifiName", "");
	wifiPassword = intent.getExtras().getString("wifiPassw", "");
	wifiBssid = intent.getExtras().getString("wifibssid", "");

	// APLinknetTwo is started immediately with the values received, before this screen's own views
	// are set up. The intent variable is reused for that launch.
	intent = new Intent(this, APLinknetTwo.class);
	intent.putExtra("wifiName", wifiName);
	intent.putExtra("wifiPassw", wifiPassword);
	intent.putExtra("wifibssid", wifiBssid);
	startActivity(intent);

	handler = new Handler();

	wifiNameEdit = (EditText) findViewById(R.id.wifi_name);
	passwordEdit = (EditText) findViewById(R.id.wifi_pass);
	otherNetLayout = (LinearLayout) findViewById(R.id.step2_other_net);
	connectButton = (TextView) findViewById(R.id.enter_wifi);
	passHiddenToggle = (ImageView) findViewById(R.id.step2_pass_hidden);
	soundwaveHelpButton = (TextView) findViewById(R.id.soundwave_two_help);
	soundwaveBackButton = (ImageView) findViewById(R.id.soundwave_two_back);
	videoButton = (TextView) findViewById(R.id.enter_wifi_video);
	callButton = (TextView) findViewById(R.id.link_net_call_text);
	findViewById(R.id.enter_wifi_call_layout).setVisibility(View.VISIBLE);

	callButton.setOnClickListener(this);
	videoButton.setOnClickListener(this);

	soundwaveBackButton.setOnClickListener(this);
	soundwaveHelpButton.setOnClickListener(this);
	passHiddenToggle.setOnClickListener(this);
	otherNetLayout.setOnClickListener(this);
	connectButton.setOnClickListener(this);
	passwordEdit.addTextChangedListener(textWatcher);

	// The password is filled in before the toggle runs, so the toggle's cursor handling places the
	// caret at the end of this text.
	passwordEdit.setText(wifiPassword);

	// With passwordVisible initially true, this first call shows the password in plain text and
	// flips the flag. The first tap on the eye icon therefore hides it.
	togglePasswordVisibility();

	wifiHelper = new WifiHelper(this);
	scanTask = new WifiScanTask(this).execute();
    }

    @Override
    protected void onResume () {
	super.onResume();
	// 统计相关
	FlowerCollector.onResume(this);
    }

    @Override
    protected void onPause () {
	super.onPause();
	// 统计相关
	FlowerCollector.onPause(this);
    }

    /**
     * 各个监听器
     */
    @Override
    public void onClick (View v) {
	switch (v.getId()) {
	    case R.id.soundwave_two_back:
		finish();
		break;
	    case R.id.soundwave_two_help:
		startActivity(new Intent(this, SoundWaveTipActivity.class));
		break;
	    case R.id.step2_other_net:
		// 列出所有wifi
		Intent intent = new Intent(this, LinkNetChooseWIFI.class);
		// This number is also what onActivityResult checks. That check compares the result code,
		// so the chooser has to return this value as its result code for the pick to apply.
		startActivityForResult(intent, 2442561);
		break;
	    case R.id.step2_pass_hidden:
		togglePasswordVisibility();
		break;
	    case R.id.enter_wifi:
		// 输入一个密码，执行wifi连接操作
		String selectedSsid = wifiNameEdit.getText().toString();
		if (StringUtil.isNotEmpty((CharSequence) selectedSsid)) {
		    // Names flagged by ChineseCharUtil need confirmation first. The dialog's listener
		    // receives the chosen name, and tapping outside does not dismiss the dialog.
		    if (ChineseCharUtil.hasChineseOrGarbled(selectedSsid)) {
			ConfirmDialog dialog = new ConfirmDialog(this, "检测到中文或乱码，可能无法正常联网，是否依然连接？", "确定", "取消");
			dialog.listener = new ChineseSsidConfirmListener(this, selectedSsid);
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
		    } else {
			// The BSSID received from the previous screen is cleared, so only the name identifies
			// the network that is sent on.
			wifiBssid = "";
			connectWifi(selectedSsid);
		    }
		} else {
		    ToastUtil.show("请选择一个wifi");
		}
		break;
	    case R.id.enter_wifi_video:
		// 播放入网视频
		if (StringUtil.isNotEmpty((CharSequence) AppConfig.getConfig().getVideoUrl())) {
		    Uri uri = Uri.parse(AppConfig.getConfig().getVideoUrl());
		    Intent videoIntent = new Intent(Intent.ACTION_VIEW, uri);
		    startActivity(videoIntent);
		}
		break;
	    case R.id.link_net_call_text:
		Intent callIntent = new Intent("android.intent.action.DIAL");
		callIntent.setData(Uri.parse("tel:4000000000"));
		startActivity(callIntent);
		break;
	    default:
		break;
	}
    }

    /**
     * 返回键
     */
    @Override
    public void onBackPressed () {
	finish();
    }

    Runnable delayedTask = new ConnectTimeoutTask(this);

    /**
     * wifi连接
     */
    final void connectWifi (String ssid) {
	// The chosen name is saved in AppConfig, and the password is read from the field at click time
	// rather than taken from the value received in onCreate. This screen stays open underneath
	// APLinknetTwo.
	AppConfig.getConfig().setWifiName(ssid);
	Intent intent = new Intent(APLinknetOne.this, APLinknetTwo.class);
	intent.putExtra("wifiName", ssid);
	intent.putExtra("wifiPassw", passwordEdit.getText().toString());
	intent.putExtra("wifibssid", wifiBssid);
	startActivity(intent);
    }

    /**
     * 点击隐藏密码
     */
    private void togglePasswordVisibility () {
	// passwordVisible means the next call shows the text. HideReturnsTransformationMethod shows
	// plain text with the open-eyes icon; PasswordTransformationMethod masks it and shows the
	// closed-eyes icon.
	if (passwordVisible) {
	    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
	    passHiddenToggle.setImageResource(R.drawable.open_eyes);
	} else {
	    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
	    passHiddenToggle.setImageResource(R.drawable.close_eyes);
	}

	passwordVisible = !passwordVisible;

	passwordEdit.postInvalidate();
	// Once we change the text transformation method, it will reset the
	// cursor to the beginning. This sets it back to the end.
	CharSequence text = passwordEdit.getText();
	if (text instanceof Spannable) {
	    Selection.setSelection((Spannable) text, text.length());
	}
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	switch (resultCode) {
	    case 2442561:
		// An empty or missing name leaves the current field text unchanged.
		String ssid = data.getExtras().getString("get_wifi_name", "");
		if (StringUtil.isNotEmpty((CharSequence) ssid)) {
		    wifiNameEdit.setText(ssid);
		}
		break;
	    default:
		break;
	}
    }

    @Override
    protected void onDestroy () {
	super.onDestroy();
	if (null != scanTask) {
	    // cancel(false) does not interrupt a scan already running, but the task is marked
	    // cancelled, so AsyncTask delivers onCancelled instead of onPostExecute.
	    scanTask.cancel(false);
	}
    }
}
