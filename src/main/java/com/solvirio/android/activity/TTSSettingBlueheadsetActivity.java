/*
 * Edits the speed and pitch of one Bluetooth-headset TTS voice, each voice stored as JSON in its
 * own ApplicationPrefsManager slot. The "speaker" extra chooses the slot, and "isnowspeaker" says
 * whether this voice is the active one, in which case every save also overwrites the active
 * headset TTS slot. An audition writes this voice into the active slot and plays a sample through
 * VoiceController with the media player paused. Its callbacks toggle the audition button through
 * the handler, put back the earlier active setting when this voice is not the active one, and
 * resume media.
 */
package com.solvirio.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.TtsInfo;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.controller.VoiceController;
import com.iflytek.vbox.embedded.player.ExoCachePlayerController;
import com.solvirio.android.BaseActivity;
import com.solvirio.android.R;

import java.util.ArrayList;
import java.util.List;

public class TTSSettingBlueheadsetActivity extends BaseActivity implements View.OnClickListener {

	private TextView nameView;
	private TextView descView;
	private TtsInfo ttsInfo;
	/**
	 * Snapshot of the active headset setting taken at load and never refreshed; the audition
	 * callbacks write it back into the active slot.
	 */
	private TtsInfo blueHeadsetTtsInfo;
	private SeekBar speedSeekBar;
	private SeekBar pitchSeekBar;
	
	private boolean nowSpeaker=false;
	/**
	 * Matched case-insensitively against the four known voice keys; it defaults to "xiaoyuan".
	 */
	private String speaker="xiaoyuan";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tts_setting);

		initViews();
		loadTtsInfo();
	}

	private void initViews() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_audition).setOnClickListener(this);

		nameView = (TextView) findViewById(R.id.tv_name);
		descView = (TextView) findViewById(R.id.tv_des);
		speedSeekBar = (SeekBar) findViewById(R.id.speed_seekBar);
		pitchSeekBar = (SeekBar) findViewById(R.id.pronunciation_seekBar);
	}

	private void loadTtsInfo() {
		
		 blueHeadsetTtsInfo =JsonUtil.fromJson(ApplicationPrefsManager.getInstance().getBlueHeadsetTTSInfo(), TtsInfo.class);
		 
		 // The starting intent must carry extras, because getBoolean is called on the result. The
		 // missing keys fall back to the defaults given.
		 Bundle bundle = this.getIntent().getExtras();
		 nowSpeaker = bundle.getBoolean("isnowspeaker",false);
		 speaker=bundle.getString("speaker","xiaoyuan");
		 
		// Each branch loads the voice's stored setting or, when none parses, creates a default and
		// saves it at once, so later reads find it.
		if(StringUtil.equalsIgnoreCase(speaker, "xiaoyuan")){
			ttsInfo = JsonUtil.fromJson(ApplicationPrefsManager.getInstance().getBlueHeadsetTTSInfo_xiaoyuan(), TtsInfo.class);
			if(ttsInfo==null){
				ttsInfo = new TtsInfo("TTS_1", "local", "小媛", "xiaoyuan", "50", "50", "50", 1, 1);
				ApplicationPrefsManager.getInstance().saveBlueHeadsetTTSInfo_xiaoyuan(JsonUtil.toJson(ttsInfo));
			}
		}else if(StringUtil.equalsIgnoreCase(speaker, "xiaoshi")){
			ttsInfo = JsonUtil.fromJson(ApplicationPrefsManager.getInstance().getBlueHeadsetTTSInfo_xiaoshi(), TtsInfo.class);
			if(ttsInfo==null){
				ttsInfo = new TtsInfo("TTS_1", "local", "小师", "xiaoshi", "50", "50", "50", 1, 1);
				ApplicationPrefsManager.getInstance().saveBlueHeadsetTTSInfo_xiaoshi(JsonUtil.toJson(ttsInfo));
			}
		}else if(StringUtil.equalsIgnoreCase(speaker, "catherine")){
			ttsInfo = JsonUtil.fromJson(ApplicationPrefsManager.getInstance().getBlueHeadsetTTSInfo_Catherine(), TtsInfo.class);
			if(ttsInfo==null){
				ttsInfo = new TtsInfo("TTS_1", "local", "Catherine", "Catherine", "50", "50", "50", 1, 1);
				ApplicationPrefsManager.getInstance().saveBlueHeadsetTTSInfo_Catherine(JsonUtil.toJson(ttsInfo));
			}
		}else if(StringUtil.equalsIgnoreCase(speaker, "yifeng")){
			ttsInfo = JsonUtil.fromJson(ApplicationPrefsManager.getInstance().getBlueHeadsetTTSInfo_yifeng(), TtsInfo.class);
			if(ttsInfo==null){
				ttsInfo = new TtsInfo("TTS_1", "local", "一峰", "yifeng", "50", "50", "50", 1, 0);
				ApplicationPrefsManager.getInstance().saveBlueHeadsetTTSInfo_yifeng(JsonUtil.toJson(ttsInfo));
			}
		}
		nameView.setText(ttsInfo.name);
		String typeStr = ("cloud".equalsIgnoreCase(ttsInfo.type)) ? getString(R.string.cloud_pronunciation) : getString(R.string.local_pronunciation);
		String sexStr = (1 == ttsInfo.sex) ? getString(R.string.youth_girl) 
					: ((ttsInfo.sex == 0) ? getString(R.string.youth_male) : getString(R.string.unknown));
			
		descView.setText(typeStr + "," + sexStr);

		// Speed is stored equal to the progress, with no offset; for example, "50" shows as
		// progress 50.
		int speed = Integer.parseInt(ttsInfo.speed);
		speedSeekBar.setProgress(speed );
		speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				int speedProgress = seekBar.getProgress();

				ttsInfo.speed = String.valueOf(speedProgress );

				// Saved only when the bar is released.
				saveTtsInfo();
				LogUtil.d("TTSSettingActivity", "语速滑动值= " + speedProgress + "   mTtsInfo.speed = " + ttsInfo.speed);
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

			}
		});

		pitchSeekBar.setProgress(Integer.parseInt(ttsInfo.pitch));
		pitchSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				int pitchProgress = seekBar.getProgress();

				ttsInfo.pitch = String.valueOf(pitchProgress);

				saveTtsInfo();
				LogUtil.d("TTSSettingActivity", "发音区域滑动值= " + pitchProgress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

			}
		});
	}
	
	/**
	 * Writes ttsInfo to the current voice's slot, and also to the active slot when nowSpeaker is
	 * true. An unknown speaker key is saved only to the active slot, and only when nowSpeaker is
	 * true.
	 */
	private void saveTtsInfo(){
		if(StringUtil.equalsIgnoreCase(speaker, "xiaoyuan")){
			ApplicationPrefsManager.getInstance().saveBlueHeadsetTTSInfo_xiaoyuan(JsonUtil.toJson(ttsInfo));
		}else if(StringUtil.equalsIgnoreCase(speaker, "xiaoshi")){
			ApplicationPrefsManager.getInstance().saveBlueHeadsetTTSInfo_xiaoshi(JsonUtil.toJson(ttsInfo));
		}else if(StringUtil.equalsIgnoreCase(speaker, "catherine")){
			ApplicationPrefsManager.getInstance().saveBlueHeadsetTTSInfo_Catherine(JsonUtil.toJson(ttsInfo));
		}else if(StringUtil.equalsIgnoreCase(speaker, "yifeng")){
			ApplicationPrefsManager.getInstance().saveBlueHeadsetTTSInfo_yifeng(JsonUtil.toJson(ttsInfo));
		}
		if(nowSpeaker){
			ApplicationPrefsManager.getInstance().saveBlueHeadsetTTSInfo(JsonUtil.toJson(ttsInfo));
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back: {
			this.finish();
			break;
		}
		case R.id.tv_audition: {
			
			// Runs only when a headset is both selected and linked; otherwise the click does
			// nothing. The active slot holds this voice's settings until the callbacks restore it.
			if (BlueConnectController.getInstance().mIsSelectBlueHeadset && BlueConnectController.getInstance().mIsLinkBlueHeadset) {
				ApplicationPrefsManager.getInstance().saveBlueHeadsetTTSInfo(JsonUtil.toJson(ttsInfo));
				
				if(StringUtil.equalsIgnoreCase(speaker, "xiaoyuan")){
					// Menu codes follow auditionVoice: 1 xiaoyuan, 2 xiaoshi, 3 yifeng, 4 catherine.
					// Note that catherine is 4 and yifeng is 3.
					auditionVoice(1);
				}else if(StringUtil.equalsIgnoreCase(speaker, "xiaoshi")){
					auditionVoice(2);
				}else if(StringUtil.equalsIgnoreCase(speaker, "catherine")){
					auditionVoice(4);
				}else if(StringUtil.equalsIgnoreCase(speaker, "yifeng")){
					auditionVoice(3);
				}
			}
			break;
		}
		}
	}
	
	/**
	 * Positions 1 to 4 each pick one sample string; any other value leaves cmdList empty. Media is
	 * paused before the task list starts.
	 */
	public void auditionVoice(int position) {
		List<String> cmdList = new ArrayList<String>();
		if (1 == position) {
			cmdList.add(this.getString(R.string.blueheadset_tts_shiting_xiaoyuan));
		} else if (2 == position) {
			cmdList.add(this.getString(R.string.blueheadset_tts_shiting_xiaoshi));
		} else if (3 == position) {
			cmdList.add(this.getString(R.string.blueheadset_tts_shiting_yifeng));
		}else if (4 == position) {
			cmdList.add(this.getString(R.string.blueheadset_tts_shiting_Catherine));
		}
		
		// 播放语音前，先检测是否有媒体音频在播放，若有则暂停，并记录状态，准备完成后恢复
	    if(!ExoCachePlayerController.getInstance().mIsToPlay){
	    	// Copied only while mIsToPlay is false, so a value already recorded is not overwritten
	    	// by a later call.
	    	ExoCachePlayerController.getInstance().mIsToPlay=ExoCachePlayerController.getInstance().mIsPlaying;
	    }
		ExoCachePlayerController.getInstance().notifyBlueHeadsetPause();
        // The first callback disables the audition button. The second restores the active slot for
        // a voice that is not the active one. The last re-enables the button, restores the slot
        // and resumes media.
        VoiceController.getInstance().startTaskList(cmdList, 
        		new Runnable() {
			
            @Override
            public void run() {
            	// 播放开始，禁用试听按钮
            	auditionEnabled = false;
            	// Posted through handler so the view change runs on the thread that created the
            	// handler.
            	handler.post(enableAuditionRunnable);
            }
        }, 
        new Runnable() {
			
            @Override
            public void run() {
            	// 非当前发音人时，恢复原耳机TTS设置
            	if(!nowSpeaker){
            		ApplicationPrefsManager.getInstance().saveBlueHeadsetTTSInfo(JsonUtil.toJson(blueHeadsetTtsInfo));
            	}
            } 
        },new Runnable() {
			
            @Override
            public void run() {
            	// 播放完毕或取消，恢复媒体播放
            	auditionEnabled = true;
            	handler.post(enableAuditionRunnable);
            	if(!nowSpeaker){
            		ApplicationPrefsManager.getInstance().saveBlueHeadsetTTSInfo(JsonUtil.toJson(blueHeadsetTtsInfo));
            	}
            	ExoCachePlayerController.getInstance().notifyBlueHeadsetPlay();
            }
        } ,VoiceController.VoiceType.VOICE_SERACH_RESULT);
	
	}
	
	/**
	 * Initialized when the activity is constructed on the main thread, so the runnables posted to
	 * it touch views there.
	 */
	Handler handler = new Handler();
	/**
	 * Read when enableAuditionRunnable runs, not when it is posted, so two quick posts both apply
	 * the latest value.
	 */
	private boolean auditionEnabled = true;
	Runnable enableAuditionRunnable = new Runnable() {
		
		@Override
		public void run() {
			findViewById(R.id.tv_audition).setClickable(auditionEnabled);
		}
	};
	

}
