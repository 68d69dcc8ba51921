/*
 * Lets the user pick how long the device may stay idle before it shuts down: 5, 15, 30, 60 or 180
 * minutes, or off as 0. The saved choice is read on start to place the check mark. Tapping a row
 * moves the check mark, then applyDuration sends the value to the device in seconds, saves it
 * locally and closes the screen. When the device or the phone is offline, only the check mark
 * moves and the screen stays open. Each exit returns result code 100 with the chosen minutes under
 * choose_idle_duration.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.SettingItem;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;

import java.util.ArrayList;
import java.util.List;

public class IdleShutdownActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Chosen idle time in minutes, with 0 meaning off. It stays 0 when nothing was saved, so
	 * leaving at once reports off.
	 */
	private int idleDuration = 0;
	private ImageView backView;
	private TextView titleView;
	private LinearLayout duration5Layout, duration15Layout, duration30Layout, 
		duration60Layout, duration180Layout, durationCloseLayout;
	private ImageView checked5View, checked15View, checked30View, checked60View,
		checked180View, checkedCloseView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.idle_shutdown);
		initViews();
		initData();
	}
	
	private void initData() {
		titleView.setText(getString(R.string.idle_shutdown));
		// A stored value of -1 is treated as nothing saved, and then no check mark is shown.
		if(-1 != ApplicationPrefsManager.getInstance().getIdleShutdownTime()) {
			idleDuration = ApplicationPrefsManager.getInstance().getIdleShutdownTime();
			showDurationCheck(idleDuration);
		}
	}
	
	private void initViews() {
		backView = (ImageView) findViewById(R.id.base_back);
		backView.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.base_title);
		
		duration5Layout = (LinearLayout)findViewById(R.id.idle_duration_5_layout);
		duration15Layout = (LinearLayout)findViewById(R.id.idle_duration_15_layout);
		duration30Layout = (LinearLayout)findViewById(R.id.idle_duration_30_layout);
		duration60Layout = (LinearLayout)findViewById(R.id.idle_duration_60_layout);
		duration180Layout = (LinearLayout)findViewById(R.id.idle_duration_180_layout);
		durationCloseLayout = (LinearLayout)findViewById(R.id.idle_duration_close_layout);
		duration5Layout.setOnClickListener(this);
		duration15Layout.setOnClickListener(this);
		duration30Layout.setOnClickListener(this);
		duration60Layout.setOnClickListener(this);
		duration180Layout.setOnClickListener(this);
		durationCloseLayout.setOnClickListener(this);
		
		checked5View = (ImageView)findViewById(R.id.duration_5_checked);
		checked15View = (ImageView)findViewById(R.id.duration_15_checked);
		checked30View = (ImageView)findViewById(R.id.duration_30_checked);
		checked60View = (ImageView)findViewById(R.id.duration_60_checked);
		checked180View = (ImageView)findViewById(R.id.duration_180_checked);
		checkedCloseView = (ImageView)findViewById(R.id.duration_close_checked);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_back:
			Intent backIntent = new Intent();
			// Reports idleDuration as it stands, which includes a row picked while offline.
			backIntent.putExtra("choose_idle_duration", idleDuration);
			setResult(100, backIntent);
			finish();
			break;
		case R.id.idle_duration_5_layout:
			// The check mark and idleDuration change before the readiness check, so the screen
			// shows the new row even when applyDuration sends nothing.
			hideAllChecks();
			checked5View.setVisibility(View.VISIBLE);
			idleDuration = 5;
			applyDuration();
			break;
		case R.id.idle_duration_15_layout:
			hideAllChecks();
			checked15View.setVisibility(View.VISIBLE);
			idleDuration = 15;
			applyDuration();
			break;
		case R.id.idle_duration_30_layout:
			hideAllChecks();
			checked30View.setVisibility(View.VISIBLE);
			idleDuration = 30;
			applyDuration();
			break;
		case R.id.idle_duration_60_layout:
			hideAllChecks();
			checked60View.setVisibility(View.VISIBLE);
			idleDuration = 60;
			applyDuration();
			break;
		case R.id.idle_duration_180_layout:
			hideAllChecks();
			checked180View.setVisibility(View.VISIBLE);
			idleDuration = 180;
			applyDuration();
			break;
		case R.id.idle_duration_close_layout:
			hideAllChecks();
			checkedCloseView.setVisibility(View.VISIBLE);
			idleDuration = 0;
			applyDuration();
			break;
		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("choose_idle_duration", idleDuration);
		setResult(100, intent);
		finish();
		super.onBackPressed();
	}
	
	/**
	 * 隐藏所有空闲时间对勾
	 */
	private void hideAllChecks() {
		checked5View.setVisibility(View.GONE);
		checked15View.setVisibility(View.GONE);
		checked30View.setVisibility(View.GONE);
		checked60View.setVisibility(View.GONE);
		checked180View.setVisibility(View.GONE);
		checkedCloseView.setVisibility(View.GONE);
	}
	
	/**
	 * Only the six listed minute values mark a row. Any other saved value leaves every check mark
	 * as the layout set it.
	 */
	private void showDurationCheck(int duration) {
		switch (duration) {
		case 0:
			checkedCloseView.setVisibility(View.VISIBLE);
			break;
		case 5:
			checked5View.setVisibility(View.VISIBLE);
			break;
		case 15:
			checked15View.setVisibility(View.VISIBLE);
			break;
		case 30:
			checked30View.setVisibility(View.VISIBLE);
			break;
		case 60:
			checked60View.setVisibility(View.VISIBLE);
			break;
		case 180:
			checked180View.setVisibility(View.VISIBLE);
			break;		
		default:
			break;
		}
	}
	
	private void applyDuration() {
		// 判断是否可以发送指令
		if (isReadyToSend()) {
			SettingItem item = new SettingItem();
			item.name = "auto_shutdown";
			// The device setting is in seconds: 15 minutes becomes "900" and 180 becomes "10800",
			// while off is sent as "0".
			if(idleDuration == 0) {
				item.value = "0";
			} else {
				item.value = String.valueOf(idleDuration * 60);
			}
			List<SettingItem> list = new ArrayList<SettingItem>();
			list.add(item);
			CloudCmdManager.getInstance().sendModifySettingInfo(list);
			// Minutes are saved, not seconds, which is the form initData and showDurationCheck
			// read back.
			ApplicationPrefsManager.getInstance().saveIdleShutdownTime(
					idleDuration);
			Intent intent = new Intent();
			intent.putExtra("choose_idle_duration", idleDuration);
			setResult(100, intent);
			finish();
		}
	}
	
	/**
	 * 判断是否可以发送指令
	 */
	private boolean isReadyToSend() {
		boolean isReady = false;
		// The device link is checked first, so when both links are down only the device-offline
		// toast appears.
		if(!com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager.getInstance().isDesConnected()) {
			ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
		} else if(!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
			ToastUtil.toast(R.string.phone_net_unlinked);
		} else {
			isReady = true;
		}
		return isReady;
	}
}
