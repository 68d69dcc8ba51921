/*
 * Drives the hotspot stage of network setup: the phone finds the speaker's own hotspot, joins it,
 * and sends the home Wi-Fi name, password and BSSID through ApConnectMgr. startScan shows the
 * progress views and posts timed tasks on the handler. scanWifi repeats every 5 s through message
 * 1001 until a hotspot with the expected prefix appears. It joins a single hotspot directly and
 * offers a popup list when there are several. When the speaker answers in onSendWifiSuccess, the
 * local session stops and the phone joins the home network. The linked and scanning flags and the
 * handler's pending tasks are the state these paths share.
 */
package com.solvirio.android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.localcmd.ApConnectMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.WifiConnectUtil;
import com.iflytek.vbox.android.util.WifiHelper;
import com.iflytek.vbox.android.util.WifiInfo;
import com.iflytek.vbox.android.util.WifiLinkInfo;
import com.iflytek.vbox.android.view.ProgressWheel;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.AppConfig;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class APLinknetTwo extends BaseActivity implements Handler.Callback, View.OnClickListener,
	ApConnectMgr.ILocalCmdListener {
    Runnable retryScanTask = new ScanRetryTask(this);
    CloudCmdManager.StateListener soundWaveListener = new SoundWaveStateListener(this);
    /**
     * Progress animation state, reset to step 0 and speed 6 by each startScan.
     */
    int progressStep = 0;
    float progressSpeed = 0;
    // 扫描超时处理
    Runnable scanTimeoutTask = new ScanTimeoutTask(this);
    // 扫描完成并搜索失败的处理
    Runnable scanFailTask = new ScanFailTask(this);
    Runnable startProgressTask = new ProgressStartTask(this);
    private TextView tipText;
    private ImageView backButton;
    // 再试一次
    private TextView relinkButton;
    private TextView relinkTextView;

    private List<ScanResult> scanResults = new ArrayList<ScanResult>();
    // 热点列表
    private List<ScanResult> hotspotResults = null;
    List<String> hotspotNames = new ArrayList<String>();
    /**
     * Once true, scanWifi no longer reschedules, connects or shows the list. markLinked sets it.
     */
    boolean linked = false;

    static void dismissHotspotPopup (APLinknetTwo activity) {
	if (activity.hotspotPopup != null && activity.hotspotPopup.isShowing()) {
	    activity.hotspotPopup.dismiss();
	}
    }

    static void startSoundWaveStepOne (APLinknetTwo activity) {
	Intent intent = new Intent(activity, SoundWaveStepOne.class);
	intent.putExtra("link_result", true);
	activity.startActivity(intent);
    }

    static boolean markLinked (APLinknetTwo activity) {
	activity.linked = true;
	return true;
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.ap_linknet_three_layout);

	// Static flag shared by every instance of this screen. It is set here and cleared in
	// onDestroy.
	ScanFailTask.active = true;
	// 获取上一个页面的数据
	Intent intent = getIntent();
	wifiName = intent.getExtras().getString("wifiName", "");
	wifiPassword = intent.getExtras().getString("wifiPassw", "");
	bssid = intent.getExtras().getString("wifibssid", "");

	// The home network details go into a WifiLinkInfo that connectToHotspot copies into the
	// message for the speaker.
	wifiInfo = new WifiLinkInfo();
	wifiInfo.ssid = wifiName;
	wifiInfo.password = wifiPassword;
	wifiInfo.bssid = bssid;

	handler = new Handler(this);
	wifiHelper = new WifiHelper(this);
	hotspotAdapter = new HotspotAdapter();

	relinkButton = (TextView) findViewById(R.id.scan_hot_relink);
	relinkButton.setOnClickListener(this);
	relinkTextView = (TextView) findViewById(R.id.sound_net_relink);
	backButton = (ImageView) findViewById(R.id.aplink_two_back);
	progressWheel = (ProgressWheel) findViewById(R.id.progressBarTwo);
	tipText = (TextView) findViewById(R.id.tip_text);
	linkStatusText = (TextView) findViewById(R.id.link_net_ing);
	backButton.setOnClickListener(this);
	startScan();
	// Scanning starts before this screen registers as the ApConnectMgr listener. The speaker's
	// replies arrive in onSendWifiSuccess.
	ApConnectMgr.getInstance().setListener(this);
    }
    final void scanWifi () {
	// 获取全部扫描结果
	wifiHelper.startScan();
	// Results are read right after the scan request, so they may come from an earlier scan. The 5
	// s repeat picks up newer ones.
	scanResults = wifiHelper.getScanResults();

	// 查找音箱的热点
	hotspotResults = new ArrayList<ScanResult>();
	wifiHelper.disconnect();
	String ssid;
	for (ScanResult sr : scanResults) {
	    ssid = sr.SSID;
	    // Only SSIDs starting with this fixed prefix count as speaker hotspots, and the match is
	    // case-sensitive.
	    if (ssid.startsWith("DingDong")) {
		hotspotResults.add(sr);
	    }
	}
	// 重建名称数据
	hotspotNames = new ArrayList<String>();
	if (hotspotResults.size() > 0) {
	    for (ScanResult sr : hotspotResults) {
		ssid = sr.SSID;
		hotspotNames.add(ssid);
	    }
	}
	// 选择数据
	switch (hotspotResults.size()) {
	    case 0:
		if (!linked) {
		    handler.sendEmptyMessageDelayed(1001, 5000);
		}
		break;
	    case 1:
		if (!linked) {
		    handler.removeMessages(1001);
		    connectToHotspot(hotspotResults.get(0).SSID);
		}
		break;
	    default:
		// 显示热点列表，让用户进行选择
		if (!linked) {
		    handler.removeMessages(1001);
		    showRetry();
		    hotspotAdapter.notifyDataSetChanged();
		    // The popup is built once and reused. Giving it a background drawable and focus is
		    // what lets a touch outside close it.
		    if (null == hotspotPopup) {
			View view = getLayoutInflater().inflate(R.layout.scan_show_vbox_hot, null, false);
			hotspotList = (ListView) view.findViewById(R.id.show_hot_listview);
			hotspotList.setAdapter(hotspotAdapter);
			hotspotList.setOnItemClickListener(hotspotItemClickListener);
			hotspotPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			hotspotPopup.setAnimationStyle(R.style.IVBoxAnimationFade);
			hotspotPopup.setBackgroundDrawable(new BitmapDrawable());
			hotspotPopup.setFocusable(true);
			hotspotPopup.setOutsideTouchable(true);
			hotspotPopup.update();
		    }
		    hotspotPopup.showAtLocation((View) findViewById(R.id.link_step_two_main), Gravity.BOTTOM, 0, 0);
		}
		break;
	}
    }
    private ListView hotspotList;
    private HotspotAdapter hotspotAdapter;
    AdapterView.OnItemClickListener hotspotItemClickListener = new HotspotItemClickListener(this);
    WifiHelper wifiHelper;
    Handler handler;
    final class HotspotRowHolder {
	public TextView numberText;
    }
    /**
     * Rows read hotspotNames directly. scanWifi replaces that list on every pass, so
     * notifyDataSetChanged must follow before the list is shown again.
     */
    final class HotspotAdapter extends BaseAdapter {
	@Override
	public final int getCount () {
	    return hotspotNames.size();
	}

	@Override
	public final Object getItem (int position) {
	    return hotspotNames.get(position);
	}

	@Override
	public final long getItemId (int position) {
	    return position;
	}

	@Override
	public final View getView (int position, View convertView, ViewGroup parent) {
	    // A recycled row keeps its holder in the view tag, so the TextView is not looked up again.
	    HotspotRowHolder holder;
	    if (convertView == null) {
		holder = new HotspotRowHolder();
		convertView = LayoutInflater.from(APLinknetTwo.this).inflate(R.layout.list_row_spinner_numbers, null);
		holder.numberText = (TextView) convertView.findViewById(R.id.tv_number);
		convertView.setTag(holder);
	    } else {
		holder = (HotspotRowHolder) convertView.getTag();
	    }
	    holder.numberText.setText(hotspotNames.get(position));
	    return convertView;
	}
    }
    PopupWindow hotspotPopup = null;
    // 进度条处理实体
    ProgressWheel progressWheel;
    String wifiName;
    String wifiPassword;
    private String bssid;
    private WifiLinkInfo wifiInfo;
    // 提示语
    private TextView linkStatusText;

    // 开始扫描
    private void startScan () {
	// Resets the screen to its scanning state and starts the timers: progress right away, the
	// timeout after 60 s and the first rescan after 3 s.
	relinkTextView.setText("请将手机靠近音箱");
	// 隐藏再试一次
	scanning = true;
	relinkButton.setVisibility(View.GONE);
	progressWheel.setVisibility(View.VISIBLE);
	tipText.setVisibility(View.VISIBLE);
	linkStatusText.setVisibility(View.VISIBLE);
	// 确保wifi已打开
	if (!wifiHelper.wifiManager.isWifiEnabled()) {
	    wifiHelper.wifiManager.setWifiEnabled(true);
	}
	progressStep = 0;
	progressSpeed = 6;
	// 启动时钟
	handler.post(startProgressTask);
	handler.postDelayed(scanTimeoutTask, 60000);
	handler.postDelayed(retryScanTask, 3000);
    }
    final void connectToHotspot (String ssid) {
	Log.v("linknet", "连接音箱 ： " + ssid);
	// Saved Wi-Fi configurations store SSIDs in double quotes, so the name is quoted for the
	// lookup. A result of -1 means no saved network matched.
	int netId = wifiHelper.findNetworkId("\"" + ssid + "\"");
	if (-1 != netId) { // 已经添加过此热点
	    wifiHelper.enableNetwork(netId);
	} else {
	    // 还未连接
	    netId = wifiHelper.addNetwork(hotspotResults, ssid, "12345678");
	    Log.i("WifiPswDialog", String.valueOf(netId));
	    if (netId != -1) {
		wifiHelper.disconnect();
		wifiHelper.enableNetwork(netId);
	    }
	}
	// 开始与音箱的本地通信
	WifiInfo linkInfo = new WifiInfo();
	// The speaker receives the home network details from the intent, not the hotspot's own.
	linkInfo.mSsid = wifiInfo.ssid;
	linkInfo.mPassword = wifiInfo.password;
	linkInfo.mBssid = wifiInfo.bssid;
	String userId = AppConfig.getConfig().getUserId();
	// A new session (the previous one stopped, a new random id) sends the Wi-Fi to the speaker
	// every 2 s until it answers or stop() is called.
	ApConnectMgr.getInstance().start(linkInfo, userId);
    }
    @Override
    protected void onResume () {
	super.onResume();
	FlowerCollector.onResume(this);
	// 注册回调
	CloudCmdManager.getInstance().linkPageActive = true;
	CloudCmdManager.getInstance().addListener(soundWaveListener);
    }
    @Override
    protected void onPause () {
	super.onPause();
	FlowerCollector.onPause(this);
	// Leaving the page cancels the timeout, the rescan and any pending message 1001, then shows
	// the retry state. After returning, the user must tap Try again.
	handler.removeCallbacks(scanTimeoutTask);
	handler.removeCallbacks(retryScanTask);
	handler.removeMessages(1001);
	showRetry();
	CloudCmdManager.getInstance().linkPageActive = false;
	CloudCmdManager.getInstance().removeListener(soundWaveListener);
    }
    /**
     * Used both when several hotspots are found and when the page pauses. It removes the timeout
     * and hides progress, leaving the retry button to restart through startScan.
     */
    final void showRetry () {
	handler.removeCallbacks(scanTimeoutTask);
	// 停止流程，显示错误，提供重新扫描按钮
	stopScanProgress();
	relinkTextView.setText("再试一次");
	relinkButton.setVisibility(View.VISIBLE);
    }
    @Override
    protected void onDestroy () {
	super.onDestroy();
	ScanFailTask.active = false;
	handler.removeCallbacks(scanTimeoutTask);
	// 停止数据监听
	handler.removeCallbacks(retryScanTask);
	handler.removeMessages(1001);
	// ApConnectMgr is a shared instance, so stopping it here ends the session started by
	// connectToHotspot.
	ApConnectMgr.getInstance().stop();
	stopScanProgress();
    }
    @Override
    public void onClick (View v) {
	switch (v.getId()) {
	    case R.id.scan_hot_relink:
		// 尝试重新扫描
		handler.removeCallbacks(scanTimeoutTask);
		startScan();
	    	break;
	    case R.id.aplink_two_back:
		finish();
		break;
	}

    }
    final void connectWithPassword (String ssid, String psw) {
	try {
	    // First looks for a saved configuration matching both the quoted name and the quoted
	    // password. Otherwise it joins the first scan result whose SSID equals the name ignoring
	    // case, and shows a toast if that fails. scanResults comes from the last scanWifi, so
	    // nothing happens when the network was not in that scan.
	    int netId = wifiHelper.findNetworkIdWithPassword("\"" + ssid + "\"", "\"" + psw + "\"");
	    if (-1 != netId) {
		// 已经添加过，连接一下
		wifiHelper.enableNetwork(netId);
	    } else {
		for (ScanResult scanResult : scanResults) {
		    if (ssid.equalsIgnoreCase(scanResult.SSID)) {
			boolean status = WifiConnectUtil.connect(wifiHelper.wifiManager, scanResult, psw);
			if (!status) {
			    ToastUtil.show(getString(R.string.request_net_error));
			}
			break;
		    }
		}
	    }
	} catch (Exception e) {
	}
    }
    private boolean scanning = true;
    @Override
    public boolean handleMessage (Message msg) {
	switch (msg.what) {
	    case 1001:
		scanWifi();
		break;
	}
	// Returning false lets the Handler's own handleMessage run as well. Message 1001 is the only
	// one acted on here.
	return false;
    }
    // 停止扫描动作
    private void stopScanProgress () {
	// Clears scanning and removes the failure and progress tasks. retryScanTask and message 1001
	// are left for onPause and onDestroy to cancel.
	handler.removeCallbacks(scanFailTask);
	scanning = false;
	handler.removeCallbacks(startProgressTask);
	progressWheel.setVisibility(View.GONE);
	tipText.setVisibility(View.GONE);
	linkStatusText.setVisibility(View.GONE);
    }
    @Override
    public final void onSendWifiSuccess (String content) {
	Log.v("linknet","收到音箱消息 ： " + content);
	// Non-empty content is the speaker's answer: the failure task is cancelled, the session is
	// stopped and the phone joins the home network. Empty content posts scanFailTask at most once
	// per scan, because scanning is cleared before posting and only startScan sets it again.
	if (StringUtil.isNotEmpty((CharSequence) content)) {
	    // 扫描成功
	    // 停止流程
	    scanning = false;
	    handler.removeCallbacks(scanFailTask);

	    // 进行联网处理
	    ApConnectMgr.getInstance().stop();
	    connectWithPassword(wifiName, wifiPassword);
	} else {
	    if (scanning) {
		scanning = false;
		handler.post(scanFailTask);
	    }
	}
    }
}
