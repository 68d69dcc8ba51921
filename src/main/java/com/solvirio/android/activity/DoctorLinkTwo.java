package com.solvirio.android.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.ble.BleConnectCallBack;
import com.iflytek.vbox.android.ble.BleDevice;
import com.iflytek.vbox.android.ble.BleGatt;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.android.view.ProgressWheel;
import com.iflytek.vbox.dialog.VboxTipDialog;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.solvirio.android.BaseActivity;
import com.solvirio.android.ChatApplication;
import com.solvirio.android.LinkNetSuccessActivity;
import com.solvirio.android.R;
import com.solvirio.android.WifiHelpAvtivity;
import com.mediatek.demo.smartconnection.JniLoader;

import java.util.ArrayList;
import java.util.List;

import org.droidparts.util.AppUtils;

public class DoctorLinkTwo extends BaseActivity implements View.OnClickListener {
	private static BleGatt bleGatt;
	private ImageView backButton, backButton2;
	private TextView relinkButton, questionButton, videoButton, changeButton;
	private RelativeLayout rootLayout;
	private LinearLayout linkFailedLayout;
	private ProgressWheel progressWheel;
	private BleDevice selectedDevice;
	private JniLoader jniLoader;
	private int progressTicks = 0, timeoutTicks = 60;
	private float progressStep = 6f;
	boolean timedOut = false;
	private String wifiName;
	private String wifiPassword;
	private String wifiBssid, elianBssid;
	private String wifiSecurityType;
	private boolean isElian, isBle;
	private boolean linkPending = true;
	private List<BleDevice> deviceList = new ArrayList<BleDevice>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ap_linknet_new_layout);
		bindViews();
		initConnection();
	}

	private Handler messageHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// linking timed out: show the failure view
			case 56:
				linkPending = false;
				rootLayout.setVisibility(View.GONE);
				linkFailedLayout.setVisibility(View.VISIBLE);
				String country = getResources().getConfiguration().locale.getCountry();
				if ("CN".equals(country)) {
					relinkButton.setBackgroundResource(R.drawable.relink_normal);
				} else {
					relinkButton.setBackgroundResource(R.drawable.relink_normal_english);
				}
				LogUtil.d("gys", "country = " + country);
				break;
			default:
				break;
			}
			return false;
		}
	});

	private void bindViews() {
		backButton = (ImageView) findViewById(R.id.aplink_two_back);
		backButton.setOnClickListener(this);
		progressWheel = (ProgressWheel) findViewById(R.id.progressBarTwo);
		rootLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		rootLayout.setVisibility(View.VISIBLE);
		bindFailedViews();
	}

	private void bindFailedViews() {
		linkFailedLayout = (LinearLayout) findViewById(R.id.link_failed);
		relinkButton = (TextView) findViewById(R.id.link_failed_relink);
		questionButton = (TextView) findViewById(R.id.link_failed_question);
		videoButton = (TextView) findViewById(R.id.link_failed_video);
		changeButton = (TextView) findViewById(R.id.link_failed_change);
		backButton2 = (ImageView) findViewById(R.id.aplink_two_back2);
		backButton2.setOnClickListener(this);
		relinkButton.setOnClickListener(this);
		questionButton.setOnClickListener(this);
		videoButton.setOnClickListener(this);
		changeButton.setOnClickListener(this);
	}

	private void initConnection() {
		Bundle wifiInfo = getIntent().getExtras();
		wifiName = wifiInfo.getString("wifiName");
		wifiPassword = wifiInfo.getString("wifiPassw");
		wifiBssid = wifiInfo.getString("wifibssid");
		elianBssid = wifiInfo.getString("elian_bssid");
		wifiSecurityType = wifiInfo.getString("wifi_security_type");
		isElian = wifiInfo.getBoolean("IS_ELIAN");
		isBle = wifiInfo.getBoolean("IS_BLE");
		CloudCmdManager.getInstance().mIsAddNewVbox = true;
		CloudCmdManager.getInstance().addLinkStateListener(linkStateObserver);
		CloudCmdManager.getInstance().setDstIdInfo("");
		LogUtil.d("mtk", "mIsBle = " + isBle + "    mIsElian = " + isElian);
		if (isBle && isElian) {
			bleGatt = BleGatt.getInstance();
			bleGatt.addListener(bleListener);
			bleGatt.init(DoctorLinkTwo.this, bleListener);
			LogUtil.d("mtk", "ble");

			if (!JniLoader.a()) {
				LogUtil.d("mtk", "Error can't load elianjni lib");
			}
			jniLoader = new JniLoader();
			int engVersion = jniLoader.GetLibVersion();
			int protVserion = jniLoader.GetProtoVersion();
			String info = new StringBuffer(ApplicationPrefsManager.getInstance().getUserId()).append('\u000e').append("")
					.append('\u000e').append(wifiSecurityType).toString();
			jniLoader.InitSmartConnection("ELIAN_KEY_PLACEHOLDER", null, 0, 0, 1);
			jniLoader.SetSendInterval(15f, 15f);
			jniLoader.StartSmartConnection(wifiName, wifiPassword, info);
			LogUtil.d("mtk", "开始：" + engVersion + " " + protVserion + "   bssid = " + wifiBssid);
			LogUtil.d("mtk", "发送：" + wifiName + " " + "******" + " " + info);
		} else if (isElian) {
			if (!JniLoader.a()) {
				LogUtil.d("mtk", "Error can't load elianjni lib");
			}
			jniLoader = new JniLoader();
			int engVersion = jniLoader.GetLibVersion();
			int protVserion = jniLoader.GetProtoVersion();
			String info = new StringBuffer(ApplicationPrefsManager.getInstance().getUserId()).append('\u000e').append("")
					.append('\u000e').append(wifiSecurityType).toString();
			jniLoader.InitSmartConnection("ELIAN_KEY_PLACEHOLDER", null, 0, 0, 1);
			jniLoader.SetSendInterval(1500f, 1500f);
			jniLoader.StartSmartConnection(wifiName, wifiPassword, info);
			LogUtil.d("mtk", "开始：" + engVersion + " " + protVserion + "   bssid = " + wifiBssid);
			LogUtil.d("mtk", "发送：" + wifiName + " " + "******" + " " + info);
		} else if (isBle) {
			bleGatt = BleGatt.getInstance();
			bleGatt.addListener(bleListener);
			bleGatt.init(DoctorLinkTwo.this, bleListener);
			LogUtil.d("mtk", "ble");

		} else {
			bleGatt = BleGatt.getInstance();
			bleGatt.addListener(bleListener);
			bleGatt.init(DoctorLinkTwo.this, bleListener);
			LogUtil.d("mtk", "ble");

			if (!JniLoader.a()) {
				LogUtil.d("mtk", "Error can't load elianjni lib");
			}
			jniLoader = new JniLoader();
			int engVersion = jniLoader.GetLibVersion();
			int protVserion = jniLoader.GetProtoVersion();
			String info = new StringBuffer(ApplicationPrefsManager.getInstance().getUserId()).append('\u000e').append("")
					.append('\u000e').append(wifiSecurityType).toString();
			jniLoader.InitSmartConnection("ELIAN_KEY_PLACEHOLDER", null, 0, 0, 1);
			jniLoader.SetSendInterval(15f, 15f);
			jniLoader.StartSmartConnection(wifiName, wifiPassword, info);
			LogUtil.d("mtk", "开始：" + engVersion + " " + protVserion + "   bssid = " + wifiBssid);
			LogUtil.d("mtk", "发送：" + wifiName + " " + "******" + " " + info);
		}
		messageHandler.removeCallbacks(progressRunnable);
		messageHandler.post(progressRunnable);
	}

	private void connectBleDevice() {
		bleGatt.stopScan();
		String userId = ApplicationPrefsManager.getInstance().getUserId();
		LogUtil.d("DoctorLinkTwo", "mac = " + selectedDevice.getAddress() + ", sn = " + selectedDevice.getSn());
		bleGatt.connectBleDevice(wifiName, "", wifiPassword, userId, selectedDevice, new BleConnectCallBack() {

			@Override
			public void onState(final int state) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						LogUtil.e("DoctorLinkTwo", "AfantyLinkTwoActivity onState: state = " + state);
					}
				});
			}

			@Override
			public void onAddLog(String logString) {
				LogUtil.e("DoctorLinkTwo", "onAddLog: logString = " + logString);
			}

			@Override
			public void onReceiveLinkNet() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						messageHandler.sendEmptyMessage(53);
						LogUtil.e("DoctorLinkTwo", "AfantyLinkTwoActivity Link_PprivicesNet ");

					}
				});

			}

		});

	}

	private CloudCmdManager.ILinkStateObserver linkStateObserver = new CloudCmdManager.ILinkStateObserver() {
		@Override
		public void onLinkStateChange(boolean finish) {

		}

		@Override
		public void onBindSuccess(boolean result) {
			LogUtil.e("DoctorLinkTwo", "收到bindSuccess消息，来自于：" + result + ",(true表示云端)");
			if (result) {
				CloudCmdManager.getInstance().connectCloud();
				jumpToSuccess();
			} else {
				bindAccount(CloudCmdManager.getInstance().getLocalBindSn(), CloudCmdManager.getInstance().getLocalBindVboxid());
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aplink_two_back:
		case R.id.aplink_two_back2:
			goBack();
			break;
		case R.id.link_failed_relink:
			goBack();
			break;
		case R.id.link_failed_question:
			// open the Wi-Fi help page
			if (StringUtil.isNotBlank(ApplicationPrefsManager.getInstance().getWifiHelpUrl())) {
				String version = AppUtils.getVersionName(ChatApplication.globalContext(), false);
				String versionNumber = Util.getNumFromString(version);

				Intent intent = new Intent(DoctorLinkTwo.this, WifiHelpAvtivity.class);
				intent.putExtra("html_url", ApplicationPrefsManager.getInstance().getWifiHelpUrl() + "?type=1&ver=" + versionNumber + "&publishver="
						+ ApplicationPrefsManager.getInstance().getLinkType());
				startActivity(intent);
			}
			break;
		case R.id.link_failed_video:
			// open video
			openVideoUrl(ApplicationPrefsManager.getInstance().getDoctorVideoUrl());
			break;
		case R.id.link_failed_change:
			// contact service
			final VboxTipDialog dialog1 = new VboxTipDialog(DoctorLinkTwo.this);
			dialog1.addListener(new VboxTipDialog.ResetDialogListener() {

				@Override
				public void clickCommit() {
					ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(getResources().getText(R.string.official_qq_num));
					ToastUtil.toast(R.string.copy_success);
				}

				@Override
				public void clickCancel() {
				}
			});
			dialog1.show();
			dialog1.initData(getResources().getString(R.string.official_qq), getResources().getString(R.string.copy), getResources().getString(R.string.cancel));
			break;
		default:
			break;
		}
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

	@Override
	public void onBackPressed() {
		goBack();
	}

	private void goBack() {
		if (linkPending) {
			VboxTipDialog dialog = new VboxTipDialog(DoctorLinkTwo.this);
			dialog.addListener(new VboxTipDialog.ResetDialogListener() {

				@Override
				public void clickCommit() {
					Intent intent = new Intent(DoctorLinkTwo.this, DoctorLinkOne.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					startActivity(intent);
				}

				@Override
				public void clickCancel() {

				}
			});
			dialog.show();
			dialog.initData(getResources().getString(R.string.afanty_link_tip), getResources().getString(R.string.confirm_ok),
					getResources().getString(R.string.cancel));
		} else {
			Intent intent = new Intent(DoctorLinkTwo.this, DoctorLinkOne.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(intent);
		}

	}

	private void openVideoUrl(String url) {
		if (StringUtil.isNotBlank(url)) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	private BleGatt.BleGattListener bleListener = new BleGatt.BleGattListener() {

		@Override
		public void onInitResult(int result) {
			if (result == 0) {

				LogUtil.e("DoctorLinkTwo", "AfantyLinkTwoActivity onInitResult");
				bleGatt.startScan();
			}
		}

		@Override
		public void onDeviceFind(BleDevice device) {
			LogUtil.e("DoctorLinkTwo", "AfantyLinkTwoActivity onDeviceFind =" + device.getSn());
			if (deviceList.contains(device)) {
				int index = deviceList.indexOf(device);
				deviceList.set(index, device);
			} else {
				deviceList.add(device);
			}

			selectedDevice = device;
			connectBleDevice();
		}

		@Override
		public void onWifiConnected() {
			messageHandler.sendEmptyMessage(55);

			LogUtil.d("DoctorLinkTwo", "AfantyLinkTwoActivity onWifiConnected");

		}

		@Override
		public void onFailed() {
			LogUtil.e("DoctorLinkTwo", "AfantyLinkTwoActivity Ble连接失败");
		}

		@Override
		public void onDeviceMsg(String msg) {
			LogUtil.v("DoctorLinkTwo", "AfantyLinkTwoActivity device msg :" + msg);
		}

	};
	private Runnable progressRunnable = new Runnable() {

		@Override
		public void run() {
			progressTicks++;
			if (progressTicks == timeoutTicks) {
				LogUtil.v("DoctorLinkTwo", "progressRunnable 超时了");
				messageHandler.sendEmptyMessage(56);
				timedOut = true;
				if (jniLoader != null) {
					jniLoader.StopSmartConnection();
				}
				if (DoctorLinkTwo.bleGatt != null) {
					bleGatt.release();
				}
				messageHandler.removeCallbacks(progressRunnable);
			}

			progressWheel.setProgress((int) (progressStep * progressTicks));
			// stop ticking once the link has timed out
			if (!timedOut) {
				messageHandler.postDelayed(progressRunnable, 1000);
			}
		}
	};

	@Override
	protected void onAccountBindSuccess(String srcID, String dstID) {
		super.onAccountBindSuccess(srcID, dstID);
		if (CloudCmdManager.getInstance().mIsAddNewVbox) {
			CloudCmdManager.getInstance().connectCloud(srcID, dstID, ApplicationPrefsManager.getInstance().getUserId(), false);
			jumpToSuccess();
		}
	}

	private void jumpToSuccess() {
		ApplicationPrefsManager.getInstance().saveIdentification(CloudCmdManager.getInstance().getVboxSnNo(), false);
		Intent intent = new Intent(DoctorLinkTwo.this, LinkNetSuccessActivity.class);
		intent.putExtra("success_title", getString(R.string.success_title_dingdong));
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		LogUtil.v("DoctorLinkTwo", "onDestroy");
		super.onDestroy();
		if (jniLoader != null) {
			jniLoader.StopSmartConnection();
		}

		messageHandler.removeCallbacks(progressRunnable);
		if (bleGatt != null) {
			bleGatt.removeListener(bleListener);
		}
		CloudCmdManager.getInstance().mIsAddNewVbox = false;
		CloudCmdManager.getInstance().removeLinkStateListener(linkStateObserver);
		CloudCmdManager.getInstance().setDstIdInfo(CloudCmdManager.getInstance().getCloudVboxId());
	}
}
