/*
 * Drives the Bluetooth Wi-Fi provisioning screen. On creation it reads the Wi-Fi name, password,
 * BSSID and BLE device from the launching intent, registers with CloudCmdManager and BleGatt, and
 * asks BleGatt to connect to the device with those credentials. BLE callbacks post message codes
 * 53, 55 and 56 to uiHandler, which recolors step labels, sets the progress text, or swaps to the
 * failure panel. A once-per-second runnable ends the attempt at timeoutSeconds, success arrives
 * through the link-state observer or onAccountBindSuccess, and onDestroy undoes the registrations
 * and flags set in startLinking.
 */
package com.solvirio.android;

import android.content.Intent;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.utils.soundwavetransfer.WmInteraction;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.ble.BleConnectCallBack;
import com.iflytek.vbox.android.ble.BleDevice;
import com.iflytek.vbox.android.ble.BleGatt;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.dialog.VboxTipDialog;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.voice.imr.MD5Helper;

import java.util.ArrayList;
import java.util.List;

import org.droidparts.util.AppUtils;

public class AfantyLinkingNetActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Static, so one reference is shared by every instance of this activity; it is assigned in
	 * startLinking, and both onDestroy and the timeout path call release on it.
	 */
	private static BleGatt bleGatt = null;
	private BleDevice bleDevice;
	private TextView textNetOne;
	private TextView textNetTwo;
	private TextView textNetThree;
	private TextView textNetFour;
	private int grayColor;
	private int whiteColor;

	private String wifiName;
	private String wifiPassword;
	private String wifiBssid;
	/**
	 * Last six characters of the MD5 string of wifiName, computed in startLinking.
	 */
	private String md5Suffix;

	private List<ScanResult> scanResults = new ArrayList<ScanResult>();
	private PopupWindow popupWindow = null;

	private LinearLayout failedLayout;
	private TextView relinkText;
	private TextView questionText;
	private TextView videoText;
	private TextView changeText;
	private ImageView backButton;
	private ImageView backButton2;

	private LinearLayout linkNetLayout;
	private TextView progressText;
	/**
	 * Incremented once per run of progressRunnable; reaching timeoutSeconds switches to the
	 * failure panel.
	 */
	private int progressCounter = 0;

	private float spinnerScale = 6f;
	private int timeoutSeconds = 30;
	private int lastState = -1;
	boolean isTimedOut = false;
	boolean timedOut = false;
	private List<BleDevice> bleDevices = new ArrayList<BleDevice>();

	/**
	 * Built on the main thread during field initialization, so BLE callbacks from any thread can
	 * post codes here and the view changes run on the UI thread. 53 lights the first two step
	 * labels and shows 50, 55 lights the last two and shows 100, and 56 hides the progress layout
	 * and shows the failure panel. Returning false lets Handler.handleMessage run after this
	 * callback.
	 */
	Handler uiHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 53:
				//开始发送家庭wifi信息
				textNetOne.setTextColor(whiteColor);
				textNetTwo.setTextColor(whiteColor);
				progressText.setText(50 + "");
				break;
			case 55:
				//家庭wifi连上了
				textNetThree.setTextColor(whiteColor);
				textNetFour.setTextColor(whiteColor);
				progressText.setText(100 + "");
				break;
			case 56:
				linkNetLayout.setVisibility(View.GONE);
				failedLayout.setVisibility(View.VISIBLE);
				break;
			}
			return false;
		}
	});
	
	@Override
	protected void onAccountBindSuccess(String dstVboxId, String uniIotId) {
		super.onAccountBindSuccess(dstVboxId, uniIotId);
		// Only acts while mIsAddNewVbox is true; startLinking sets it and onDestroy clears it.
		if (CloudCmdManager.getInstance().mIsAddNewVbox) {//如果在添加多主机设置页面
			CloudCmdManager.getInstance().connectCloud(dstVboxId, uniIotId, ApplicationPrefsManager.getInstance().getUserId(), false);
			showLinkSuccess();
		}
	}

	private CloudCmdManager.ILinkStateObserver linkStateObserver = new CloudCmdManager.ILinkStateObserver() {
		@Override
		public void onLinkStateChange(boolean linked) {
			// 盒子连接或断开
		}

		@Override
		public void onBindSuccess(boolean fromCloud) {
			// 收到绑定成功
			//从盒子过来，自己调绑定，不要理 ；从云端过来，就是绑定成功了
			LogUtil.v("AndroidBlue", "收到bindSuccess消息，来自于：" + fromCloud + ",(true表示云端)");
			// A cloud notification means the bind is already complete. Otherwise the bind request
			// is issued from here with the locally stored serial number and vbox id.
			if (fromCloud) {
				CloudCmdManager.getInstance().connectCloud();
				showLinkSuccess();
			} else {
				String bindSourceId = CloudCmdManager.getInstance().getLocalBindSn();//sn号
				String bindDstID = CloudCmdManager.getInstance().getLocalBindVboxid();//vboxId
				bindAccount(bindSourceId, bindDstID);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.afanty_linkingnet_layout);
		initViews();
		// Must run after initViews, because uiHandler and the connect callbacks touch the views
		// assigned there.
		startLinking();
	}

	private void initFailedPanel() {
		failedLayout = (LinearLayout) this
				.findViewById(R.id.link_failed);
		relinkText = (TextView) this.findViewById(R.id.link_failed_relink);
		questionText = (TextView) this
				.findViewById(R.id.link_failed_question);
		videoText = (TextView) this.findViewById(R.id.link_failed_video);
		changeText = (TextView) this.findViewById(R.id.link_failed_change);
		backButton2 = (ImageView) this.findViewById(R.id.aplink_two_back2);
		backButton2.setOnClickListener(this);
		relinkText.setOnClickListener(this);
		questionText.setOnClickListener(this);
		videoText.setOnClickListener(this);
		changeText.setOnClickListener(this);
		setKeyControlEnabled(false);
	}

	private BleGatt.BleGattListener bleGattListener = new BleGatt.BleGattListener() {

		@Override
		public void onWifiConnected() {
			// Posts a message instead of touching views, so the label update happens on
			// uiHandler's thread.
			uiHandler.sendEmptyMessage(55);
			LogUtil.d("AndroidBlue", "AfantyLinkingNetActivity onWifiConnected");
		}

		@Override
		public void onInitResult(int ret) {
		}

		@Override
		public void onFailed() {
			LogUtil.e("AndroidBlue", "AfantyLinkingNetActivity Ble连接失败");
			uiHandler.sendEmptyMessage(56);
		}

		@Override
		public void onDeviceFind(BleDevice bleDevice) {
		}

		@Override
		public void onDeviceMsg(String msg) {
			LogUtil.v("AndroidBlue", "AfantyLinkingNetActivity device msg :"
					+ msg);
		}

	};

	@Override
	protected void onDestroy() {
		LogUtil.v("AndroidBlue", "onDestroy");
		super.onDestroy();
		// Stops the timeout counter so it cannot fire after the activity is gone.
		uiHandler.removeCallbacks(progressRunnable);
		bleGatt.removeListener(bleGattListener);
		CloudCmdManager.getInstance().mIsAddNewVbox = false;
		CloudCmdManager.getInstance().removeLinkStateListener(linkStateObserver);
		// Replaces the empty destination id set in startLinking with the cloud vbox id.
		CloudCmdManager.getInstance().setDstIdInfo(CloudCmdManager.getInstance().getCloudVboxId());
		LinkFlowState.linkFlowActive = false;
		WmInteraction.getInstance().stop();
		bleGatt.release();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aplink_two_back:
		case R.id.aplink_two_back2:
			this.finish();
			break;
		// Opens the search screen without finishing this one.
		case R.id.link_failed_relink: // 重新配置
			startActivity(new Intent(AfantyLinkingNetActivity.this,
					AfantyLinkNetSearchActivity.class));
			break;
		case R.id.link_failed_question:
			// The help page opens only when a help URL is configured. The query string carries
			// type=1, the digits taken from the app version name, and the stored link type.
			if (StringUtil.isNotBlank(ApplicationPrefsManager.getInstance()
					.getWifiHelpUrl())) {
				String verName = AppUtils
						.getVersionName(ChatApplication.globalContext(), false);
				verName = Util.getNumFromString(verName);
				Intent intent = new Intent(AfantyLinkingNetActivity.this,
						WifiHelpAvtivity.class);
				intent.putExtra("html_url", ApplicationPrefsManager
						.getInstance().getWifiHelpUrl()
						+ "?type="
						+ "1"
						+ "&ver="
						+ verName
						+ "&publishver="
						+ ApplicationPrefsManager.getInstance().getLinkType());
				startActivity(intent);
			}
			break;
		case R.id.link_failed_video: // 视频教学
			String newAPUrl = ApplicationPrefsManager.getInstance()
					.getNewAPUrl();
			openUrl(newAPUrl);
			break;
		case R.id.link_failed_change: // 更换手机
			// Commit opens the dialer with a fixed number; cancel does nothing. The dialog texts
			// are filled in after show().
			VboxTipDialog tipDialog = new VboxTipDialog(
					AfantyLinkingNetActivity.this);
			tipDialog.addListener(new VboxTipDialog.ResetDialogListener() {

				@Override
				public void clickCommit() {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:4000000000"));
					AfantyLinkingNetActivity.this.startActivity(intent);
				}

				@Override
				public void clickCancel() {
				}
			});
			tipDialog.show();
			tipDialog.initData(
					getResources().getString(R.string.customer_servic_phone),
					getResources().getString(R.string.call),
					getResources().getString(R.string.cancel));
			break;
		default:
			break;
		}
	}

	/**
	 * Blank URLs are ignored, so no view intent is built from an empty Uri.
	 */
	private void openUrl(String url) {
		if (StringUtil.isNotBlank(url)) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	private void initViews() {
		whiteColor = getResources().getColor(R.color.white);
		grayColor = getResources().getColor(R.color.gray);
		backButton = (ImageView) this.findViewById(R.id.aplink_two_back);
		backButton.setOnClickListener(this);
		textNetOne = (TextView) this.findViewById(R.id.link_net_one);
		textNetTwo = (TextView) this.findViewById(R.id.link_net_two);
		textNetThree = (TextView) this.findViewById(R.id.link_net_three);
		textNetFour = (TextView) this.findViewById(R.id.link_net_four);
		progressText = (TextView) this.findViewById(R.id.link_pro_tv);

		linkNetLayout = (LinearLayout) this
				.findViewById(R.id.relativeLayout1);
		linkNetLayout.setVisibility(View.VISIBLE);
		initFailedPanel();
	}

	/**
	 * The observer and the mIsAddNewVbox flag are registered before the BLE connection starts, so
	 * a bind notification that arrives during the connection is delivered.
	 */
	private void startLinking() {
		CloudCmdManager.getInstance().mIsAddNewVbox = true;
	    CloudCmdManager.getInstance().addLinkStateListener(linkStateObserver);
	    CloudCmdManager.getInstance().setDstIdInfo("");
		bleGatt = BleGatt.getInstance();
		bleGatt.addListener(bleGattListener);
		bleGatt.init(this, bleGattListener);
		Intent intent = getIntent();
		// Assumes the intent has extras. AfantyWifiPassActivity.startLinking supplies the keys
		// wifiName, wifiPassw, wifibssid and BLE.
		this.wifiName = intent.getExtras().getString("wifiName");
		wifiPassword = intent.getExtras().getString("wifiPassw");
		wifiBssid = intent.getExtras().getString("wifibssid");
		bleDevice = intent.getExtras().getParcelable("BLE");
		LinkFlowState.linkFlowActive = true;
		String temp = MD5Helper.md5Encode(wifiName);
		// Takes the last six characters of the hash string, so the hash must be at least six
		// characters long or substring throws.
		md5Suffix = temp.substring(temp.length() - 6, temp.length());

		String userId = ApplicationPrefsManager.getInstance().getUserId();
		LogUtil.d("AndroidBlue", "mac = " + bleDevice.getAddress() + ", sn = " + bleDevice.getSn());
		// onReceiveLinkNet posts 53 and turns the link_net_ing label red on the UI thread. onState
		// only logs, and onAddLog posts an empty runnable.
		bleGatt.connectBleDevice(wifiName, wifiBssid, wifiPassword, userId, bleDevice, new BleConnectCallBack() {

			@Override
			public void onState(final int state) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						LogUtil.e("AndroidBlue", "AfantyLinkingNetActivity onState: state = " + state);
					}
				});
				
			}

			@Override
			public void onReceiveLinkNet() {
				uiHandler.sendEmptyMessage(53);
				LogUtil.e("AndroidBlue", "AfantyLinkingNetActivity Link_PprivicesNet ");
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						TextView viewById = (TextView) findViewById(R.id.link_net_ing);
						viewById.setTextColor(getResources().getColor(R.color.RED_color));
					}
				});
			}

			@Override
			public void onAddLog(final String log) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
					}
				});
			}
		});

		// Removing any pending run before posting keeps a repeated call from running two counters
		// at once.
		uiHandler.removeCallbacks(progressRunnable);
		uiHandler.post(progressRunnable);
	}

	/**
	 * Saves the vbox serial number as the identification, then opens the success screen. finish()
	 * then triggers onDestroy, which tears down the BLE and cloud registrations.
	 */
	private void showLinkSuccess() {
		ApplicationPrefsManager.getInstance().saveIdentification(
				CloudCmdManager.getInstance().getVboxSnNo(), false);

		Intent intent = new Intent(this, LinkNetSuccessActivity.class);
		intent.putExtra("success_title",
				getString(R.string.success_title_dingdong));
		startActivity(intent);
		this.finish();
	}

	// 每秒计数一次，到超时秒数时进入失败界面
	private Runnable progressRunnable = new Runnable() {
		// The first run comes from post() with no delay, and each later run comes one second after
		// the previous one. The counter is 1 at t=0, 2 at t=1 s, and reaches 30 at about t=29 s.
		public void run() {
			progressCounter++;
			// Equality is enough because the counter rises by exactly one per run and the loop
			// ends at this value.
			if (progressCounter == timeoutSeconds) {
				LogUtil.v("AndroidBlue", "progressRunnable 超时了");
				uiHandler.sendEmptyMessage(56);
				timedOut = true;
				bleGatt.release();
				WmInteraction.getInstance().stop();
				// Returning without reposting ends the loop; removeCallbacks also drops any copy
				// that is already queued.
				uiHandler.removeCallbacks(progressRunnable);
				return;
			}
			uiHandler.postDelayed(progressRunnable, 1000);
		}
	};

}
