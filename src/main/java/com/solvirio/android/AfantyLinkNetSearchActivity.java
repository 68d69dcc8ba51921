/*
 * Runs a fixed-length scan for speakers over BLE and the local network, then opens either the
 * chooser or the failure screen. startBleScan registers bleListener on the shared BleGatt and
 * posts scanTicker. A successful init starts the BLE scan, and onDeviceFind collects devices into
 * bleDevices. scanTicker ticks every 100 ms and advances the progress wheel; on tick maxTime it
 * stops the scan and checks the cloud manager's LAN list for an SA02 serial. It then opens
 * AfantyChooseActivity with bleDevices, or AfantyLinkNetSearchFailedActivity. The bottom buttons
 * restart setup, open help or a video, or copy a contact number.
 */
package com.solvirio.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.ble.BleDevice;
import com.iflytek.vbox.android.ble.BleGatt;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.android.view.ProgressWheel;
import com.iflytek.vbox.dialog.VboxTipDialog;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.local.UdpBroadcastEntity;

import java.util.ArrayList;
import java.util.List;

import org.droidparts.util.AppUtils;

/**
 * 配网搜索界面：搜索蓝牙设备及局域网内的音箱
 */
public class AfantyLinkNetSearchActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Static, so one BleGatt reference is shared by all instances; onDestroy removes this
	 * activity's listener from it.
	 */
	private static BleGatt bleGatt;
	private ImageView backButton;
	private ProgressWheel progressWheel;
	// 每次计时的进度增量
	private float progressFloat = 6;
	// 扫描计时次数上限，每次间隔100ms
	private int maxTime = 60; 
	
	// 保存搜索到的蓝牙设备。
	private ArrayList<BleDevice> bleDevices = new ArrayList<BleDevice>();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ap_linknet_new_afanty_layout);

		this.initViews();
		this.startBleScan();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		bleGatt.removeListener(bleListener);
		// Stops the ticker so it cannot fire and start another activity after this one is gone.
		handler.removeCallbacks(scanTicker);
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.aplink_two_back) {
			this.finish();
		} else if (id == R.id.link_failed_relink) {
			// 重新开始配网
			startActivity(new Intent(this, YouthLinkNetStart.class));
		} else if (id == R.id.link_failed_question) {
			//帮助
			if (StringUtil
					.isNotBlank(ApplicationPrefsManager.getInstance().getWifiHelpUrl())) {
				// The help URL gets type=1, the numeric part of the app version name and the link
				// type appended as query parameters. Nothing happens when no help URL is stored.
				String appversion =Util.getNumFromString(AppUtils.getVersionName(ChatApplication.globalContext(), false));
				Intent intent = new Intent(AfantyLinkNetSearchActivity.this,
						WifiHelpAvtivity.class);
				String url =ApplicationPrefsManager.getInstance().getWifiHelpUrl()+"?type=1&ver="+appversion+"&publishver="+ApplicationPrefsManager.getInstance().getLinkType();
				intent.putExtra("html_url", url);
				startActivity(intent);
			}
		} else if (id == R.id.link_failed_video) {
			//视频
			openUrl(ApplicationPrefsManager.getInstance().getNewAPUrl());
		} else if (id == R.id.link_failed_change) {
			//弹框提示复制官方QQ号
			VboxTipDialog vboxTipDialog=new VboxTipDialog(this);
			// Confirming copies the official contact number string resource to the clipboard;
			// cancelling does nothing.
			vboxTipDialog.addListener(new VboxTipDialog.ResetDialogListener() {
				
				@Override
				public void clickCommit() {
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(getResources().getText(R.string.official_qq_num));
					ToastUtil.toast(R.string.copy_success);
				}
				
				@Override
				public void clickCancel() {
				}
			});
			vboxTipDialog.show();
			vboxTipDialog.initData(getResources().getString(R.string.official_qq), 
					getResources().getString(R.string.copy), getResources().getString(R.string.cancel));
		}
	}

	private void initViews() {
		this.backButton = (ImageView) this.findViewById(R.id.aplink_two_back);
		this.progressWheel = (ProgressWheel) this.findViewById(R.id.progressBarTwo);
		this.backButton.setOnClickListener(this);
		
		//底部按钮处理
		findViewById(R.id.link_failed_question).setOnClickListener(this);
		findViewById(R.id.link_failed_video).setOnClickListener(this);
		findViewById(R.id.link_failed_change).setOnClickListener(this);
		findViewById(R.id.link_failed_relink).setOnClickListener(this);
	}

	// 扫描计时次数
	private int timerTime = 0;
	
	/**
	 * Its callback returns false, and the handler is used only to post scanTicker; no messages are
	 * sent to it.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			return false;
		}
	});

	// 扫描周期结束时检查是否搜索到音箱，没有则跳转到失败页面，否则跳转到选择页面
	private Runnable scanTicker = new Runnable() {
		@Override
		public void run() {
			timerTime++;
			boolean foundVbox=false; // 局域网内是否找到音箱
			// With maxTime 60 and a 100 ms delay, this branch is reached about six seconds after
			// the first tick.
			if (timerTime == maxTime) {
				//停止蓝牙扫描
				bleGatt.stopScan();
				List<UdpBroadcastEntity> entities = CloudCmdManager.getInstance().availableSNList();
				for (int i = 0; i < bleDevices.size(); i++) {
					LogUtil.v("AndroidBlue", "扫描  = " + bleDevices.get(i).getSn() + " ");
				}
				// A LAN speaker counts only if its serial starts with SA02, the same filter
				// AfantyChooseActivity applies when listing them.
				for(UdpBroadcastEntity entity : entities) {
					// 用sn开头字符判断音箱
					if (entity.mSn.startsWith("SA02")) {
						foundVbox = true;
						break;
					} 
				}
				handler.removeCallbacks(scanTicker);
				// The failure screen opens only when neither source found anything. Otherwise all
				// BLE devices are handed over under BLE_LIST, and the chooser reads the LAN list
				// itself.
				if (bleDevices.isEmpty() && !foundVbox) {
					Intent intent = new Intent(AfantyLinkNetSearchActivity.this, AfantyLinkNetSearchFailedActivity.class);
					startActivity(intent);
					AfantyLinkNetSearchActivity.this.finish();
				} else {
					Intent intent = new Intent(AfantyLinkNetSearchActivity.this, AfantyChooseActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("BLE_LIST", bleDevices);
					intent.putExtras(bundle);
					AfantyLinkNetSearchActivity.this.startActivity(intent);
					AfantyLinkNetSearchActivity.this.finish();
				}
			}

			// Progress is 6 per tick, for example 60 at tick 10 and 360 at tick 60. The ticker
			// then posts itself again 100 ms later.
			progressWheel.setProgress((int) (progressFloat * timerTime));
			handler.postDelayed(scanTicker, 100);
		}
	};

	private void startBleScan() {
		bleGatt = BleGatt.getInstance();
		bleGatt.addListener(bleListener);
		// The listener is both added and passed to init. The init result reaches onInitResult,
		// which starts scanning only when ret is 0.
		bleGatt.init(this, bleListener);
		// Removing any pending ticker first keeps a single ticker chain running if the scan is
		// started again.
		this.handler.removeCallbacks(scanTicker);
		this.handler.post(scanTicker);
	}

	private BleGatt.BleGattListener bleListener = new BleGatt.BleGattListener() {
		@Override
		public void onDeviceMsg(String msg) {
		}

		@Override
		public void onFailed() {
		}

		@Override
		public void onInitResult(int ret) {
			if (ret == 0) {
				LogUtil.e("AndroidBlue", "AfantyLinkNetSearchActivity onInitResult");
				bleGatt.startScan();
			}
		}

		@Override
		public void onWifiConnected() {
		}

		@Override
		public void onDeviceFind(BleDevice device) {
			LogUtil.e("AndroidBlue", "AfantyLinkNetSearchActivity onDeviceFind =" + device.getSn());
			// contains and indexOf rely on BleDevice equality. A device reported again therefore
			// replaces its earlier entry in place, which avoids a duplicate and keeps the list
			// order.
			if (bleDevices.contains(device)) {
				int index = bleDevices.indexOf(device);
				bleDevices.set(index, device);
			} else {
				bleDevices.add(device);
			}
		}
	};

	private void openUrl(String url) {
		// Blank URLs are ignored; any other URL opens in whatever app handles ACTION_VIEW.
		if (StringUtil.isNotBlank(url)) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
}
