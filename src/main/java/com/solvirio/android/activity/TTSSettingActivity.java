/*
 * Shows one TTS voice passed in the intent under "TTSINFO" and lets the user adjust its speed and
 * pitch with two seek bars. Releasing a bar writes the value into the shared ttsInfo and sends the
 * whole object with sendTTSModifyInfoCmd. The audition button first runs network, connection and
 * version checks, then the sleep and call checks, and only then sends sendAuditionCmd.
 */
package com.solvirio.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.TtsInfo;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.solvirio.android.BaseActivity;
import com.solvirio.android.R;
import com.solvirio.utils.captain.VboxDeviceUtil;

public class TTSSettingActivity extends BaseActivity implements View.OnClickListener {

	private TextView nameView;
	private TextView descView;
	/**
	 * Changed in place by both seek bar listeners, so every command sent carries the current speed
	 * and pitch together.
	 */
	private TtsInfo ttsInfo;
	private SeekBar speedSeekBar;
	private SeekBar pitchSeekBar;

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
		ttsInfo = (TtsInfo) this.getIntent().getSerializableExtra("TTSINFO");
		// Without the extra, the texts and seek bars keep their layout defaults and no seek bar
		// listeners are attached.
		if (ttsInfo == null) {
			return;
		}

		nameView.setText(ttsInfo.name);
		if (ttsInfo.showtext != null && ttsInfo.showtext.length() > 0) {
			descView.setText(ttsInfo.showtext);
		} else {
			
			// A type of "cloud" in any letter case reads as cloud; anything else, including null,
			// reads as local. A sex of 1 gives the girl text, 0 the male text, and any other value
			// the unknown text.
			String typeStr = ("cloud".equalsIgnoreCase(ttsInfo.type)) ? getString(R.string.cloud_pronunciation) : getString(R.string.local_pronunciation);
			String sexStr = (1 == ttsInfo.sex) ? getString(R.string.youth_girl) 
					: ((ttsInfo.sex == 0) ? getString(R.string.youth_male) : getString(R.string.unknown));
			
			descView.setText(typeStr + "," + sexStr);
		}

		// Speed is stored 50 above the bar's progress. For example, "80" shows as progress 30. A
		// non-numeric value makes parseInt throw NumberFormatException.
		int speed = Integer.parseInt(ttsInfo.speed);
		speedSeekBar.setProgress(speed - 50);
		speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				int speedProgress = seekBar.getProgress();

				// Adds back the offset of 50, so progress 30 is saved as "80".
				ttsInfo.speed = String.valueOf(speedProgress + 50);

				// Sent only when the user releases the bar, not while dragging.
				CloudCmdManager.getInstance().sendTTSModifyInfoCmd(ttsInfo);
				LogUtil.d("TTSSettingActivity", "语速滑动值= " + speedProgress + "   mTtsInfo.speed = " + ttsInfo.speed);
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

			}
		});

		// Pitch has no offset, so the stored value equals the bar's progress.
		pitchSeekBar.setProgress(Integer.parseInt(ttsInfo.pitch));
		pitchSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				int pitchProgress = seekBar.getProgress();

				ttsInfo.pitch = String.valueOf(pitchProgress);

				CloudCmdManager.getInstance().sendTTSModifyInfoCmd(ttsInfo);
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
	
	// 检测VBOX设备是否在线、网络连接是否正常
	private boolean checkAuditionAvailable() {
		// The checks run in order: network, device connection, version name present, then either
		// the doctor-device exemption or the version comparison. The first check that fails shows
		// its toast, and the method returns false.
		boolean isValid = false;
		if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
			ToastUtil.toast(getString(R.string.phone_net_unlinked));
		} else if (!CloudCmdManager.getInstance().isDesConnected()) {
			ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
		} else {
			String vboxVersion = VboxDeviceUtil.getVersionName();
			if (StringUtil.isBlank(vboxVersion)) {
				ToastUtil.toast(getString(R.string.no_qry_vbox_version));
			} else {
				if (QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor()) {
					// 此类设备不做版本校验
					isValid = true;
				} else {
					// The number that Util.getNumFromString yields from the version name is parsed
					// and compared with VboxDeviceUtil.getVersionCode. A lower value rejects the
					// audition.
					if (StringUtil.isNotBlank(vboxVersion) 
							&& Integer.parseInt(Util.getNumFromString(vboxVersion)) < VboxDeviceUtil.getVersionCode()) {
						ToastUtil.toast(getString(R.string.vbox_version_low));
					}	else {
						isValid = true;
					}
				}
			}
		}
		return isValid;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back: {
			this.finish();
			break;
		}
		case R.id.tv_audition: {
			// 试听之前检测设备在线和网络连接是否正常
			if (checkAuditionAvailable()) {
				// Sleep and an ongoing call are checked only after the availability checks pass,
				// and each shows its own toast.
				if (CloudCmdManager.getInstance().mVboxIsSleep) {
					ToastUtil.toast(getString(R.string.vbox_offline_sleep));
				} else if (CloudCmdManager.getInstance().isConversation()) {
					ToastUtil.toast(getString(R.string.vbox_is_call));
				} else {
					CloudCmdManager.getInstance().sendAuditionCmd(ttsInfo);
				}
			}
			
			break;
		}
		}
	}
	

}
