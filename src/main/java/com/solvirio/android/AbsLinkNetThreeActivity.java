/*
 * Runs the last pairing screen: on create it raises music volume, reads the Wi-Fi extras and sends
 * them through a Neeze loop on a worker thread and, one second later, a sound-wave transfer while
 * a looping tone plays. A bind reported by CloudCmdManager, either from the cloud or through
 * bindAccount, leads to onLinkSuccess, which saves the serial number and opens the success screen.
 * If the sound-wave send ends first, onWmSendEnd stops the wave, tone and progress and shows the
 * failure panel with retry, help, video and contact actions. onDestroy undoes the setup: volume,
 * sender thread, listener and cloud flags.
 */
package com.solvirio.android;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.broadcom.neeze.Neeze;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.soundwavetransfer.WmInteraction;
import com.iflytek.utils.soundwavetransfer.WmSender;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.TonePlayer;
import com.iflytek.vbox.android.view.ProgressWheel;
import com.iflytek.vbox.customDialog.BaseCustomDialog;
import com.iflytek.vbox.customDialog.CustomDialog;
import com.iflytek.vbox.customDialog.ViewConvertListener;
import com.iflytek.vbox.customDialog.ViewHolder;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.solvirio.android.data.StatsReporter;

/**
 * Abstract final step of network pairing. It sends the Wi-Fi details to the device in two ways at
 * once: as Neeze packets and as a looping sound wave. It then waits for a bind event or a send
 * timeout. Subclasses supply the device type, the retry screen and the onViewsInitialized hook.
 */
public abstract class AbsLinkNetThreeActivity extends BaseActivity implements View.OnClickListener, WmSender.IWmSenderListener {

	/**
	 * Read from the launching intent's extras in initData; all are null or 0 until then.
	 */
	private String wifiName, wifiPassword, wifiBssid;
	private int wifiLocalIp;
	private String randomCode; // 随机码

	private AudioManager audioManager;
	/**
	 * Music-stream volume before this screen raised it; onDestroy puts it back.
	 */
	private int savedVolume;
	private MediaPlayer mediaPlayer = null;

	// 发包线程
	private Thread sendThread = null;
	/**
	 * Volatile so the sender thread sees the false that stopSending writes from the UI thread and
	 * leaves its loop.
	 */
	private volatile boolean sending = false;
	private RelativeLayout linkNetThreeLayout;
	private LinearLayout linkFailedLayout;
	private TextView relinkText, questionText, videoText, changeText;
	private ImageView backImage;
	private TextView helpText;
	private ProgressWheel progressWheel;
	private Handler handler;

	private void initFailedViews() {
		linkFailedLayout = (LinearLayout) findViewById(R.id.link_failed);
		relinkText = (TextView) findViewById(R.id.link_failed_relink);
		questionText = (TextView) findViewById(R.id.link_failed_question);
		videoText = (TextView) findViewById(R.id.link_failed_video);
		changeText = (TextView) findViewById(R.id.link_failed_change);
		relinkText.setOnClickListener(this);
		questionText.setOnClickListener(this);
		videoText.setOnClickListener(this);
		changeText.setOnClickListener(this);
		changeText.setText(getString(R.string.contact_service));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youth_link_net_three_layout);
		initViews();
		initData();
	}

	private void initViews() {
		initFailedViews();
		backImage = (ImageView) findViewById(R.id.soundwave_back);
		backImage.setOnClickListener(this);
		helpText = (TextView) findViewById(R.id.soundwave_three_help);
		helpText.setOnClickListener(this);
		progressWheel = (ProgressWheel) findViewById(R.id.progressBarTwo);
		linkNetThreeLayout = (RelativeLayout) findViewById(R.id.link_net_three_layout);
		// The failure panel takes clicks itself; onClick ignores its id, so touches there do
		// nothing.
		linkFailedLayout.setOnClickListener(this);
		onViewsInitialized();
	}

	private void initData() {
		resetSendState();
		setKeyControlEnabled(false);
		// This flag lets onAccountBindSuccess connect to the cloud and move on. onDestroy clears it
		// again, so a bind arriving after this screen closes is ignored.
		CloudCmdManager.getInstance().mIsAddNewVbox = true;
		CloudCmdManager.getInstance().addLinkStateListener(linkStateObserver);
		CloudCmdManager.getInstance().setDstIdInfo("");

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Ninety percent of the maximum, rounded down: a maximum of 15 gives (int) 13.5 = 13.
		int newPercent = (int) (maxVolume * 0.9);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newPercent, AudioManager.FLAG_PLAY_SOUND);

		Bundle bundle = getIntent().getExtras();
		// getExtras is used without a null check, so this screen must be started with these
		// extras.
		wifiName = bundle.getString("wifiName");
		wifiPassword = bundle.getString("wifiPassw");
		wifiBssid = bundle.getString("wifibssid");
		wifiLocalIp = bundle.getInt("wifilocalip");
		randomCode = bundle.getString("get_random_code");
		// The Handler binds to the thread running onCreate, so the transfer and progress runnables
		// run on the UI thread.
		handler = new Handler();
		// Neeze sending starts at once; the sound wave follows after the one-second delay posted
		// by startTransfer.
		startSending();
		startTransfer();
	}

	private void startTransfer() {
		linkFailedLayout.setVisibility(View.GONE);
		handler.postDelayed(transferRunnable, 1000L);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The looping tone is loaded off the UI thread; the player lands in mediaPlayer,
				// which later stop paths release.
				mediaPlayer = TonePlayer.loopPlay(ChatApplication.getAppInstance().getApplicationContext(), "sound/shengbo.mp3");
			}
		}).start();
	}

	Runnable transferRunnable = new Runnable() {
		public void run() {
			// 通过声波发送WiFi信息
			WmInteraction.getInstance().transferWifiInfo_old_6dot5k(wifiName, wifiPassword, randomCode, wifiBssid, AbsLinkNetThreeActivity.this);
		}
	};

	private void startSending() {
		sending = true;
		// Sets the Neeze packet interval to 20 before the send loop starts.
		Neeze.SetPacketInterval(20);
		// resetSendState has cleared sendThread, so a new thread is built each time; calling start
		// twice on one Thread object would throw.
		if (sendThread == null) {
			sendThread = new Thread() {
				public void run() {
					while (sending) {
						// Each Neeze.send call runs to its end before the loop checks sending
						// again, so stopping waits for the call in progress.
						Neeze.send(
								wifiName,
								StringUtil.isEmpty(randomCode) ? wifiPassword : (wifiPassword + (char) 14 + randomCode),
								wifiLocalIp);
					}
				}
			};
		}
		sendThread.start();
	}

	private void resetSendState() {
		sendThread = null;
		sending = true;
	}

	private void stopSending() {
		sending = false;
		if (sendThread != null) {
			// interrupt plus join makes onDestroy wait until the loop has exited, so no packet is
			// sent after the screen is gone.
			sendThread.interrupt();
			try {
				sendThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			sendThread = null;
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

	private void onLinkSuccess() {
		stopPlaybackQuietly();
		// The serial number comes from CloudCmdManager as it stands at bind time.
		ApplicationPrefsManager.getInstance().saveIdentification(CloudCmdManager.getInstance().getVboxSnNo(), false);
		Intent intent = new Intent(AbsLinkNetThreeActivity.this, SuccessTipActivity.class);
		intent.putExtra("success_vbox_type", getDeviceType());
		startActivity(intent);
		// finish follows startActivity so that back from the success screen does not return to
		// pairing.
		AbsLinkNetThreeActivity.this.finish();
	}

	@Override
	protected void onAccountBindSuccess(String snNo, String vboxid) {
		super.onAccountBindSuccess(snNo, vboxid);
		// 仅在添加新音箱时连接云端并跳转成功页
		if (CloudCmdManager.getInstance().mIsAddNewVbox) {
			CloudCmdManager.getInstance().connectCloud(snNo, vboxid, ApplicationPrefsManager.getInstance().getUserId(), false);
			onLinkSuccess();
		}
	}

	CloudCmdManager.ILinkStateObserver linkStateObserver = new CloudCmdManager.ILinkStateObserver() {

		@Override
		public void onLinkStateChange(boolean isLinked) {

		}

		@Override
		public void onBindSuccess(boolean isCloud) {
			LogUtil.v("linktest", "test_Q_收到bindSuccess消息，来自于：" + isCloud + ",(true表示云端)");
			// A cloud bind goes straight to success; a local bind first passes the locally stored
			// serial and device id to bindAccount.
			if (isCloud) {
				onLinkSuccess();
			} else {
				bindAccount(CloudCmdManager.getInstance().getLocalBindSn(), CloudCmdManager.getInstance().getLocalBindVboxid());
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.link_failed_relink:
			startActivity(new Intent(this, getRetryActivity()));
			break;
		case R.id.link_failed_question:
		case R.id.soundwave_three_help:
			if (StringUtil.isNotBlank(ApplicationPrefsManager.getInstance().getWifiHelpUrl())) {
				Intent intent = new Intent(this, WifiHelpAvtivity.class);
				// For device type 3 and link type 2 the page is the help URL plus
				// "?type=3&publishver=2"; a blank help URL makes the tap do nothing.
				intent.putExtra("html_url", ApplicationPrefsManager.getInstance().getWifiHelpUrl() + "?type="
						+ getDeviceType() + "&publishver=" + ApplicationPrefsManager.getInstance().getLinkType());
				startActivity(intent);
			}
			break;
		case R.id.link_failed_video:
			openVideo(getDeviceType());
			break;
		case R.id.link_failed_change:
			showCustomerServiceDialog(getDeviceType());
			break;
		case R.id.soundwave_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	private void showCustomerServiceDialog(final int type) {
		final String titleText;
		final String actionText;
		final String contactText;
		// 类型6和4为电话客服，其余为QQ客服
		if (type == 6 || type == 4) {
			titleText = getString(R.string.jbl_service_phone);
			actionText = getResources().getString(R.string.call);
			contactText = "tel:4000000000";
		} else {
			titleText = getString(R.string.official_qq);
			actionText = getResources().getString(R.string.copy);
			contactText = getString(R.string.official_qq);
		}
		// The dialog layout has two buttons: OK dials or copies depending on type, and both
		// buttons dismiss the dialog.
		CustomDialog.init().setLayoutId(R.layout.dialog_content_with_two_button_layout).setConvertListener(new ViewConvertListener() {
			@Override
			public void convertView(ViewHolder holder, final BaseCustomDialog dialog) {
				holder.setText(R.id.btn_cancel, getString(R.string.cancel));
				holder.setText(R.id.btn_ok, actionText);
				holder.setTextColor(R.id.btn_cancel, getResources().getColor(R.color.color_1481fd));
				holder.setTextColor(R.id.btn_ok, getResources().getColor(R.color.color_1481fd));
				holder.setText(R.id.tv_content, titleText);
				holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (type == 6 || type == 4) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_DIAL);
							intent.setData(Uri.parse(contactText));
							startActivity(intent);
						} else {
							ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							clip.setText(getResources().getText(R.string.official_qq_num)); // 复制
							ToastUtil.toast(R.string.copy_success);
						}
						dialog.dismiss();
					}
				});
				holder.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		}).show(getSupportFragmentManager());
	}

	private void openVideo(int type) {
		// Each known device type reads its own video URL from prefs; any other type does nothing,
		// and openUrl also skips blank URLs.
		switch (type) {
		case 3:
			openUrl(ApplicationPrefsManager.getInstance().getYouthUrl());
			break;
		case 4:
			openUrl(ApplicationPrefsManager.getInstance().getHL01Url());
			break;
		case 6:
			openUrl(ApplicationPrefsManager.getInstance().getHL02VideoUrl());
			break;
		case 8:
			openUrl(ApplicationPrefsManager.getInstance().getCL01Url());
			break;
		case 5:
			openUrl(ApplicationPrefsManager.getInstance().getOL01Url());
			break;
		case 7:
			openUrl(ApplicationPrefsManager.getInstance().getEdifierVideoUrl());
			break;
		case 9:
			openUrl(ApplicationPrefsManager.getInstance().getA3VideoUrl());
			break;
		case 10:
			openUrl(ApplicationPrefsManager.getInstance().getSonyVideoUrl());
			break;
		default:
			break;
		}
	}

	private void openUrl(String url) {
		if (StringUtil.isNotBlank(url)) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	private void stopAll() {
		// The Neeze send thread is not stopped here; it keeps sending until onDestroy calls
		// stopSending.
		WmInteraction.getInstance().stop();
		if (mediaPlayer != null)
			mediaPlayer.release();
		handler.removeCallbacks(transferRunnable);
		handler.removeCallbacks(progressRunnable);
		progressWheel.setVisibility(View.GONE);
		progressWheel.resetCount();
		// Zeroing the tick count and wheel lets a later send start its progress from nothing.
		progressTicks = 0;
	}

	@Override
	public void onBackPressed() {
		// Stops the wave and tone before finish; onDestroy then does the rest of the teardown.
		stopPlaybackQuietly();
		finish();
	}

	@Override
	public void onWmSendStart() {
	}

	@Override
	public void onWmSendEnd() {
		// stopAll and the failure panel touch views, so this work is posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				stopAll();
				if (ChatApplication.enableFlag) {
					StatsReporter.getInstance().reportVboxEdit(ChatApplication.globalContext(), "1", "", "0", "超时时间到了", "");
				}
				// Re-enables key control only on timeout; the success path leaves it disabled.
				onLinkTimeout();
				linkFailedLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onWmSendStop() {
	}

	/** The send ended without a bind: the volume keys, given to the phone in initData, go back to the speaker. */
	private void onLinkTimeout() {
		setKeyControlEnabled(true);
	}

	int progressTicks = 0;
	float progressStep = 0;
	Runnable progressRunnable = new Runnable() {

		@Override
		public void run() {
			progressTicks++;
			// Progress is step times ticks in degrees: for size 5 the step is 60, giving 60, 120
			// and so on, one tick per second.
			progressWheel.setProgress((int) (progressStep * progressTicks));
			// Reposts itself every second until stopAll or onDestroy removes it.
			handler.postDelayed(progressRunnable, 1000);
		}
	};

	@Override
	public void onSendSize(int size) {
		if (size != 0) {
			// Integer division before the float store: size 10 gives 360 / 11 = 32, not 32.7. A
			// size of 0 starts no progress at all.
			progressStep = 360 / (size + 1);
			handler.post(progressRunnable);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Restores the volume saved in initData before anything else is released.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_PLAY_SOUND); // 恢复之前的音量
		stopSending();
		WmInteraction.getInstance().stop();
		if (mediaPlayer != null)
			mediaPlayer.release();
		handler.removeCallbacks(transferRunnable);
		handler.removeCallbacks(progressRunnable);
		CloudCmdManager.getInstance().mIsAddNewVbox = false;
		CloudCmdManager.getInstance().removeLinkStateListener(linkStateObserver);
		// initData set the destination id to ""; it now returns to the cloud device id.
		CloudCmdManager.getInstance().setDstIdInfo(CloudCmdManager.getInstance().getCloudVboxId());
	}

	private void stopPlaybackQuietly() {
		try {
			// An exception from stopping the wave or releasing the player is printed and
			// swallowed, so the success and back paths still reach their finish call.
			WmInteraction.getInstance().stop();
			if (mediaPlayer != null)
				mediaPlayer.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called at the end of initViews, after every view field is set and before initData runs.
	 */
	protected abstract void onViewsInitialized();

	/**
	 * Passed to the success screen and used for the help URL, the video choice and the contact
	 * dialog, where 4 and 6 select phone contact.
	 */
	protected abstract int getDeviceType();

	/**
	 * The screen that the relink button opens.
	 */
	protected abstract Class getRetryActivity();
}
