/*
 * Search screen of the sound-wave network setup: it records microphone input through
 * SoundWaveTransfer to receive a sound-wave signal, shows a rotating search animation, and raises
 * the music volume to 90% of its maximum. transferListener, cloudListener and handler are built
 * with a reference to this activity, and this class's own methods never assign deviceId or
 * bindMode. Once deviceId is set, showFoundVbox places a speaker icon in vboxLayout. The OK button
 * then either sends a bind request for that device or opens SoundWaveStepTwo with next_todo 2.
 * Receiving and the listeners are active between onResume and onPause, and a 55215 result with the
 * finish flag is passed back to the caller.
 */
package com.solvirio.android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.soundwavetransfer.AudioRecorder;
import com.iflytek.utils.soundwavetransfer.SoundWaveReceiver;
import com.iflytek.utils.soundwavetransfer.SoundWaveTransfer;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.view.TipView;
import com.iflytek.vbox.android.view.VboxView;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.UrlConfig;
import com.iflytek.vbox.embedded.common.VboxConfig;
import com.iflytek.vbox.embedded.controller.RequestController;
import com.iflytek.vbox.embedded.network.http.RequestErrorListener;
import com.iflytek.vbox.embedded.network.http.RequestSuccessListener;
import com.iflytek.vbox.embedded.network.http.ResponseListenerWrapper;
import com.iflytek.vbox.embedded.network.http.VboxHttpClient;
import com.iflytek.vbox.embedded.network.http.VboxRequest;
import com.iflytek.vbox.embedded.network.http.entity.request.BindParam;
import com.iflytek.vbox.embedded.network.http.entity.request.RequestEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.BaseResponse;

/**
 * 声波配网连网
 * 
 */
@SuppressLint("NewApi")
public class SoundInteractionSearchActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Starts INVISIBLE and is shown when the tip view is tapped; found speakers are added here.
	 */
	RelativeLayout vboxLayout;
	LinearLayout resultLayout;
	TextView okButton;
	TextView searchText;

	private TextView lookVideoText;
	private ImageView backButton;
	ImageView searchImage;
	String deviceId;
	/**
	 * Chooses between binding the found speaker and helping it connect, both for the labels in
	 * showFoundVbox and for the OK button's action.
	 */
	boolean bindMode;

	private SoundWaveTransfer soundWaveTransfer;
	private VboxHttpClient httpClient;
	TipView tipView;
	private AudioManager audioManager;
	/**
	 * Music stream volume read in onCreate before it is raised, and written back in onPause.
	 */
	private int originalVolume;

	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled on
	 * the UI thread by SearchHandlerCallback.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(new SearchHandlerCallback(this));
	/**
	 * 无线传输声波接口的监听器
	 */
	private SoundWaveTransfer.TransferListener transferListener = new SearchTransferListener(this);

	com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager.CloudListener cloudListener = new SearchCloudListener(this);

	// 在随机位置显示搜索到的音箱，并更新提示文字
	void showFoundVbox() {
		// Does nothing until deviceId is set. Each call adds a new VboxView, and earlier ones are
		// not removed.
		if (StringUtil.isNotEmpty((CharSequence) deviceId)) {
			resultLayout.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// vboxLayout is INVISIBLE rather than GONE, so it has been laid out and these sizes
			// are real.
			int width = vboxLayout.getWidth();
			int height = vboxLayout.getHeight();
			// A random margin inside the layout, leaving room for the icon; a margin under 180
			// gets 10 added. Example: a width of 1080 gives left in [0, 880), so a draw of 100
			// becomes 110 and a draw of 500 stays 500.
			int left = (int) ((width - 200) * Math.random());
			int top = (int) ((height - 250) * Math.random());
			if (left < 180) {
				left += 10;
			}
			if (top < 180) {
				top += 10;
			}
			VboxView vboxView = new VboxView(this, deviceId);
			params.leftMargin = left;
			params.topMargin = top;
			vboxView.setLayoutParams(params);
			vboxLayout.addView(vboxView);
			// Stops the rotating search animation started in onCreate.
			searchImage.clearAnimation();
			if (bindMode) {
				searchText.setText("发现音箱，点击下方按钮绑定音箱吧");
				okButton.setText("绑定音箱");
			} else {
				searchText.setText("发现音箱，点击下方按钮帮助音箱联网吧");
				okButton.setText("帮助音箱联网");
			}
		}
	}

	/**
	 * Opens SoundWaveStepOne with link_result set to true; this activity is not finished.
	 */
	void startLinkResult() {
		Intent intent = new Intent(this, SoundWaveStepOne.class);
		intent.putExtra("link_result", true);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sound_interaction_search_layout);

		resultLayout = (LinearLayout) findViewById(R.id.wave_interaction_search_result_layout);
		vboxLayout = (RelativeLayout) findViewById(R.id.wave_interaction_search_vbox_layout);
		searchText = (TextView) findViewById(R.id.wave_interaction_search_txt);
		searchImage = (ImageView) findViewById(R.id.wave_interaction_search_img);
		okButton = (TextView) findViewById(R.id.wave_interaction_search_ok);

		lookVideoText = (TextView) findViewById(R.id.look_video);

		backButton = (ImageView) findViewById(R.id.soundwave_interaction_search_back);

		tipView = (TipView) findViewById(R.id.tipview);

		vboxLayout.setVisibility(View.INVISIBLE);
		resultLayout.setVisibility(View.INVISIBLE);

		okButton.setOnClickListener(this);
		lookVideoText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		tipView.setOnClickListener(this);

		Animation animation = AnimationUtils.loadAnimation(
				SoundInteractionSearchActivity.this, R.anim.sound_search_rotate);
		// Linear interpolation keeps the rotation at constant speed instead of easing in and out
		// on each turn.
		LinearInterpolator lir = new LinearInterpolator();
		animation.setInterpolator(lir);
		searchImage.startAnimation(animation);

		soundWaveTransfer = SoundWaveTransfer.getInstance();

		httpClient = new VboxHttpClient();

		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Example: a maximum of 15 gives (int) 13.5 = 13. FLAG_PLAY_SOUND plays the volume-change
		// sound.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)*0.9), AudioManager.FLAG_PLAY_SOUND);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		FlowerCollector.onResume(SoundInteractionSearchActivity.this);

		soundWaveTransfer.dispatcher.addListener(transferListener);
		// Listening starts only while no speaker has been found, so resuming after a find does not
		// record again.
		if (StringUtil.isEmpty((CharSequence) deviceId)) {
			// 还没有搜索到音箱时开始接收声波
			SoundWaveTransfer transfer = soundWaveTransfer;
			// Does by hand what starting the receiver takes: mark the transfer as receiving, share
			// its dispatcher with the receiver, create the recorder on first use, and hook it to
			// the receiver's data callback.
			transfer.receiving = true;
			transfer.receiver.dispatcher = transfer.dispatcher;
			SoundWaveReceiver receiver = transfer.receiver;
			if (receiver.recorder == null) {
				receiver.recorder = new AudioRecorder();
			}
			receiver.recorder.owner = receiver;
			AudioRecorder recorder = receiver.recorder;
			recorder.dataCallback = receiver.dataCallback;
			boolean ready;
			// init() runs only if the recorder is not initialized yet; if it fails, ready stays
			// false and no record thread is started.
			if (!recorder.initialized && !recorder.init()) {
				ready = false;
			} else {
				recorder.initialized = true;
				ready = true;
			}
			if (ready) {
				AudioRecorder current = receiver.recorder;
				// Any running record thread is stopped before a new one starts, and previously
				// received data is cleared so the search begins fresh.
				current.stopThread();
				current.recordThread = current.new RecordThread((byte) 0);
				current.recordThread.running = true;
				current.recordThread.start();
				receiver.receivedData.clear();
			}
			// Start is announced to the dispatcher's listeners even when the recorder failed to
			// initialize.
			transfer.dispatcher.notifyStart();
		}

		// Set while this screen is resumed and cleared again in onPause.
		CloudCmdManager.getInstance().soundWaveSearching = true;
		CloudCmdManager.getInstance().addListener(cloudListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(SoundInteractionSearchActivity.this);
		// Undoes the steps of onResume, then restores the volume saved in onCreate.
		soundWaveTransfer.stop();
		soundWaveTransfer.dispatcher.removeListener(transferListener);
		CloudCmdManager.getInstance().soundWaveSearching = false;
		CloudCmdManager.getInstance().removeListener(cloudListener);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, AudioManager.FLAG_PLAY_SOUND);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {

		case R.id.soundwave_interaction_search_back:
			finish();
			break;

		case R.id.wave_interaction_search_ok: // 确认
			if (bindMode) {
				// Sends a bind request carrying deviceId to the bind URL through the shared
				// request queue; both success and error reach BindDeviceCallback. If building the
				// request throws, the exception is caught and nothing is sent.
				BindDeviceCallback callback = new BindDeviceCallback(this);
				try {
					BindParam param = new BindParam();
					RequestEntity body = new RequestEntity<>(param, deviceId);
					VboxRequest request = new VboxRequest<>(UrlConfig.getBindDeviceUrl(), body,
							new ResponseListenerWrapper<>(new RequestSuccessListener(httpClient, callback)),
							new RequestErrorListener(httpClient, callback),
							new BaseResponse());
					RequestController.requestQueue.add(request);
				} catch (Exception e) {
				}

			} else {
				intent = new Intent(SoundInteractionSearchActivity.this,
						SoundWaveStepTwo.class);
				intent.putExtra("next_todo", 2);
				// Request code 55215 is not checked in onActivityResult, which looks only at the
				// result code.
				startActivityForResult(intent, 55215);
			}
			break;

		case R.id.look_video:
			if (StringUtil.isNotEmpty((CharSequence) VboxConfig.getInstance().getVideoUrl())) {
				String uriStr = VboxConfig.getInstance().getVideoUrl();
				Uri uri = Uri.parse(uriStr);
		        intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);

			}
			break;

		case R.id.tipview:
			// Tapping the tip hides it and reveals the speaker area underneath.
			tipView.setVisibility(View.GONE);
			vboxLayout.setVisibility(View.VISIBLE);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// A 55215 result with the finish flag true is passed back to the caller with the same
		// code, and this screen finishes; data must be non-null and carry extras here.
		case 55215:
			if (data.getExtras().getBoolean(SoundWaveStepOne.finishExtra,
					false)) {
				Intent intent = new Intent();
				intent.putExtra(SoundWaveStepOne.finishExtra, true);
				setResult(55215, intent);
				finish();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
