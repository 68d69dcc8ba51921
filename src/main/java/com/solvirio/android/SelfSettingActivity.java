/*
 * Shows and edits device settings over the cloud command channel: boot autoplay, play tips, auto
 * pause, an aiui switch with its silence timeout, and alarm volume. onCreate binds views, then
 * initData hides or shows each row by device family and version. It then restores switch states
 * from ApplicationPrefsManager, registers a setting listener and a link-state observer, and asks
 * the device for current values. Device replies overwrite the restored state and are saved back to
 * the same prefs; clicks and slider releases update UI and prefs first, then send a modify
 * command. Each user action is gated by isVboxReady, and losing the link turns switches off and
 * greys their labels.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.android.view.ToggleButton;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.SettingItem;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener for the back button and the four toggle switches; slider
 * changes go through the two seek bar listener fields instead.
 */
public class SelfSettingActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backButton;
	private TextView titleText;
	private View vboxWakeUpLine;

	private ToggleButton startRecommentSwitch;// 开机推荐的开关按钮
	private TextView startRecommentText;// 开机推荐描述的tv
	private ToggleButton playTipsSwitch;// 播放提示信息的开关按钮
	private TextView playTipsText;// 播放提示信息描述的tv
	private ToggleButton autoStopSwitch;// 自动暂停开关按钮
	private TextView autoStopText;// 自动暂停描述的tv
	private ToggleButton aiuiSwitch;// aiui开关按钮
	private TextView aiuiText;// aiui描述的tv
	private TextView aiuiWaitTimeTip;// aiui多长时间没有语音自动断开的tv
	private TextView aiuiWaitStartTip;// aiui 等待时间的提示文字
	private SeekBar aiuiWaitTimeSeekBar;// aiui 等待时间滚动条
	private TextView alarmVolumeTip;// 设置闹钟音量大小的tv
	private SeekBar alarmVolumeSeekBar;// 设置闹钟音量大小的滚动条

	/**
	 * Holds the boot_autoplay item last reported by the device; toggleStartRecomment edits its
	 * value in place and sends it back, so before any reply it is the fresh instance created here.
	 */
	private SettingItem bootAutoplayItem = new SettingItem();
	/**
	 * Gates whether clicks on the boot autoplay switch take effect: true once the device reported
	 * the item or the link came up, false while offline or before a reply; bootAutoplayOn
	 * separately holds the actual on/off value.
	 */
	private boolean startRecommentOn = false;
	private boolean bootAutoplayOn = false;
	private boolean playTipsOn = false;
	private boolean autoPauseOn = false;
	private boolean aiuiOn = false;
	private int alarmVolumeBeforeDrag = 0; // 记录闹钟音量拖动之前的状态
	private int aiuiTimeoutBeforeDrag = 0; // 记录aiui断开时间滑动之前的状态

	/**
	 * Computed once when the class loads, as the external storage root path with a trailing
	 * separator.
	 */
	private static final String sdCardRootPath;
	static {
		sdCardRootPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator;
	}

	/**
	 * Receives the device's answer to requestGetSettingInfo; each item name is matched
	 * case-insensitively and drives the same enable/disable helpers the toggles use, so the reply
	 * overwrites values restored from prefs and saves them again.
	 */
	private ICloundCmdListener settingInfoListener = new DefaultICloundCmdListener() {
		@Override
		public void onGetSettingInfo(List<SettingItem> itemArray) {
			super.onGetSettingInfo(itemArray);
			// Clears four flags first so an item missing from the reply leaves its flag false;
			// bootAutoplayOn is not cleared here and keeps its previous value until a
			// boot_autoplay item arrives.
			startRecommentOn = false;
			playTipsOn = false;
			aiuiOn = false;
			autoPauseOn = false;
			for (SettingItem item : itemArray) {
				if (item.name.equalsIgnoreCase("boot_autoplay")) {
					bootAutoplayItem = item;
					if ("1".equalsIgnoreCase(item.value)) {
						// This turns boot autoplay on. It is called when the
						// device reports boot_autoplay = 1.
						setStartRecommendOn();
					} else {
						disableBootAutoplay();
					}
				} else if (item.name.equalsIgnoreCase("playtips")) {
					// 播放提示信息
					if ("1".equalsIgnoreCase(item.value)) {
						enablePlayTips();
					} else {
						disablePlayTips();
					}
				} else if (item.name.equalsIgnoreCase("aiui")) {
					// Passes false as isUserClick, as restoreSwitchStates does, while the click
					// path through toggleAiui passes true.
					if ("1".equalsIgnoreCase(item.value)) {
						enableAiui(false);
					} else {
						disableAiui(false);
					}
				} else if (item.name.equalsIgnoreCase("aiui_timeout")) {
					if (StringUtil.isNotBlank(item.value)) {
						// The device sends seconds, but the seek bar and prefs hold a position
						// index: for "60" the bar goes to position 2 and the label to 60 seconds.
						// A value outside the five known ones maps to position 1 (30 seconds) and
						// updateAiuiTimeoutLabel ignores it; a non-numeric value makes
						// Integer.valueOf throw.
						int progress = secondsToProgress(Integer.valueOf(item.value));
						aiuiWaitTimeSeekBar.setProgress(progress);
						updateAiuiTimeoutLabel(Integer.valueOf(item.value));
						// 保存aiuiTimeout到Application统一预存
						ApplicationPrefsManager.getInstance().saveItemAiuiTimeout(progress);
					}
				} else if (item.name.equalsIgnoreCase("auto_pause")) {
					if ("1".equalsIgnoreCase(item.value)) {
						enableAutoStop();
					} else {
						disableAutoStop();
					}
				} else if (item.name.equalsIgnoreCase("alarm_volume")
						&& StringUtil.isNotBlank(item.value)) {
					// Alarm volume is used directly as seek bar progress with no conversion,
					// unlike aiui_timeout; setProgress clamps it to the bar's range while the tip
					// shows the raw string.
					int progress = Integer.valueOf(item.value);
					alarmVolumeSeekBar.setProgress(progress);
					alarmVolumeTip.setText(item.value);
					// 保存闹钟音量大小到Application统一预存
					ApplicationPrefsManager.getInstance().saveAlarmVolum(progress);
				}
			}
		};
	};

	/**
	 * Follows the device link: each change refreshes all four switch rows, so losing the link
	 * turns them off and greys labels, while regaining it restores label colours without turning
	 * any switch back on.
	 */
	private CloudCmdManager.ILinkStateObserver linkStateObserver = new CloudCmdManager.ILinkStateObserver() {
		@Override
		public void onLinkStateChange(boolean isConnected) {
			updatePlayTipsState(isConnected);
			updateStartRecommentState(isConnected);
			updateAiuiState(isConnected);
			updateAutoStopState(isConnected);
		}

		@Override
		public void onBindSuccess(boolean isBinded) {
		};
	};

	/**
	 * Applies a reported boot_autoplay of 1: sets both the click gate and the on value, shows the
	 * switch on with the active label colour, and saves true to prefs.
	 */
	private void setStartRecommendOn() {
		startRecommentOn = true;
		bootAutoplayOn = true;
		startRecommentSwitch.setToggleOn();
		startRecommentText.setTextColor(getResources().getColor(
				R.color.list_item_song_seletor));
		// 保存开启或关闭开机推荐开关信息到Application统一预存
		ApplicationPrefsManager.getInstance().saveItemStartrecomSwitch(true);
	}

	/**
	 * Applies any reported boot_autoplay other than 1: the switch stays clickable because
	 * startRecommentOn becomes true, but its value and saved pref become off.
	 */
	private void disableBootAutoplay() {
		startRecommentOn = true;
		bootAutoplayOn = false;
		startRecommentSwitch.setToggleOff();
		startRecommentText.setTextColor(getResources().getColor(
				R.color.list_item_song_seletor));
		// 保存开启或关闭开机推荐开关信息到Application统一预存
		ApplicationPrefsManager.getInstance().saveItemStartrecomSwitch(false);
	}

	/**
	 * Offline only turns the switch off visually and clears the click gate; bootAutoplayOn and the
	 * saved pref are left alone, so a click after reconnecting toggles from the old value.
	 */
	private void updateStartRecommentState(boolean isOnline) {
		if (isOnline) {
			startRecommentOn = true;
			startRecommentText.setTextColor(getResources().getColor(
					R.color.list_item_song_seletor));
		} else {
			startRecommentOn = false;
			startRecommentSwitch.setToggleOff();
			startRecommentText.setTextColor(getResources().getColor(
					R.color.btn_enable));
		}
	}

	/**
	 * Sets flag, switch and pref together; togglePlayTips reads playTipsOn to choose the next
	 * command value.
	 */
	private void enablePlayTips() {
		playTipsOn = true;
		playTipsSwitch.setToggleOn();
		// 保存播放提示信息开关信息到Application统一预存
		ApplicationPrefsManager.getInstance().saveItemPlaytipsSwitch(true);
	}

	private void disablePlayTips() {
		playTipsOn = false;
		playTipsSwitch.setToggleOff();
		// 保存播放提示信息开关信息到Application统一预存
		ApplicationPrefsManager.getInstance().saveItemPlaytipsSwitch(false);
	}

	private void enableAutoStop() {
		autoPauseOn = true;
		autoStopSwitch.setToggleOn();
		ApplicationPrefsManager.getInstance().saveItemAutoStoptipsSwitch(true);
	}

	private void disableAutoStop() {
		autoPauseOn = false;
		autoStopSwitch.setToggleOff();
		ApplicationPrefsManager.getInstance().saveItemAutoStoptipsSwitch(false);
	}

	/**
	 * Offline turns only the switch off; playTipsOn and the saved pref stay unchanged, unlike
	 * updateAiuiState which goes through disableAiui.
	 */
	private void updatePlayTipsState(boolean isOnline) {
		if (isOnline) {
			playTipsText.setTextColor(getResources().getColor(
					R.color.list_item_song_seletor));
		} else {
			playTipsSwitch.setToggleOff();
			playTipsText.setTextColor(getResources().getColor(
					R.color.btn_enable));
		}
	}

	/**
	 * Same pattern as updatePlayTipsState for the auto pause row: autoPauseOn and the pref are not
	 * touched.
	 */
	private void updateAutoStopState(boolean isOnline) {
		if (isOnline) {
			autoStopText.setTextColor(getResources().getColor(
					R.color.list_item_song_seletor));
		} else {
			autoStopSwitch.setToggleOff();
			autoStopText.setTextColor(getResources().getColor(
					R.color.btn_enable));
		}
	}

	/**
	 * The wait-time controls are shown only when the aiui row itself is visible, which initData
	 * decides from device family and version; disableAiui hides them unconditionally.
	 */
	private void enableAiui(boolean isUserClick) {
		aiuiOn = true;
		aiuiSwitch.setToggleOn(isUserClick);
		if (findViewById(R.id.aiui_layout).getVisibility() == View.VISIBLE) {
			// aiui打开的时候，显示等待时间设置
			findViewById(R.id.aiui_waittime_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.aiui_waittime_line).setVisibility(View.VISIBLE);
			findViewById(R.id.aiui_switch_description).setVisibility(
					View.VISIBLE);
		}
		// 保存aiui开关信息到Application统一预存
		ApplicationPrefsManager.getInstance().saveItemAiuiSwitch(true);
	}

	private void disableAiui(boolean isUserClick) {
		aiuiOn = false;
		aiuiSwitch.setToggleOff(isUserClick);
		// aiui关闭的时候，隐藏等待时间设置
		findViewById(R.id.aiui_waittime_layout).setVisibility(View.GONE);
		findViewById(R.id.aiui_waittime_line).setVisibility(View.GONE);
		findViewById(R.id.aiui_switch_description).setVisibility(View.GONE);
		// 保存aiui开关信息到Application统一预存
		ApplicationPrefsManager.getInstance().saveItemAiuiSwitch(false);
	}

	private void updateAiuiState(boolean isOnline) {
		if (isOnline) {
			aiuiText.setTextColor(getResources().getColor(
					R.color.list_item_song_seletor));
		} else {
			// Going offline calls disableAiui, so for this row alone the flag and saved pref also
			// become false and the wait-time controls are hidden.
			disableAiui(true);
			aiuiText.setTextColor(getResources().getColor(R.color.btn_enable));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// bindViews must run before initData, because initData and restoreSwitchStates use the
		// view fields and the seek bar listeners bindViews installs.
		setContentView(R.layout.self_setting_layout);
		bindViews();
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 40 from a started activity closes this screen as well; all other result
		// codes are ignored.
		switch (resultCode) {
		case 40:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sent on every resume, not only at creation; FlowerCollector.onResume here is paired with
		// FlowerCollector.onPause in onPause.
		CloudCmdManager.getInstance().requestVboxWakeWord();
		FlowerCollector.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the two listeners added in initData so the manager no longer calls into this
		// destroyed activity.
		CloudCmdManager.getInstance().removeListener(settingInfoListener);
		CloudCmdManager.getInstance().removeLinkStateListener(
				linkStateObserver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_back:
			finish();
			break;
		case R.id.start_recomment_switch: // 开机推荐
			// The boot autoplay switch also needs startRecommentOn, so clicks before the device
			// reports the item or while offline do nothing; the other switches only need
			// isVboxReady.
			if (isVboxReady() && startRecommentOn) {
				toggleStartRecomment();
			}
			break;
		case R.id.play_tips_switch:// 播放提示信息
			if (isVboxReady()) {
				togglePlayTips();
			}
			break;
		case R.id.auto_stop_layout_tips_switch: // 自动暂停
			if (isVboxReady()) {
				toggleAutoStop();
			}
			break;
		case R.id.aiui_switch:// aiui（开关）
			if (isVboxReady()) {
				toggleAiui();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks in order device asleep, device link down, then phone network down, and toasts only
	 * the first that fails; returns true only when none fails.
	 */
	private boolean isVboxReady() {
		boolean ready = false;
		if (CloudCmdManager.getInstance().mVboxIsSleep) {
			ToastUtil.toast(getString(R.string.vbox_offline_sleep));
		} else if (!CloudCmdManager.getInstance().isDesConnected()) {
			ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
		} else if (!NetWorkTypeObservable.getNetWorkInstance()
				.isNetWorkConnect()) {
			ToastUtil.toast(R.string.phone_net_unlinked);
		} else {
			ready = true;
		}
		return ready;
	}

	// 开启或关闭aiui发送语令
	private void toggleAiui() {
		// Turning aiui on sends the switch and the timeout together, the timeout taken from the
		// position saved in prefs; with nothing saved (-1) toAiuiTimeout falls to its default and
		// "30" is sent. Turning off sends only the switch.
		SettingItem item = new SettingItem();
		SettingItem item1 = new SettingItem(); // aiui多长时间没有语音自动断开
		item.name = "aiui";
		item1.name = "aiui_timeout";
		if (aiuiOn) {
			disableAiui(true);
			item.value = "0";
			List<SettingItem> itemArray = new ArrayList<SettingItem>();
			itemArray.add(item);
			CloudCmdManager.getInstance().sendModifySettingInfo(itemArray);
		} else {
			enableAiui(true);
			item.value = "1";
			List<SettingItem> itemArray = new ArrayList<SettingItem>();
			itemArray.add(item);
			item1.value = String.valueOf(toAiuiTimeout(ApplicationPrefsManager
					.getInstance().getItemAiuiTimeout()));
			itemArray.add(item1);
			CloudCmdManager.getInstance().sendModifySettingInfo(itemArray);
		}
	}

	// 开启或关闭播放提示信息发送语令
	private void togglePlayTips() {
		SettingItem item = new SettingItem();
		item.name = "playtips";
		// The UI and pref are updated before the command goes out; the device's next
		// onGetSettingInfo reply, if any, overwrites them.
		if (playTipsOn) {
			disablePlayTips();
			item.value = "0";
			List<SettingItem> itemArray = new ArrayList<SettingItem>();
			itemArray.add(item);
			CloudCmdManager.getInstance().sendModifySettingInfo(itemArray);
		} else {
			enablePlayTips();
			item.value = "1";
			List<SettingItem> itemArray = new ArrayList<SettingItem>();
			itemArray.add(item);
			CloudCmdManager.getInstance().sendModifySettingInfo(itemArray);
		}
	}

	// 开启或关闭自动暂停发送语令
	private void toggleAutoStop() {
		SettingItem item = new SettingItem();
		item.name = "auto_pause";
		if (autoPauseOn) {
			disableAutoStop();
			item.value = "0";
			List<SettingItem> itemArray = new ArrayList<SettingItem>();
			itemArray.add(item);
			CloudCmdManager.getInstance().sendModifySettingInfo(itemArray);
		} else {
			enableAutoStop();
			item.value = "1";
			List<SettingItem> itemArray = new ArrayList<SettingItem>();
			itemArray.add(item);
			CloudCmdManager.getInstance().sendModifySettingInfo(itemArray);
		}
	}

	// 开启或关闭开机推荐
	private void toggleStartRecomment() {
		// Decides from bootAutoplayOn, not the switch's look: if it was true, "0" is written into
		// the stored item and sent. The label colour is set active because the click gate already
		// required the row to be online.
		if (bootAutoplayOn) {
			bootAutoplayItem.value = "0";
			startRecommentSwitch.setToggleOff();
		} else {
			bootAutoplayItem.value = "1";
			startRecommentSwitch.setToggleOn();
		}
		startRecommentText.setTextColor(getResources().getColor(
				R.color.list_item_song_seletor));
		bootAutoplayOn = !bootAutoplayOn;
		// 保存开启或关闭开机推荐开关信息到Application统一预存
		ApplicationPrefsManager.getInstance().saveItemStartrecomSwitch(
				bootAutoplayOn);
		// Sends the same item object received from the device, keeping its name and other fields
		// with only value changed.
		List<SettingItem> itemArray = new ArrayList<SettingItem>();
		itemArray.add(bootAutoplayItem);
		CloudCmdManager.getInstance().sendModifySettingInfo(itemArray);
	}

	private void bindViews() {
		backButton = (ImageView) findViewById(R.id.base_back);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.base_title);
		vboxWakeUpLine = findViewById(R.id.vbox_wake_up_line);
		startRecommentSwitch = (ToggleButton) findViewById(R.id.start_recomment_switch);
		startRecommentSwitch.setOnClickListener(this);
		startRecommentText = (TextView) findViewById(R.id.start_recomment_text);

		playTipsSwitch = (ToggleButton) findViewById(R.id.play_tips_switch);
		playTipsSwitch.setOnClickListener(this);
		playTipsText = (TextView) findViewById(R.id.play_tips_text);

		autoStopSwitch = (ToggleButton) findViewById(R.id.auto_stop_layout_tips_switch);
		autoStopSwitch.setOnClickListener(this);
		autoStopText = (TextView) findViewById(R.id.auto_stop_layout_tips_text);

		aiuiSwitch = (ToggleButton) findViewById(R.id.aiui_switch);
		aiuiSwitch.setOnClickListener(this);
		aiuiText = (TextView) findViewById(R.id.aiui_text);
		aiuiWaitTimeTip = (TextView) findViewById(R.id.aiui_waittime_tip);
		aiuiWaitStartTip = (TextView) findViewById(R.id.saiui_waittime_start_tip);
		aiuiWaitTimeSeekBar = (SeekBar) findViewById(R.id.aiui_waittime_seek_bar);
		// Listeners are attached here, before restoreSwitchStates, so restoring a saved position
		// through setProgress already runs onProgressChanged and updates the label.
		aiuiWaitTimeSeekBar.setVisibility(View.VISIBLE);
		aiuiWaitTimeSeekBar.setOnSeekBarChangeListener(aiuiTimeoutListener);
		alarmVolumeTip = (TextView) findViewById(R.id.alarm_volume_tip);
		alarmVolumeSeekBar = (SeekBar) findViewById(R.id.alarm_volume_seek_bar);
		alarmVolumeSeekBar.setVisibility(View.VISIBLE);
		alarmVolumeSeekBar.setOnSeekBarChangeListener(alarmVolumeListener);
	}

	private void initData() {
		titleText.setText(getString(R.string.self_setting_title));
		// 按设备类型和版本区分功能
		String vboxVer = ApplicationPrefsManager.getInstance().getVboxVersion();
		// 叮咚/XDF，版本不高于222171时不显示
		if (!(QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong() || QueryVboxDeviceInfoMgr
				.getInstance().vboxIsXDF())
				|| !StringUtil.isNotBlank(vboxVer)
				|| Integer.parseInt(Util.getNumFromString(vboxVer)) <= 222171) {
			// Each row is first hidden unless the device is DingDong or XDF with a non-blank
			// version whose number from Util.getNumFromString passes the threshold; the blank
			// check comes first so parseInt never sees a blank version.
			findViewById(R.id.start_recomment_layout).setVisibility(View.GONE);
			vboxWakeUpLine.setVisibility(View.GONE);
		}

		// Runs after the hiding check, so for Batman, Afanty and Doctor devices the row is shown
		// whatever the version.
		if (QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman()
				|| QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty()
				|| QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor()) {
			findViewById(R.id.start_recomment_layout).setVisibility(
					View.VISIBLE);
			vboxWakeUpLine.setVisibility(View.VISIBLE);

		}

		// 叮咚/XDF，版本不高于224189时不显示
		if (!(QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong() || QueryVboxDeviceInfoMgr
				.getInstance().vboxIsXDF())
				|| !StringUtil.isNotBlank(vboxVer)
				|| Integer.parseInt(Util.getNumFromString(vboxVer)) <= 224189) {
			findViewById(R.id.play_tips_layout).setVisibility(View.GONE);
			findViewById(R.id.playtips_up_line).setVisibility(View.GONE);

		}

		if (QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman()
				|| QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty()
				|| QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor()) {
			findViewById(R.id.play_tips_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.playtips_up_line).setVisibility(View.VISIBLE);
		}

		// 叮咚/XDF，版本高于300257时显示
		if ((QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong() || QueryVboxDeviceInfoMgr
				.getInstance().vboxIsXDF())
				&& StringUtil.isNotBlank(vboxVer)
				&& Integer.parseInt(Util.getNumFromString(vboxVer)) > 300257) {
			// The aiui row has no hiding branch and is only ever made visible, so for other
			// devices its visibility is whatever the layout declares.
			findViewById(R.id.aiui_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.aiui_line).setVisibility(View.VISIBLE);
		}

		if (QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman()
				|| QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty()
				|| QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor()) {
			findViewById(R.id.aiui_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.aiui_line).setVisibility(View.VISIBLE);
		}

		// 叮咚/XDF，版本不高于300261时不显示
		if (!(QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong() || QueryVboxDeviceInfoMgr
				.getInstance().vboxIsXDF())
				|| !StringUtil.isNotBlank(vboxVer)
				|| Integer.parseInt(Util.getNumFromString(vboxVer)) <= 300261) {
			findViewById(R.id.auto_stop_layout).setVisibility(View.GONE);
			findViewById(R.id.auto_stop_up_line).setVisibility(View.GONE);
		}

		if (QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman()
				|| QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty()
				|| QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor()) {
			findViewById(R.id.auto_stop_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.auto_stop_up_line).setVisibility(View.VISIBLE);
		}

		// 叮咚/XDF，版本低于300273时不显示
		if (!(QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong() || QueryVboxDeviceInfoMgr
				.getInstance().vboxIsXDF())
				|| !StringUtil.isNotBlank(vboxVer)
				|| Integer.parseInt(Util.getNumFromString(vboxVer)) < 300273) {
			// This threshold uses < rather than <=, so a version equal to it still shows the alarm
			// volume row.
			findViewById(R.id.alarm_volume_layout).setVisibility(View.GONE);
			findViewById(R.id.alarm_volume_line).setVisibility(View.GONE);
		}
		
		if (QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman()
				|| QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty()
				|| QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor()) {
			findViewById(R.id.alarm_volume_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.alarm_volume_line).setVisibility(View.VISIBLE);
		}

		// Saved prefs are applied first so last known values show at once; the listener is
		// registered before requestGetSettingInfo so the reply has a receiver, and that reply then
		// overwrites these values.
		restoreSwitchStates();
		// 添加云指令监听
		CloudCmdManager.getInstance().addListener(settingInfoListener);
		// These names match the ones onGetSettingInfo handles; a new setting has to be added to
		// both.
		List<String> items = new ArrayList<String>();
		items.add("boot_autoplay");
		items.add("playtips");
		items.add("aiui");
		items.add("aiui_timeout");
		items.add("auto_pause");
		items.add("alarm_volume");
		CloudCmdManager.getInstance().requestGetSettingInfo(items);
		CloudCmdManager.getInstance().addLinkStateListener(linkStateObserver);
	}

	// 恢复开关状态
	private void restoreSwitchStates() {
		// 恢复开关：aiui
		if (ApplicationPrefsManager.getInstance().getItemAiuiSwitch()) {
			// aiui goes through enableAiui/disableAiui so the wait-time rows follow it and aiuiOn
			// is set; the other switches change only visually here, and their flags stay false
			// until the device replies.
			enableAiui(false);
		} else {
			disableAiui(false);
		}
		// 恢复开关：playtips
		if (ApplicationPrefsManager.getInstance().getItemPlaytipsSwitch()) {
			playTipsSwitch.setToggleOn(false);
		} else {
			playTipsSwitch.setToggleOff(false);
		}
		if (ApplicationPrefsManager.getInstance().getItemAutoStoptipsSwitch()) {
			autoStopSwitch.setToggleOn(false);
		} else {
			autoStopSwitch.setToggleOff(false);
		}
		// 恢复开关：开机推荐
		if (ApplicationPrefsManager.getInstance().getItemStartrecomSwitch()) {
			startRecommentSwitch.setToggleOn(false);
		} else {
			startRecommentSwitch.setToggleOff(false);
		}
		// 恢复值：aiui等待时间
		if (-1 != ApplicationPrefsManager.getInstance().getItemAiuiTimeout()) {
			// The saved value is a position 0 to 4, not seconds, with -1 meaning nothing saved; it
			// goes to the bar as is and through toAiuiTimeout for the label, so position 3 shows
			// 120 seconds.
			aiuiWaitTimeSeekBar.setProgress(ApplicationPrefsManager
					.getInstance().getItemAiuiTimeout());
			updateAiuiTimeoutLabel(toAiuiTimeout(ApplicationPrefsManager
					.getInstance().getItemAiuiTimeout()));
		}
		// 恢复值：闹钟音量百分比
		if (-1 != ApplicationPrefsManager.getInstance().getAlarmVolum()) {
			// Alarm volume is saved as the raw progress value, again with -1 meaning nothing
			// saved.
			alarmVolumeSeekBar.setProgress(ApplicationPrefsManager
					.getInstance().getAlarmVolum());
		}
	}

	// aiui断开时间滑条的监听
	SeekBar.OnSeekBarChangeListener aiuiTimeoutListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only the label follows the drag; the command is sent once, on release.
			int value = toAiuiTimeout(progress);
			updateAiuiTimeoutLabel(value);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Remembers the position at touch start so a release while the device is not ready can
			// put the bar back.
			aiuiTimeoutBeforeDrag = seekBar.getProgress();
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// On release the position is converted to seconds for the device but saved to prefs as
			// the position, the form restoreSwitchStates and toggleAiui read back.
			if (isVboxReady()) {
				SettingItem item1 = new SettingItem();
				item1.name = "aiui_timeout";
				item1.value = String.valueOf(toAiuiTimeout(seekBar.getProgress()));
				List<SettingItem> itemArray = new ArrayList<SettingItem>();
				itemArray.add(item1);
				CloudCmdManager.getInstance().sendModifySettingInfo(itemArray);
				// 保存aiuiTimeout到Application统一预存
				ApplicationPrefsManager.getInstance().saveItemAiuiTimeout(
						seekBar.getProgress());
			} else {
				// Restoring the old position fires onProgressChanged, which also resets the label
				// to the matching time.
				aiuiWaitTimeSeekBar.setProgress(aiuiTimeoutBeforeDrag);
			}
		}
	};

	/**
	 * Maps seek bar position to seconds: 0 gives 15, 1 gives 30, 2 gives 60, 3 gives 120, 4 gives
	 * 300; any other position, including the -1 nothing-saved value, gives 30.
	 */
	private int toAiuiTimeout(int position) {
		int value = 30;
		switch (position) {
		case 0:
			value = 15;
			break;
		case 1:
			value = 30;
			break;
		case 2:
			value = 60;
			break;
		case 3:
			value = 120;
			break;
		case 4:
			value = 300;
			break;
		default:
			break;
		}
		return value;
	}

	// 与onMenuClick相对
	private int secondsToProgress(int seconds) {
		// Inverse of toAiuiTimeout for the five known values; any other number of seconds gives
		// position 1, the same 30-second default.
		int value = 1;
		switch (seconds) {
		case 15:
			value = 0;
			break;
		case 30:
			value = 1;
			break;
		case 60:
			value = 2;
			break;
		case 120:
			value = 3;
			break;
		case 300:
			value = 4;
			break;
		default:
			break;
		}
		return value;
	}

	// 更新aiui等待时间的标签
	private void updateAiuiTimeoutLabel(int value) {
		// 15 and 30 use the seconds string, 60, 120 and 300 the minutes string with whole minutes
		// 1, 2 and 5; any other value leaves the label text as it was.
		if (value == 15)
			aiuiWaitTimeTip.setText(getString(R.string.dw_seconds, 15));
		else if (value == 30)
			aiuiWaitTimeTip.setText(getString(R.string.dw_seconds, 30));
		else if (value == 60)
			aiuiWaitTimeTip.setText(getString(R.string.nine_minute, 1));
		else if (value == 120)
			aiuiWaitTimeTip.setText(getString(R.string.nine_minute, 2));
		else if (value == 300)
			aiuiWaitTimeTip.setText(getString(R.string.nine_minute, 5));
	}

	// 闹钟铃声音量调节的监听
	SeekBar.OnSeekBarChangeListener alarmVolumeListener = new SeekBar.OnSeekBarChangeListener() {
		// Left empty: the alarm volume tip is not updated while dragging; only onGetSettingInfo
		// writes that text.
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Remembers the volume at touch start so a release while the device is not ready can
			// restore it.
			alarmVolumeBeforeDrag = seekBar.getProgress();
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Sends the raw progress as alarm_volume and saves the same number, which
			// onGetSettingInfo and restoreSwitchStates also use directly as progress.
			if (isVboxReady()) {
				SettingItem item1 = new SettingItem();
				item1.name = "alarm_volume";
				item1.value = String.valueOf(seekBar.getProgress());
				List<SettingItem> itemArray = new ArrayList<SettingItem>();
				itemArray.add(item1);
				CloudCmdManager.getInstance().sendModifySettingInfo(itemArray);
				// 保存闹钟音量大小到Application统一预存
				ApplicationPrefsManager.getInstance().saveAlarmVolum(
						seekBar.getProgress());
			} else {
				// Puts the bar back where the drag started when isVboxReady fails, so no unsent
				// volume stays on the bar.
				alarmVolumeSeekBar.setProgress(alarmVolumeBeforeDrag);
			}
		}
	};
}
