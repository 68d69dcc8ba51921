/*
 * Third sound-wave setup step. It starts a sound-wave transfer of the Wi-Fi name, password and
 * BSSID received from the previous step through WmInteraction.transferWifiInfo_old. A worker
 * thread meanwhile tries to join the phone to that network and then sends a cloud command. The
 * music stream is raised to 90% of its maximum on entry and returned to the saved level in
 * onDestroy and when the AP-link screen is opened. Each attempt shows a progress wheel and a
 * linking label, and a task posted 3000 ms later ends the attempt by showing the relink options. A
 * CloudCmdManager listener, active between onResume and onPause, treats any online report as
 * success and opens SoundWaveStepOne with link_result set.
 */
package com.solvirio.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.soundwavetransfer.WaveSender;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.NetworkUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.WifiAdmin;
import com.iflytek.vbox.android.util.WifiConnector;
import com.iflytek.vbox.android.view.ProgressWheel;
import com.iflytek.vbox.embedded.common.AppConfig;
import com.iflytek.vbox.embedded.voice.imr.CodeUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("NewApi")
public class SoundWaveStepThree extends BaseActivity implements View.OnClickListener, WaveSender.SendListener {

	RelativeLayout rootLayout;
	LinearLayout relinkLayout;
	LinearLayout failedLayout;
	TextView helpPhoneView;
	// 返回
	private ImageView backView;

	// wifi名称
	String wifiName;

	// wifi类容
	String wifiPassword;

	// wifiBssid
	String wifiBssid;
	
	/**
	 * Extra next_todo picks which configured video (1 to 4) the video buttons open, and a value of
	 * 1 hides the help link.
	 */
	int nextTodo;

	TextView otherNetView;
	TextView otherNet2View;
	
	private TextView helpView;
	
	TextView lookVideoView;
	
	private TextView scanHotRelinkView;
	private TextView linkingView;

	private TextView failedRelinkView;
	private TextView failedQuestionView;
	private TextView failedVideoView;
	private TextView failedChangeView;
	
	ProgressWheel progressWheel;
	private TextView tipTextView;
	private TextView tipView;

	Handler handler;

	WifiAdmin netHelper;

	private android.media.AudioManager audioManager;
	/**
	 * Music-stream volume read on entry; it is written back in onDestroy and after the AP-link
	 * screen is started.
	 */
	private int savedVolume;
	private boolean isPaused;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sound_wave_three_layout);
		Intent intent = getIntent();
		// Missing keys fall back to empty strings and 0.
		wifiName = intent.getExtras().getString("wifiName", "");
		// Only the last six characters of the encoded name are kept, in wifiCodeSuffix, so the
		// encoded string must be at least six characters long or substring throws.
		final String wifiCode = CodeUtil.encode(wifiName);
		wifiCodeSuffix = wifiCode.substring(wifiCode.length() - 6, wifiCode.length());
		wifiPassword = intent.getExtras().getString("wifiPassw", "");
		wifiBssid = intent.getExtras().getString("wifibssid", "");
		nextTodo = intent.getExtras().getInt("next_todo", 0);

		audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
		savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Example: with a maximum of 15, the volume becomes (int) 13.5 = 13, because the cast
		// truncates.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				(int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.9),
				AudioManager.FLAG_PLAY_SOUND);

		handler = new Handler();
		netHelper = new WifiAdmin(this);

		// The first transfer runs on its own thread so onCreate returns at once; the retry buttons
		// start the same call again.
		new Thread(new Runnable() {
			@Override
			public void run() {
				com.iflytek.utils.soundwavetransfer.WmInteraction.getInstance().transferWifiInfo_old(wifiName, wifiPassword, "", wifiBssid, null);
			}
		}).start();

		scanHotRelinkView = (TextView) findViewById(R.id.scan_hot_relink);
		scanHotRelinkView.setOnClickListener(this);
		backView = (ImageView) findViewById(R.id.soundwave_back);
		backView.setOnClickListener(this);

		relinkLayout = (LinearLayout) findViewById(R.id.sound_net_relink);
		tipView = (TextView) findViewById(R.id.soundwave_tip);

		otherNetView = (TextView) findViewById(R.id.sound_net_other);
		otherNetView.setOnClickListener(this);
		otherNet2View = (TextView) findViewById(R.id.sound_net_other2);
		otherNet2View.setOnClickListener(this);
		lookVideoView = (TextView) findViewById(R.id.look_video);
		lookVideoView.setVisibility(View.INVISIBLE);
		lookVideoView.setOnClickListener(this);
		helpView = (TextView) findViewById(R.id.soundwave_three_help);
		helpView.setOnClickListener(this);
		if (nextTodo == 1) {
			helpView.setVisibility(View.GONE);
		} else {
			helpView.setVisibility(View.VISIBLE);
		}

		rootLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		progressWheel = (ProgressWheel) findViewById(R.id.progressBarTwo);
		tipTextView = (TextView) findViewById(R.id.tip_text);

		helpPhoneView = (TextView) findViewById(R.id.help_phone);
		helpPhoneView.setOnClickListener(this);
		
		linkingView = (TextView) findViewById(R.id.link_net_ing);

		failedLayout = (LinearLayout) findViewById(R.id.link_failed);
		failedRelinkView = (TextView) findViewById(R.id.link_failed_relink);
		failedQuestionView = (TextView) findViewById(R.id.link_failed_question);
		failedVideoView = (TextView) findViewById(R.id.link_failed_video);
		failedChangeView = (TextView) findViewById(R.id.link_failed_change);
		failedRelinkView.setOnClickListener(this);
		failedQuestionView.setOnClickListener(this);
		failedVideoView.setOnClickListener(this);
		failedChangeView.setOnClickListener(this);

		// startLinking shows the wheel and starts the scan-and-connect thread. The timer below
		// ends the attempt after 3000 ms whether or not the device came online.
		startLinking();
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopLinking();
				showRelinkOptions();
			}
		}, 3000);
	}

	// 打开wifi并刷新扫描到的热点列表
	private void refreshScanResults() {
		// Runs on the worker thread started by startLinking. After this, refreshTask replaces
		// scanResults every second from the main thread.
		netHelper.openWifi();
		netHelper.startScan();
		scanResults = netHelper.getScanResults();
		netHelper.loadConfigurations();
	}

	// 手机未连上wifi时连接指定热点，之后发送云端命令
	private void connectWifi(String ssid, String password) {
		// Only a phone that is not already on Wi-Fi tries to join; in both cases the cloud command
		// at the end is sent.
		if (!NetworkUtil.isWifiConnected(this)) {
			try {
				// Both values are wrapped in double quotes, the quoted form Android uses for saved
				// network configurations. A result of -1 means no saved match, so the scan list is
				// searched by SSID, ignoring case, and only the first match is tried.
				int networkId = netHelper.findNetworkId("\"" + ssid + "\"", "\"" + password + "\"");
				if (networkId == -1) {
					Iterator<ScanResult> iterator = scanResults.iterator();
					while (iterator.hasNext()) {
						ScanResult result = iterator.next();
						if (ssid.equalsIgnoreCase(result.SSID)) {
							// A failed connect only shows a toast; the loop still stops after the
							// first matching SSID.
							if (!WifiConnector.connect(netHelper.wifiManager, result, password)) {
								ToastUtil.show(getString(R.string.request_net_error));
							}
							break;
						}
					}
				} else {
					netHelper.connectNetwork(networkId);
				}
			} catch (Exception e) {
				// 连接失败时仍然发送云端命令
			}
		}
		// Reached even when the join attempt threw, because the exception is swallowed above.
		com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager.getInstance().sendCommand("", AppConfig.getInstance().getUserId());
	}

	private void showLinkSuccess() {
		// This screen is not finished here. SoundWaveStepOne turns the link_result extra into the
		// success tip in its onNewIntent.
		Intent intent = new Intent(this, SoundWaveStepOne.class);
		intent.putExtra("link_result", true);
		startActivity(intent);
	}

	private void stopLinking() {
		// Stops the wheel animation and resets its count and progress to 0, so the next attempt
		// starts from an empty wheel. refreshTask is not removed here; showRelinkOptions, onPause
		// and onDestroy remove it.
		handler.removeCallbacks(angleTask);
		progressWheel.setVisibility(View.GONE);
		tipTextView.setVisibility(View.GONE);
		linkingView.setVisibility(View.GONE);
		progressWheel.resetCount();
		progress = 0;
	}

	private void startLinking() {
		// Every relink and failure control is hidden before the progress views are shown, so only
		// one set is visible at a time.
		tipView.setVisibility(View.INVISIBLE);
		otherNetView.setVisibility(View.INVISIBLE);
		relinkLayout.setVisibility(View.INVISIBLE);
		otherNet2View.setVisibility(View.INVISIBLE);
		failedLayout.setVisibility(View.GONE);
		scanHotRelinkView.setVisibility(View.INVISIBLE);

		progressWheel.setVisibility(View.VISIBLE);
		tipTextView.setVisibility(View.VISIBLE);
		lookVideoView.setVisibility(View.INVISIBLE);
		helpPhoneView.setVisibility(View.INVISIBLE);
		linkingView.setVisibility(View.VISIBLE);
		// Starts the one-second scan refresh loop. removeCallbacks later clears every pending
		// copy, including ones from repeated retries.
		handler.postDelayed(refreshTask, 1000);
		new Thread(new Runnable() {
			@Override
			public void run() {
				refreshScanResults();
				connectWifi(wifiName, wifiPassword);
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		FlowerCollector.onResume(this);// 统计时长
		
		isPaused = false;

		// The flag and listener stay set only while the screen is in the foreground. onPause
		// undoes both, so an online report while paused is not handled here.
		com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager.getInstance().isSoundWaveLinking = true;
		com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager.getInstance().addListener(transferListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(this);
		com.iflytek.utils.soundwavetransfer.WmInteraction.getInstance().stop();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		handler.removeCallbacks(refreshTask);

		// Leaving the foreground ends the running transfer and switches to the relink state, so a
		// returning user sees the retry controls.
		showRelinkOptions();
		
		com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager.getInstance().isSoundWaveLinking = false;
		com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager.getInstance().removeListener(transferListener);
	}
	
	/**
	 * Stops the transfer, releases any player and cancels the refresh loop, then resets the
	 * progress UI and reveals the rescan button and tip. relinkLayout and the other-network views
	 * stay hidden.
	 */
	final void showRelinkOptions() {
		com.iflytek.utils.soundwavetransfer.WmInteraction.getInstance().stop();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		handler.removeCallbacks(refreshTask);

		stopLinking();
		scanHotRelinkView.setVisibility(View.VISIBLE);
		tipView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Same teardown as showRelinkOptions, then the saved volume is restored and the
		// application-wide dialog is dismissed if it is showing.
		playState = 0;
		com.iflytek.utils.soundwavetransfer.WmInteraction.getInstance().stop();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		handler.removeCallbacks(refreshTask);

		stopLinking();
		
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_PLAY_SOUND);
		ChatApplication app = chatApplication;
		if (app.dialog != null && app.dialog.isShowing()) {
			app.dialog.dismiss();
		}
	}

	MediaPlayer mediaPlayer = null;

	private int playState = 0;

	List<ScanResult> scanResults = new ArrayList<ScanResult>();

	/**
	 * Copies the latest scan list, when one is available, and always reschedules itself one second
	 * later, until removeCallbacks stops it.
	 */
	Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			if (netHelper != null && netHelper.getScanResults() != null) {
				scanResults = netHelper.getScanResults();
			}
			handler.postDelayed(refreshTask, 1000);
		}
	};

	/**
	 * Last six characters of the encoded Wi-Fi name, set in onCreate.
	 */
	String wifiCodeSuffix;

	/**
	 * The serial argument is not compared, so any online report ends the refresh loop and opens
	 * the success path.
	 */
	com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager.StateListener transferListener = new com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager.StateListener() {
		@Override
		public void onlineChanged(String serial, boolean online) {
			if (online) {
				handler.removeCallbacks(refreshTask);
				showLinkSuccess();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry: restarts the scan-and-connect thread and the transfer, then ends the attempt
		// after 3000 ms the same way onCreate does.
		case R.id.scan_hot_relink:
		case R.id.link_failed_relink:
			startLinking();
			new Thread(new Runnable() {
				@Override
				public void run() {
					com.iflytek.utils.soundwavetransfer.WmInteraction.getInstance().transferWifiInfo_old(wifiName, wifiPassword, "", wifiBssid, null);
				}
			}).start();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					com.iflytek.utils.soundwavetransfer.WmInteraction.getInstance().stop();
					stopLinking();
					showRelinkOptions();
				}
			}, 3000);
			break;

		case R.id.sound_net_other:
			Intent intent1 = new Intent(SoundWaveStepThree.this, APLinkNetStartActivity.class);
			intent1.putExtra("wifiName", wifiName);
			intent1.putExtra("wifiPassw", wifiPassword);
			intent1.putExtra("wifibssid", wifiBssid);
			intent1.putExtra("isB4Faild", true);
			startActivityForResult(intent1, 0);
			// The raised volume drops back to the saved level as soon as the AP-link screen is
			// started.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_PLAY_SOUND);
			break;
		case R.id.look_video:
		case R.id.link_failed_video:
			// Example: next_todo 3 opens the third configured video; 0, or any value outside 1 to
			// 4, does nothing.
			switch (nextTodo) {
			case 1:
				openUrl(AppConfig.getInstance().getFirstVideoUrl());
				break;
			case 2:
				openUrl(AppConfig.getInstance().getSecondVideoUrl());
				break;
			case 3:
				openUrl(AppConfig.getInstance().getThirdVideoUrl());
				break;
			case 4:
				openUrl(AppConfig.getInstance().getFourthVideoUrl());
				break;
			default:
				break;
			
			}
			break;
		case R.id.link_failed_question:
		case R.id.soundwave_three_help:
			// The help screen opens only when a help URL is configured, and receives it as
			// html_url.
			if(StringUtil.isNotEmpty(AppConfig.getInstance().getWifiHelpUrl())){
				Intent intentTT1 = new Intent(SoundWaveStepThree.this, WifiHelpAvtivity.class);
				intentTT1.putExtra("html_url", AppConfig.getInstance().getWifiHelpUrl());
				startActivity(intentTT1);
			}
			break;
		// No break, so this case shares onBackPressed with the header back icon.
		case R.id.link_failed_change:
			//返回上一步
		case R.id.soundwave_back:
			onBackPressed();
			break;
		case R.id.help_phone:
			Intent intentTT = new Intent();
			// ACTION_CALL places the call directly rather than opening the dialer, which on
			// Android requires the CALL_PHONE permission.
			intentTT.setAction(Intent.ACTION_CALL);
			intentTT.setData(Uri.parse("tel:5550000000"));
			startActivity(intentTT);
			break;
		case R.id.sound_net_other2:
			// Only the password and the isB4Faild flag are passed to DanceStateStepOne.
			Intent intentT = new Intent(SoundWaveStepThree.this, DanceStateStepOne.class);
			intentT.putExtra("wifiPassw", wifiPassword);
			intentT.putExtra("isB4Faild", true);
			startActivityForResult(intentT, 0);
			break;
		default:
			break;
		}
	}

	private void openUrl(String url) {
		if (StringUtil.isNotEmpty(url)) {
			Uri uri = Uri.parse(url);
			Intent intentTT = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intentTT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child's 55215 result carrying finishExtra is passed upward with the same code and
		// extra, then this screen closes, so the whole chain of setup screens can unwind.
		switch (resultCode) {
		case 55215:
			Bundle bundle = data.getExtras();
			if (bundle.getBoolean(SoundWaveStepOne.finishExtra, false)) {
				Intent intent = new Intent();
				intent.putExtra(SoundWaveStepOne.finishExtra, true);
				setResult(55215, intent);
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back does not pop the stack. It reopens SoundWaveStepTwo with the same four extras and
		// finishes this screen.
		Intent intent = new Intent(SoundWaveStepThree.this, SoundWaveStepTwo.class);
		intent.putExtra("wifiName", wifiName);
		intent.putExtra("wifiPassw", wifiPassword);
		intent.putExtra("wifibssid", wifiBssid);
		intent.putExtra("next_todo", nextTodo);
		startActivityForResult(intent, 0);
		finish();
	}

	@Override
	public final void onWmSendStart() {
		// Start and stop are only logged.
		LoginNewActivity.logger.d((Object) "onWmSendStart");
		Log.v("wave_dev", "onWmSendStart");
	}

	/**
	 * Wheel value that angleTask advances by angleStep on each run. stopLinking resets it to 0.
	 */
	int progress = 0;

	float angleStep = 0.f;

	@Override
	public final void onWmSendEnd() {
		Log.v("wave_dev", "onWmSendEnd");
		LoginNewActivity.logger.d((Object) "onWmSendEnd");
		// runOnUiThread is needed because showRelinkOptions changes views, which must happen on
		// the main thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showRelinkOptions();
			}
		});
	}

	@Override
	public final void onWmSendStop() {
		LoginNewActivity.logger.d((Object) "onWmSendStop");
		Log.v("wave_dev", "onWmSendStop");
	}

	/**
	 * Reposts itself with zero delay, so it runs on every pass of the main looper until
	 * stopLinking removes it.
	 */
	Runnable angleTask = new Runnable() {
		@Override
		public void run() {
			progressWheel.setProgress(progress);
			progress += angleStep;
			handler.postDelayed(angleTask, 0);
		}
	};

	@Override
	public final void onWmSendSize(int totalSending) {
		Log.v("wave_size", "size : " + totalSending);
		if (totalSending == 0) {
			return;
		}
		// Integer division happens before widening to float. For 35 items, the step is 360 / 36 =
		// 10, so the wheel gains 10 per run. A size of 0 returns early and never starts the
		// animation.
		angleStep = 360 / (totalSending + 1);
		handler.post(angleTask);
	}


}
