/*
 * Runs the second step of putting a device on Wi-Fi. It takes the network name, password and BSSID
 * from the intent and sends them to the device in two ways at once. One is a background thread
 * that keeps broadcasting them through Neeze while a UDP binder listens on a random port. The
 * other is a BLE scan that connects to each device it finds and hands over the same credentials.
 * Replies from both ways, and from the CloudCmdManager bind observer, reach the views as uiHandler
 * messages, while a one-second runnable times the attempt out. A bind leads to the success page,
 * and onDestroy resets the shared state that startLinking set.
 */
package com.solvirio.android;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.broadcom.neeze.Neeze;
import com.iflytek.utils.soundwavetransfer.WmInteraction;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.ble.BleConnectCallBack;
import com.iflytek.vbox.android.ble.BleDevice;
import com.iflytek.vbox.android.ble.BleGatt;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.UdpBinderForApp;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.dialog.VboxTipDialog;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.voice.imr.MD5Helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.droidparts.util.AppUtils;

// 第2步，开始联网，发送WiFi信息
public class AfantyLinkTwoActivity extends BaseActivity implements View.OnClickListener,
		UdpBinderForApp.IUdpSmartConfigListener {
	/**
	 * WiFi图标（我的设备连接中动画）
	 */
	private ImageView wifiIcon;
	/**
	 * 动画
	 */
	private AnimationDrawable animationDrawable;
	/**
	 * 联网进度文本
	 */
	private TextView linkProgressText;
	private TextView linkNetOne;
	/**
	 * Step labels: message 53 turns two and three white and message 55 also turns four white,
	 * marking how far linking has got.
	 */
	private TextView linkNetTwo;
	private TextView linkNetThree;
	private TextView linkNetFour;

	// 颜色
	private int whiteColor;
	private int grayColor;

	/**
	 * 返回按钮
	 */
	private ImageView backButton;
	private ImageView backButton2;

	// 联网失败的layout
	private TextView linkFailedRelink; 		// 重新联网
	private TextView linkFailedQuestion; 	// 配网帮助
	private TextView linkFailedVideo;
	private TextView linkFailedChange; 		// 联系客服
	private LinearLayout linkFailedLayout; 	// 联网失败layout
	private LinearLayout contentLayout; 	// 正文
	private List<ScanResult> scanResults = new ArrayList<ScanResult>();
	private UdpBinderForApp udpBinder;
	private String wifiPassword;
	private String wifiNameSuffix;
	private String wifiName;
	private PopupWindow popupWindow = null;

	/**
	 * 联网计时器（秒）
	 */
	private int elapsedSeconds = 0;

	private float ringStrokeWidth = 6.0f;

	/**
	 * Static, so it holds the BleGatt singleton across instances; startLinking assigns it before
	 * any listener or onDestroy uses it.
	 */
	private static BleGatt bleGatt;

	/**
	 * Compared with elapsedSeconds, which progressRunnable raises once per run.
	 */
	private int timeoutSeconds = 60;
	private String wifiBssid;

	/**
	 * Set when progressRunnable reaches the timeout.
	 */
	boolean timedOut = false;
	private BleDevice currentDevice;
	/**
	 * A device equal, by BleDevice's own equality, to one already held replaces it in place
	 * instead of being added twice.
	 */
	private List<BleDevice> foundDevices = new ArrayList<BleDevice>();
	/**
	 * Phone's own address as WifiInfo reports it, sent in every Neeze broadcast along with the
	 * port the UDP binder listens on.
	 */
	private int ipAddress;
	private Thread smartConfigThread = null;
	/**
	 * Volatile because the UI thread clears it to stop the loop on smartConfigThread, and that
	 * thread must see the change.
	 */
	private volatile boolean smartConfigRunning = false;
	/**
	 * True until the timeout screen appears; while true, leaving asks for confirmation first.
	 */
	private boolean showExitTip = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.afanty_linkingnet_layout);
		// initViews must run before startLinking, whose callbacks post messages that touch the
		// views found here.
		initViews();
		startLinking();
	}

	@Override
	protected void onAccountBindSuccess(String afterbindSn, String afterbindVboxid) {
		super.onAccountBindSuccess(afterbindSn, afterbindVboxid);
		// Acts only while the add-new-device flag is set; startLinking sets it and onDestroy
		// clears it.
		if (CloudCmdManager.getInstance().mIsAddNewVbox) {
			// 注册vboxid绑定
			CloudCmdManager.getInstance().connectCloud(
					afterbindSn,
					afterbindVboxid,
					ApplicationPrefsManager.getInstance().getUserId(), false);
			goToSuccessPage();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus change, so the animation is reloaded and restarted each time.
		wifiIcon.setImageResource(R.drawable.afanty_linking_anim);
		animationDrawable = (AnimationDrawable) wifiIcon.getDrawable();
		animationDrawable.start();
	}

	/**
	 * 初始化联网失败界面
	 */
	private void initLinkFailedViews() {

		linkFailedLayout = (LinearLayout) findViewById(R.id.link_failed);
		linkFailedRelink = (TextView) findViewById(R.id.link_failed_relink);
		linkFailedQuestion = (TextView) findViewById(R.id.link_failed_question);
		linkFailedVideo = (TextView) findViewById(R.id.link_failed_video);
		linkFailedChange = (TextView) findViewById(R.id.link_failed_change);
		backButton2 = (ImageView) findViewById(R.id.aplink_two_back2);
		backButton2.setOnClickListener(this);

		linkFailedRelink.setOnClickListener(this);
		linkFailedQuestion.setOnClickListener(this);
		linkFailedVideo.setOnClickListener(this);
		linkFailedChange.setOnClickListener(this);
		setKeyControlEnabled(false);
	}

	@Override
	protected void onDestroy() {
		LogUtil.v("afanty_link_", "onDestroy");
		super.onDestroy();
		// 取消监听
		bleGatt.removeListener(bleGattListener);
		// Resets what startLinking set up: the flag, the observer, and the destination id, which
		// was cleared to an empty string and now goes back to the cloud vbox id.
		CloudCmdManager.getInstance().mIsAddNewVbox = false;
		CloudCmdManager.getInstance()
				.removeLinkStateListener(linkStateObserver);
		CloudCmdManager.getInstance().setDstIdInfo(
				CloudCmdManager.getInstance().getCloudVboxId());
		LinkFlowState.linkFlowActive = false;
		WmInteraction.getInstance().stop();
		bleGatt.release();

		// The broadcast thread is stopped before the UDP binder; the join inside blocks this
		// thread until the current send returns.
		stopSmartConfigThread();
		udpBinder.stop();
		udpBinder.removeListener();
		// Dropping pending messages and progressRunnable here ends the one-second timer chain.
		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
			uiHandler = null;
		}
	}

	private void stopSmartConfigThread() {
		// The loop tests only this flag, so clearing it is what ends the loop; join then waits for
		// the thread to finish.
		smartConfigRunning = false;
		if (smartConfigThread != null) {
			smartConfigThread.interrupt();
			try {
				smartConfigThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Nulled so a later startSmartConfig builds a fresh Thread, since a Thread can be
			// started only once.
			smartConfigThread = null;
		}
	}

	/**
	 * Created while the activity is being constructed, so it uses that thread's looper, the main
	 * one; BLE, UDP and timer callbacks send here so view changes run on that thread.
	 */
	Handler uiHandler = new Handler(new Handler.Callback() {

		@SuppressWarnings("deprecation")
		@Override
		public boolean handleMessage(Message msg) {
			// 53 means the device is joining the network (progress 90), 55 that it has connected
			// (100), and 56 that the attempt timed out; other codes are ignored.
			switch (msg.what) {
			case 53: // 设备正在联网
				linkNetTwo.setTextColor(whiteColor);
				linkNetThree.setTextColor(whiteColor);
				linkProgressText.setText("90");
				break;
			case 55: // 联网成功
				linkNetTwo.setTextColor(whiteColor);
				linkNetThree.setTextColor(whiteColor);
				linkNetFour.setTextColor(whiteColor);
				linkProgressText.setText("100");
				break;
			case 56: // 联网超时
				// After a timeout, leaving no longer asks for confirmation, and the content is
				// replaced by the failure layout.
				showExitTip = false;
				contentLayout.setVisibility(View.GONE);
				linkFailedLayout.setVisibility(View.VISIBLE);
				 // Country code CN gets one relink background; every other country gets the
				 // English-named one.
				 String country = getResources().getConfiguration().locale.getCountry();
				 if("CN".equals(country)) {
					 linkFailedRelink.setBackgroundResource(R.drawable.relink_normal);
				 } else {
					 linkFailedRelink.setBackgroundResource(R.drawable.relink_normal_english);
				 }
				 LogUtil.d("gys", "country = " + country);
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well, which does nothing
			// for a plain Handler.
			return false;
		}
	});
	private CloudCmdManager.ILinkStateObserver linkStateObserver = new CloudCmdManager.ILinkStateObserver() {
		@Override
		public void onLinkStateChange(boolean state) {
		}

		@Override
		public void onBindSuccess(boolean toCloud) {
			LogUtil.e("afanty_link_", "收到bindSuccess消息，来自于：" + toCloud + ",(true表示云端)");
			// A cloud bind goes straight to the success page; a local bind first binds the
			// account, and the success page then follows via onAccountBindSuccess when mIsAddNewVbox is
			// still set.
			if (toCloud) {
				// 注册vboxid绑定
				CloudCmdManager.getInstance().connectCloud();
				goToSuccessPage();
			} else {
				String sn = CloudCmdManager.getInstance().getLocalBindSn();
				// A local bind whose serial starts with BCSS1 stops here with no account bind, so
				// on this path it never reaches the success page.
				if (!TextUtils.isEmpty(sn) && sn.startsWith("BCSS1")) {
					return;
				}
				bindAccount(sn, CloudCmdManager.getInstance().getLocalBindVboxid());
			}
		}
	};
	private BleGatt.BleGattListener bleGattListener = new BleGatt.BleGattListener() {

		@Override
		public void onInitResult(int result) {
			// The scan starts only when init reports 0; any other result leaves only the broadcast
			// path and the timeout.
			if (result == 0) {
				LogUtil.e("afanty_link_", "AfantyLinkTwoActivity onInitResult");
				bleGatt.startScan();
			}
		}

		@Override
		public void onFailed() {
			LogUtil.e("afanty_link_", "AfantyLinkTwoActivity Ble连接失败");
		}

		@Override
		public void onDeviceMsg(String msg) {
			LogUtil.v("afanty_link_", "AfantyLinkTwoActivity device msg :" + msg);
		}

		@Override
		public void onWifiConnected() {
			// Goes through uiHandler so the views change on the main thread, whichever thread
			// calls this.
			uiHandler.sendEmptyMessage(55);
			LogUtil.d("afanty_link_", "AfantyLinkTwoActivity onWifiConnected");
		}

		@Override
		public void onDeviceFind(BleDevice device) {
			LogUtil.e("afanty_link_", "AfantyLinkTwoActivity onDeviceFind =" + device.getSn());
			// Every find, repeated or new, becomes currentDevice and starts a connection;
			// connectSelectedDevice stops the scan first.
			if (foundDevices.contains(device)) {
				int index = foundDevices.indexOf(device);
				foundDevices.set(index, device);
			} else {
				foundDevices.add(device);
			}
			currentDevice = device;
			connectSelectedDevice();
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.aplink_two_back:
		case R.id.aplink_two_back2:
			returnToLinkOne();
			break;
		// Takes the same route as back, so it asks for confirmation only while showExitTip is set.
		case R.id.link_failed_relink: // 重新联网
			returnToLinkOne();
			break;
		case R.id.link_failed_question: // 联网失败：配网帮助
			// Nothing opens when no help URL is stored. Otherwise the page gets type=1, ver set to
			// what Util.getNumFromString extracts from the version name, and publishver set to the
			// stored link type.
			if (StringUtil.isNotBlank(ApplicationPrefsManager.getInstance().getWifiHelpUrl())) {
				String version = AppUtils.getVersionName(ChatApplication.globalContext(), false);
				version = Util.getNumFromString(version);
				Intent intent = new Intent(AfantyLinkTwoActivity.this,
						WifiHelpAvtivity.class);
				intent.putExtra("html_url", ApplicationPrefsManager.getInstance().getWifiHelpUrl() + "?type=1" + "&ver=" + version + "&"
						+ "publishver" + "=" + ApplicationPrefsManager.getInstance().getLinkType());
				startActivity(intent);
			}
			break;

		case R.id.link_failed_video: // 打开配网说明链接
			// openUrl ignores a blank URL, so the button then does nothing.
			openUrl(ApplicationPrefsManager.getInstance().getNewAPUrl());
			break;
		case R.id.link_failed_change: // 联系客服：复制QQ号
			// Copying to the clipboard happens only on the dialog's commit; cancel does nothing.
			final VboxTipDialog dialog = new VboxTipDialog(this);
			dialog.addListener(new VboxTipDialog.ResetDialogListener() {
				@Override
				public void clickCommit() {
					// 复制内容到剪贴板
					ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					cm.setText(getResources().getText(R.string.official_qq_num));
					ToastUtil.toast(R.string.copy_success);
				}

				@Override
				public void clickCancel() {
				}
			});
			dialog.show();
			dialog.initData(getResources().getString(R.string.official_qq),
					getResources().getString(R.string.copy),
					getResources().getString(R.string.cancel));
			break;
		default:
			break;
		}
	}

	private void returnToLinkOne() {
		// Both branches start AfantyLinkOneActivity with FLAG_ACTIVITY_CLEAR_TOP. If that activity
		// is already in the task, this clears the ones above it, this one included. The confirm
		// branch waits for commit.
		if (showExitTip) {
			final VboxTipDialog dialog = new VboxTipDialog(this);
			dialog.addListener(new VboxTipDialog.ResetDialogListener() {
				@Override
				public void clickCommit() {
					Intent intent = new Intent(AfantyLinkTwoActivity.this,
							AfantyLinkOneActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}

				@Override
				public void clickCancel() {
				}
			});
			dialog.show();
			dialog.initData(
					getResources().getString(R.string.afanty_link_tip),
					getResources().getString(R.string.confirm_ok),
					getResources().getString(R.string.cancel));
		} else {
			Intent intent = new Intent(AfantyLinkTwoActivity.this,
					AfantyLinkOneActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for every key consumes all keys, so back never finishes the activity
		// directly; it goes through returnToLinkOne.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnToLinkOne();
		}
		return true;
	}

	Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			// The first run is posted at once and each later one a second after it. With
			// timeoutSeconds at 60, the count reaches 60 on the 60th run, about 59 seconds in, and
			// the timeout branch runs only on that equal value.
			elapsedSeconds++;
			if (elapsedSeconds == timeoutSeconds) {
				LogUtil.v("afanty_link_", "progressRunnable 超时了");
				uiHandler.sendEmptyMessage(56);
				timedOut = true;
				// On timeout only BLE and WmInteraction are stopped; the broadcast thread and UDP
				// binder run on until onDestroy.
				bleGatt.release();
				WmInteraction.getInstance().stop();
				uiHandler.removeCallbacks(progressRunnable);
			}
			uiHandler.postDelayed(progressRunnable, 1000);
		}
	};

	private void openUrl(String url) {
		if (StringUtil.isNotBlank(url)) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	private void initViews() {
		// Read once here; uiHandler uses whiteColor to mark steps that are done.
		whiteColor = getResources().getColor(R.color.white);
		grayColor = getResources().getColor(R.color.gray);
		backButton = (ImageView) findViewById(R.id.aplink_two_back);
		backButton.setOnClickListener(this);

		wifiIcon = (ImageView) findViewById(R.id.link_net_wifi_icon);
		linkNetOne = (TextView) findViewById(R.id.link_net_one);
		linkNetTwo = (TextView) findViewById(R.id.link_net_two);
		linkNetThree = (TextView) findViewById(R.id.link_net_three);
		linkNetFour = (TextView) findViewById(R.id.link_net_four);

		linkProgressText = (TextView) findViewById(R.id.link_pro_tv);
		contentLayout = (LinearLayout) findViewById(R.id.relativeLayout1);
		// Starts visible; message 56 hides it and shows the failure layout.
		contentLayout.setVisibility(View.VISIBLE);
		initLinkFailedViews();
	}

	private void startLinking() {
		// Flag and observer must be in place before BLE and broadcasting start, since their
		// replies can lead to a bind; the destination id cleared here is restored in onDestroy.
		CloudCmdManager.getInstance().mIsAddNewVbox = true;
		CloudCmdManager.getInstance().addLinkStateListener(linkStateObserver);
		CloudCmdManager.getInstance().setDstIdInfo("");
		bleGatt = BleGatt.getInstance();
		bleGatt.addListener(bleGattListener);
		// Init reports through onInitResult, which starts the scan.
		bleGatt.init(this, bleGattListener);
		Intent intent = getIntent();
		// Callers must pass wifiName, wifiPassw and wifibssid as extras; for an intent with no
		// extras, getExtras returns null.
		wifiName = intent.getExtras().getString("wifiName");
		wifiPassword = intent.getExtras().getString("wifiPassw");
		wifiBssid = intent.getExtras().getString("wifibssid");
		LinkFlowState.linkFlowActive = true;
		// Keeps the last six characters of the encoding; for a 32-character result that is
		// substring(26, 32). Fewer than six characters would make substring throw.
		String wifiNameSuffix1 = MD5Helper.md5Encode(wifiName); // 后6位
		wifiNameSuffix = wifiNameSuffix1.substring(
				wifiNameSuffix1.length() - 6, wifiNameSuffix1.length());
		ipAddress = ((WifiManager) getApplicationContext().getSystemService(
				WIFI_SERVICE)).getConnectionInfo().getIpAddress();
		// The same port goes to the UDP binder and into every Neeze broadcast, so both ends use
		// one number.
		int port = randomPort();
		String boxSuffix = ApplicationPrefsManager.getInstance().getUserId();
		udpBinder = new UdpBinderForApp(this, port, boxSuffix);
		udpBinder.addListener(this);
		udpBinder.start();
		// Must come first: it nulls smartConfigThread so that startSmartConfig creates a new
		// thread.
		prepareSmartConfig();
		startSmartConfig(port);
		// Removing first keeps one timer chain if progressRunnable was already queued.
		uiHandler.removeCallbacks(progressRunnable);
		uiHandler.post(progressRunnable);
	}

	private int randomPort() {
		// nextInt(8975) yields 0 to 8974, so ports run from 1024 to 9998.
		int port = new Random().nextInt(8975) + 1024;
		LogUtil.d("UdpBinder", "port = " + port);
		return port;
	}

	private void prepareSmartConfig() {
		smartConfigThread = null;
		smartConfigRunning = true;
	}

	private void startSmartConfig(final int port) {
		smartConfigRunning = true;
		Neeze.SetPacketInterval(20);
		// Expects null here, as prepareSmartConfig leaves it, because the thread is started below
		// either way and a Thread can start only once.
		if (smartConfigThread == null) {
			smartConfigThread = new Thread() {
				@Override
				public void run() {
					LogUtil.d("afanty_link_",
							"smartconfig 联网：" + wifiName + ", " + "******" + ", " + port + ", " + ipAddress);
					// 持续广播WiFi信息，直到被停止
					while (smartConfigRunning) {
						// The loop has no sleep of its own between sends.
						Neeze.send(
								wifiName,
								wifiPassword,
								ipAddress,
								port,
								"YOUR_NEEZE_KEY");
					}
				}
			};
		}
		smartConfigThread.start();
	}

	@Override
	public void onSmartConfig() {
		// Reply on the broadcast path; reported as message 55, the same as BLE's onWifiConnected.
		uiHandler.sendEmptyMessage(55);
	}

	private void connectSelectedDevice() {
		bleGatt.stopScan();
		String boxSuffix = ApplicationPrefsManager.getInstance().getUserId();
		LogUtil.d("afanty_link_", "mac = " + currentDevice.getAddress() + ", sn = " + currentDevice.getSn());
		// Credentials, BSSID and the user id go to the chosen device over BLE.
		bleGatt.connectBleDevice(wifiName, wifiBssid, wifiPassword, boxSuffix,
				currentDevice, new BleConnectCallBack() {

					@Override
					public void onAddLog(String log) {
						AfantyLinkTwoActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
							}
						});
					}

					@Override
					public void onState(int state) {
						// Copied into a final local so the inner Runnable may use it.
						final int state_f = state;
						AfantyLinkTwoActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								LogUtil.e("afanty_link_", "AfantyLinkTwoActivity onState: state = " + state_f);
							}
						});
					}

					@Override
					public void onReceiveLinkNet() {
						// Message 53 sets the progress to 90 and whitens steps two and three.
						uiHandler
								.sendEmptyMessage(53);
						LogUtil.e("afanty_link_",
								"AfantyLinkTwoActivity Link_PprivicesNet ");
						// This callback may not run on the UI thread, so the text colour is posted
						// to it, like the handler messages.
						AfantyLinkTwoActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								TextView tvLinknetIng = (TextView) findViewById(R.id.link_net_ing);
								tvLinknetIng.setTextColor(getResources().getColor(
										R.color.RED_color));
							}
						});
					}
				});
	}

	private void goToSuccessPage() {
		// Saves the device serial before leaving. finish then leads to onDestroy, which tears down
		// BLE, broadcasting and the UDP binder.
		ApplicationPrefsManager.getInstance().saveIdentification(CloudCmdManager.getInstance().getVboxSnNo(), false);
		Intent intent = new Intent(AfantyLinkTwoActivity.this,
				LinkNetSuccessActivity.class);
		intent.putExtra("success_title", getString(R.string.success_title_dingdong));
		startActivity(intent);
		finish();
	}
}
