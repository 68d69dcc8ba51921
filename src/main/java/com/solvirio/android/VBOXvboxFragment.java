/*
 * Shows the state of the selected smart device on a main screen and lets the user control its
 * playback, sleep mode, like state and device choice. Device reports arrive through the
 * play-state, cloud, command and state listeners created as fields. These are registered in
 * onCreateView and removed in onDestroyView. Play-state reports end in applyPlayState, which
 * updates song text, progress, the play button, the sleep overlay and a power percentage. Taps go
 * through onClick, which checks the phone network and the device, sends commands through
 * CloudCmdManager, updates the UI at once, then sets flags that stop incoming reports from
 * overwriting that UI and posts delayed runnables on the shared handler. switchVbox resets
 * per-device state, stores the chosen device in VboxManager and preferences, then logs in again.
 */
package com.solvirio.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.NetworkUtil;
import com.iflytek.vbox.android.util.TimeUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.VboxManager;
import com.iflytek.vbox.android.util.VboxManager.VboxStateListener;
import com.iflytek.vbox.android.util.VboxManager.VboxType;
import com.iflytek.vbox.android.util.VboxTypeNotifier;
import com.iflytek.vbox.android.view.wheel.DensityUtil;
import com.iflytek.vbox.dialog.PlayListDialog;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager.CloudListener;
import com.iflytek.vbox.embedded.cloudcmd.PlayStateInfo;
import com.iflytek.vbox.embedded.cloudcmd.PlayStateListener;
import com.iflytek.vbox.embedded.cloudcommand.CloudCommandHub.CommandListener;
import com.iflytek.vbox.embedded.common.AppConfig;
import com.iflytek.vbox.embedded.network.http.HttpRequester;
import com.iflytek.vbox.embedded.network.http.HttpRequester.Callback;
import com.iflytek.vbox.embedded.network.http.entity.response.StatusResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxInfo;
import com.iflytek.vbox.embedded.player.model.PlayList;
import com.iflytek.vbox.embedded.player.model.SongInfo;
import com.solvirio.adapter.VboxListAdapter;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every button it wires up, and as the refresh listener so the host
 * can ask it to refetch device status.
 */
public class VBOXvboxFragment extends BaseFragment implements View.OnClickListener, ChatApplication.VboxRefreshListener {
	private View rootView;
	ImageView moreButton;
	/** 智能设备昵称 **/
	TextView nicknameText;
	/** D博士未连接的状态 **/
	LinearLayout linkLayout, unlinkLayout;
	/** D博士去联网的按钮 **/
	TextView linkNetText;
	/** 未连接状态下显示的TIP信息 **/
	TextView unlinkTipText;
	/** 智能设备颜色 **/
	ImageView colorImage, coverColorImage, coverColorImage2;
	/** 链接状态 **/
	ImageView linkedImage, stateButton;
	/** 进度条 **/
	SeekBar progressBar;
	/** 进度条布局,控制未连接状态是该布局隐藏 **/
	LinearLayout seekbarLayout;
	/** 歌单按钮 **/
	ImageView songMenuButton;
	/** 上一首按钮 **/
	ImageView preButton;
	/** 暂停按钮 **/
	ImageView playButton;
	/** 下一首按钮 **/
	ImageView nextButton;
	/** 收藏按钮 **/
	ImageView likeButton;
	/** 当前播放的时间 **/
	TextView currentTimeText;
	/** 总时长 **/
	TextView totalTimeText;
	/** 当前歌名 **/
	TextView songNameText;
	/** 当前歌手 **/
	TextView singerNameText;
	private ImageView sleepButton;
	private TextView sleepText;
	ImageView lightImage;
	/** 是否正在播放 **/
	boolean playing = false;
	/** 是否收藏 **/
	boolean liked = false;
	/** 是否更新播放状态 **/
	boolean updateProgress = true;
	/** 是否接收设备状态刷新 **/
	boolean sleepTimerEnabled = true;
	/** 歌曲信息 **/
	SongInfo songInfo;
	/** 当前播放的歌曲的Id **/
	String songId = "";
	/** 当前播放的歌曲名字 **/
	String songTitle = "";
	/** 当前播放的歌手名字 **/
	String singerName = "";
	/** 当前播放的进度条时间 **/
	float currentProgress;
	/** 当前播放的歌曲总时长 **/
	float totalDuration;
	/**
	 * Holds the last songInfo.type; applyPlayState uses it to decide whether the seek bar and like
	 * button are shown.
	 */
	int songState;
	/** 已绑定的智能设备列表 **/
	List<VboxInfo> vboxList = new ArrayList<VboxInfo>();
	/** 是否可以刷新进度条 **/
	boolean progressSyncEnabled = true;
	/** 是否更新休眠模式标记 **/
	private boolean sleepMode = false;
	/** 休眠模式 **/
	private LinearLayout sleepLayout;
	/** 休眠模式下显示Z的image */
	ImageView sleepZImage;
	/** 休眠模式下点击的文本 **/
	private TextView sleepVboxText;
	/** 休眠模式下点击的图片 **/
	private ImageView sleepBgImage;
	/** 青春派颜色的图片 **/
	ImageView youthColorImage;
	/** 叮咚的布局，主要为隐藏和展示布局 **/
	RelativeLayout dingdongLayout;
	/** 当前青春派的电量 **/
	LinearLayout youthLayout;
	TextView youthPowerText;
	/** HL01 **/
	LinearLayout hl01Layout;
	ImageView hl01ColorImage;
	/** OL01 **/
	LinearLayout ol01Layout;
	/** 是否可以启动状态图标动画 **/
	boolean canScheduleTimer = true;
	/** 手机网络状态布局 **/
	LinearLayout networkLayout;
	TextView networkText;

	/** 主布局 **/
	LinearLayout vboxMainLayout;
	private PlayList playerModel;
	PlayListDialog songMenuDialog;
	String likeTarget = "";
	/** 切换模式时才用得上的开关 **/
	int lastState = -1;
	/**
	 * Set from each report to 6 when the device mode is 6 and to -1 otherwise; compared with
	 * lastState so sleep is entered or left only on a change, not on every report.
	 */
	int newState = 0;
	/** 休眠动画计时 **/
	int sleepTicks = 0;
	/** 青春派平均电量统计 **/
	int powerSum = 0;
	/**
	 * Number of voltage samples folded into powerSum so far; below 50 it is the sample count, from
	 * 50 on it also picks the ring-buffer slot to overwrite.
	 */
	int powerCount = 0;
	/**
	 * Posted when sleep mode is entered and removed when it is left, so it runs only while the
	 * sleep overlay is up.
	 */
	Runnable sleepTick = new SleepTickRunnable(this);
	/**
	 * Single handler on which every runnable of this fragment is posted; each is cancelled by
	 * reference with removeCallbacks, so the same instance must be used for post and remove.
	 */
	Handler handler = new VboxHandler(this);

	/**
	 * Registered with CloudCmdManager in onCreateView and removed in onDestroyView, so reports
	 * stop once the view is gone.
	 */
	PlayStateListener cloudCommandListener = new PlayStateCallback(this);

	/**
	 * Added to VboxManager in onCreateView and removed in onDestroyView, the same pairing as the
	 * cloud listeners.
	 */
	VboxStateListener vboxStateListener = new VboxStateCallback(this);

	/**
	 * 智能设备的回调函数处理类
	 */
	CommandListener commandListener = new CommandCallback(this);

	/**
	 * 云端命令监听，云端Server下发的命令
	 */
	CloudListener cloudListener = new CloudCommandCallback(this);

	/**
	 * HTTP请求回调函数
	 */
	Callback<StatusResponse> httpCallback = new StatusCallback(this);

	/**
	 * Attached to progressBar in onCreateView.
	 */
	private SeekBar.OnSeekBarChangeListener seekListener = new ProgressSeekListener(this);
	/** 最近的电压采样 **/
	List<Integer> powerSamples = new ArrayList<Integer>();
	/**
	 * Frame counter for the non-YOUTH state animation; resetPlayFrame sets it back to zero.
	 */
	int playFrame = 0;
	Runnable playRunnable = new PlayFrameRunnable(this);
	/**
	 * Frame counter for the YOUTH rotation animation; resetRotateFrame sets it back to zero.
	 */
	int rotateFrame = 0;
	Runnable rotateRunnable = new RotateFrameRunnable(this);
	Runnable progressRunnable = new ProgressRunnable(this);
	Runnable sleepTimeout = new SleepTimeoutRunnable(this);
	private Runnable likeRunnable = new LikeRunnable(this);
	private Runnable playTimeout = new PlayTimeoutRunnable(this);
	/**
	 * Null means the linked-state animation is not running; every place that clears the animation
	 * also sets this back to null so startLinkedAnimation can start it again.
	 */
	Animation linkedAnim = null;

	private PopupWindow vboxPopup;
	private ListView vboxListView;
	private LinearLayout addVboxLayout;
	private Animation sleepEnterAnim, sleepExitAnim;

	/**
	 * Taken from the host activity in onAttach and told when the device list popup is shown.
	 */
	PopupStateListener popupListener;

	/**
	 * Sets the counter to zero and returns that value, so a caller can reset and use it in one
	 * expression.
	 */
	static int resetPlayFrame(VBOXvboxFragment fragment) {
		fragment.playFrame = 0;
		return 0;
	}

	static int resetRotateFrame(VBOXvboxFragment fragment) {
		fragment.rotateFrame = 0;
		return 0;
	}

	/**
	 * Lets applyPlayState process device reports again after a sleep toggle muted them.
	 */
	static boolean enableSleepTimer(VBOXvboxFragment fragment) {
		fragment.sleepTimerEnabled = true;
		return true;
	}

	/**
	 * Lets applyPlayState drive the play button and progress again after a play tap muted it.
	 */
	static boolean enableUpdateProgress(VBOXvboxFragment fragment) {
		fragment.updateProgress = true;
		return true;
	}

	/** 根据设备上报的播放状态刷新界面 **/
	static void applyPlayState(VBOXvboxFragment fragment, PlayStateInfo info) {
		// The song is stored before any other check, so songInfo tracks the device even when the
		// rest of the update is skipped.
		fragment.songInfo = info.songInfo;
		// The power figure is only worked out while the YOUTH layout is on screen; other layouts
		// never touch the power statistics.
		if (fragment.youthLayout.getVisibility() == View.VISIBLE) {
			// A negative power means the device sent no percentage, so one is estimated from
			// voltage; otherwise the reported value is shown as is.
			if (info.power < 0) {
				// 无电量百分比时，根据最近50次电压的平均值估算电量
				fragment.powerSum += info.voltage;
				int average;
				if (fragment.powerCount < 50) {
					// For the first 50 samples the mean covers only what has arrived: after
					// voltages 3700 and 3800, powerCount is 1 and the average is 7500 / 2 = 3750.
					average = fragment.powerSum / (fragment.powerCount + 1);
					fragment.powerSamples.add(Integer.valueOf(info.voltage));
				} else {
					// From the 51st sample on, the slot of the oldest reading is reused: with
					// powerCount 53 the index is 3. Its old value leaves the sum, which already
					// includes the new voltage, so the sum keeps covering exactly 50 readings.
					int index = fragment.powerCount % 50;
					fragment.powerSum -= fragment.powerSamples.get(index).intValue();
					fragment.powerSamples.set(index, Integer.valueOf(info.voltage));
					average = fragment.powerSum / 50;
				}
				fragment.powerCount++;
				// Resets counter and sum before powerCount++ could pass Integer.MAX_VALUE.
				if (fragment.powerCount > 2147483645) {
					fragment.powerCount = 0;
					fragment.powerSum = 0;
				}
				// A chargeState of 0 always shows 100, and a non-zero chargeState with a voltage
				// above 4150 shows 99; otherwise the average picks a band. For example, an average
				// of 3720 falls in 3700 to 3749 and shows 30, and anything below 3400 shows 0.
				int percent = info.chargeState == 0 ? 100
						: info.chargeState != 0 && info.voltage > 4150 ? 99
						: average < 3300 ? 0
						: average >= 3300 && average < 3400 ? 0
						: average >= 3400 && average < 3500 ? 5
						: average >= 3500 && average < 3600 ? 10
						: average >= 3600 && average < 3700 ? 20
						: average >= 3700 && average < 3750 ? 30
						: average >= 3750 && average < 3800 ? 40
						: average >= 3800 && average < 3850 ? 50
						: average >= 3850 && average < 3900 ? 60
						: average >= 3900 && average < 3950 ? 70
						: average >= 3950 && average < 4000 ? 80
						: average >= 4000 && average < 4100 ? 90 : average >= 4100 && average < 4150 ? 95 : average >= 4150 ? 100 : 0;
				fragment.youthPowerText.setText(fragment.getActivity().getResources()
						.getString(R.string.current_power, Integer.valueOf(percent)) + "%");
			} else {
				fragment.youthPowerText.setText(fragment.getActivity().getResources()
						.getString(R.string.current_power, Integer.valueOf(info.power)) + "%");
			}
		}
		// While progressSyncEnabled is false, the reported progress is ignored and the locally
		// held currentProgress is kept.
		if (fragment.progressSyncEnabled) {
			fragment.currentProgress = info.progress;
		}
		if (info.mode == 6) {
			fragment.newState = 6;
		} else {
			fragment.newState = -1;
		}
		// While a sleep toggle has muted reports, nothing below runs, so song, sleep overlay,
		// duration and play state stay as the tap left them.
		if (fragment.sleepTimerEnabled) {
			if (fragment.lastState != fragment.newState) {
				if (info.mode == 6) {
					fragment.enterSleepMode();
					// The rest of this report is skipped once sleep is entered; lastState needs no
					// update here because enterSleepMode already sets it to 6.
					return;
				}
				fragment.exitSleepMode();
			}
			// Remembers this report's state so the next report only toggles sleep when the mode
			// actually changes.
			fragment.lastState = fragment.newState;
			fragment.totalDuration = info.duration;
			fragment.totalTimeText.setText(TimeUtil.millsToMinute((int) fragment.totalDuration));
			fragment.progressBar.setMax((int) fragment.totalDuration);
			// Only the zero case is written here; non-zero times are shown by the paused branch
			// below or while progress updates run.
			if (fragment.currentProgress == 0.0F) {
				fragment.currentTimeText.setText("00:00");
			}
			if (fragment.songInfo != null) {
				// A non-empty id that differs from songId marks a new song. The open song list
				// then gets the new id, type 1 songs re-query their like state, and the titles are
				// set once. A repeated id leaves the text untouched.
				if (StringUtil.isNotEmpty(fragment.songInfo.id) && !fragment.songId.equals(fragment.songInfo.id)) {
					fragment.songId = fragment.songInfo.id;
					if (fragment.songMenuDialog != null && fragment.songMenuDialog.isShowing()) {
						fragment.songMenuDialog.updatePlayingSong(fragment.songId);
					}
					if (fragment.songInfo.type == 1) {
						// The icon is reset to "not liked" before the query so the previous song's
						// like state is not shown while the answer is pending.
						fragment.likeButton.setImageResource(R.drawable.vbox_unlike_click);
						fragment.likeSong(fragment.songId);
					}
					fragment.songTitle = fragment.songInfo.name;
					fragment.singerName = fragment.songInfo.singer;
					fragment.songNameText.setText(fragment.songTitle);
					fragment.singerNameText.setText(fragment.singerName);
				} else if (StringUtil.isEmpty((CharSequence) fragment.songInfo.id)) {
					fragment.songTitle = fragment.songInfo.name;
					fragment.singerName = fragment.songInfo.singer;
					fragment.songNameText.setText(fragment.songTitle);
					fragment.singerNameText.setText(fragment.singerName);
				}
				fragment.songState = fragment.songInfo.type;
				// Types 2, 3, 5, 6 and 7 keep the seek bar but hide the like button, type 4 hides
				// both, and any other value leaves both as they were.
				switch (fragment.songState) {
				case 1:
					fragment.seekbarLayout.setVisibility(View.VISIBLE);
					fragment.likeButton.setVisibility(View.VISIBLE);
					break;
				case 2:
				case 3:
				case 5:
				case 6:
				case 7:
					fragment.seekbarLayout.setVisibility(View.VISIBLE);
					fragment.likeButton.setVisibility(View.GONE);
					break;
				case 4:
					fragment.seekbarLayout.setVisibility(View.GONE);
					fragment.likeButton.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			} else {
				// With no song, songId is cleared so the next song with any id counts as new.
				fragment.songId = "";
				fragment.songNameText.setText("");
				fragment.singerNameText.setText("");
			}
			// A play tap sets updateProgress to false, and while it is false the play button,
			// progress task and animations are left as the tap set them.
			if (fragment.updateProgress) {
				// Play state 3 is handled as playing: progress ticking, pause icon, frame
				// animation and linked animation start. Every other value shows the paused UI at
				// the reported position.
				if (info.playState == 3) {
					fragment.startProgressTask();
					fragment.playing = true;
					if (VboxManager.getInstance().vboxType == VboxType.YOUTH) {
						fragment.playButton.setImageResource(R.drawable.youth_pause_click);
					} else {
						fragment.playButton.setImageResource(R.drawable.vbox_pause_click);
					}
					// Repeated "playing" reports do not stack frame loops because
					// startProgressUpdates runs only while canScheduleTimer is true.
					fragment.startProgressUpdates();
					fragment.startLinkedAnimation();
				} else {
					fragment.currentTimeText.setText(TimeUtil.millsToMinute((int) fragment.currentProgress));
					fragment.progressBar.setProgress((int) fragment.currentProgress);
					fragment.handler.removeCallbacks(fragment.progressRunnable);
					fragment.playing = false;
					if (VboxManager.getInstance().vboxType == VboxType.YOUTH) {
						fragment.playButton.setImageResource(R.drawable.youth_play_click);
					} else {
						fragment.playButton.setImageResource(R.drawable.vbox_play_click);
					}
					// Re-arms startProgressUpdates so the next playing report can start the frame
					// animation again.
					fragment.canScheduleTimer = true;
					fragment.stopProgressUpdates();
					if (fragment.linkedAnim != null) {
						fragment.linkedImage.clearAnimation();
						fragment.linkedAnim = null;
					}
				}
			}
		}
	}

	/** 切换到另一台智能设备 **/
	static void switchVbox(VBOXvboxFragment fragment, VboxInfo info) {
		// Power statistics belong to the previous device, so they start over.
		fragment.powerSum = 0;
		fragment.powerCount = 0;
		fragment.powerSamples.clear();
		fragment.nicknameText.setText(info.nickname);
		fragment.songId = "";
		fragment.songNameText.setText("");
		fragment.singerNameText.setText("");
		fragment.progressBar.setProgress(0);
		fragment.totalTimeText.setText("00:00");
		fragment.currentTimeText.setText("00:00");
		// The cloud manager's now-playing fields are cleared so the old device's song is not
		// reported for the new one.
		CloudCmdManager.getInstance().playingId = "";
		CloudCmdManager.getInstance().playingName = "";
		CloudCmdManager.getInstance().playingSinger = "";
		CloudCmdManager.getInstance().playingUrl = "";
		AppConfig.getInstance().saveVboxSn(info.sn);
		AppConfig.getInstance().saveString("now_link_vbox_id", info.vboxId);
		VboxManager manager = VboxManager.getInstance();
		manager.currentVbox = info;
		// Each id is stored on the manager and written to preferences with commit, which writes
		// before returning.
		String appId = manager.appId = info.appId;
		AppConfig.getInstance().getPreferences().edit().putString("vbox_appid", appId).commit();
		String bizId = manager.bizId = info.bizId;
		AppConfig.getInstance().getPreferences().edit().putString("vbox_bizid", bizId).commit();
		String typeCode = manager.typeCode = info.typeCode;
		// Type listeners are told of the new type code through the manager's main handler, and
		// only when any are registered.
		if (!manager.typeListeners.isEmpty()) {
			manager.mainHandler.post(new VboxTypeNotifier(manager, typeCode));
		}
		// Type codes "03" and "04" select the YOUTH family, and every other code selects DINGDONG.
		// info.typeCode must not be null here because equals is called on it.
		if (!manager.typeCode.equals("03") && !manager.typeCode.equals("04")) {
			manager.vboxType = VboxType.DINGDONG;
		} else {
			String sn = info.sn;
			if (StringUtil.isNotEmpty(sn) && sn.startsWith("SS")) {
				// For serials starting with "SS", the fifth character selects the variant: "5"
				// gives YOUTH_RED and anything else YOUTH. The serial must have at least five
				// characters or substring throws.
				String colorCode = sn.substring(4, 5);
				if ("5".equalsIgnoreCase(colorCode)) {
					manager.vboxType = VboxType.YOUTH_RED;
				} else {
					"6".equalsIgnoreCase(colorCode);
					manager.vboxType = VboxType.YOUTH;
				}
			} else {
				manager.vboxType = VboxType.YOUTH;
			}
		}
		CloudCmdManager cmdManager = CloudCmdManager.getInstance();
		// The command listener is set on the manager and copied into the command hub when one
		// exists, so callbacks for the new device reach this fragment before reLogin runs.
		cmdManager.commandListener = fragment.commandListener;
		if (cmdManager.commandHub != null) {
			cmdManager.commandHub.commandListener = cmdManager.commandListener;
		}
		// Logs in again for the new device with its serial, device id and the stored user id.
		CloudCmdManager.getInstance().reLogin(info.sn, info.vboxId, AppConfig.getInstance().getUserId(), false);
	}

	static void postLike(VBOXvboxFragment fragment, String targetId, String value) {
		// Sends the "like" action with the given value for targetId; the outcome goes to
		// LikeResultCallback with the same value and id.
		fragment.httpClient.postAction(targetId, "like", value, new LikeResultCallback(fragment, value, targetId));
	}

	static int resetSleepTicks(VBOXvboxFragment fragment) {
		fragment.sleepTicks = 0;
		return 0;
	}

	/**
	 * Clears the animation reference and returns null, matching the other reset helpers.
	 */
	static Animation clearLinkedAnim(VBOXvboxFragment fragment) {
		fragment.linkedAnim = null;
		return null;
	}

	/** 根据设备类型切换界面配色 **/
	static void applyVboxTheme(VBOXvboxFragment fragment) {
		// Base colors for all types come first; the switch below overrides only what differs for
		// its case.
		fragment.nicknameText.setTextColor(fragment.getActivity().getResources().getColor(R.color.white));
		fragment.youthPowerText.setTextColor(fragment.getActivity().getResources().getColor(R.color.white));
		fragment.songNameText.setTextColor(fragment.getActivity().getResources()
				.getColor(R.color.white_80alpha));
		fragment.singerNameText.setTextColor(fragment.getActivity().getResources()
				.getColor(R.color.white_50alpha));
		fragment.currentTimeText.setTextColor(fragment.getActivity().getResources().getColor(R.color.white));
		fragment.totalTimeText.setTextColor(fragment.getActivity().getResources().getColor(R.color.white));
		fragment.unlinkTipText.setTextColor(fragment.getResources()
				.getColor(R.color.vbox_main_tab_text_nor_color));
		fragment.linkNetText.setBackgroundResource(R.drawable.vbox_link_net_click);
		fragment.linkNetText.setTextColor(fragment.getResources().getColor(R.color.white));
		fragment.networkLayout.setBackgroundColor(fragment.getResources()
				.getColor(R.color.phone_net_dingdong_layout));
		fragment.networkText.setTextColor(fragment.getResources().getColor(R.color.phone_net_dingdong_text));
		Drawable drawable = fragment.getResources().getDrawable(R.drawable.seekbar_img_new);
		// Case 1 gets the gold icon set, colors and seek bar drawable. All other types fall to
		// default, where YOUTH_RED also changes the seek bar and link button before the shared
		// icon set is applied.
		switch (VboxThemeSwitch.typeCases[VboxManager.getInstance().vboxType - 1]) {
		case 1:
			drawable = fragment.getResources()
					.getDrawable(R.drawable.seekbar_img_new_youth_gold);
			fragment.likeButton.setImageResource(R.drawable.youth_unlike_click);
			fragment.preButton.setImageResource(R.drawable.youth_pre_click);
			fragment.songMenuButton.setImageResource(R.drawable.youth_songlist_click);
			fragment.playButton.setImageResource(R.drawable.youth_play_click);
			fragment.nextButton.setImageResource(R.drawable.youth_next_click);
			fragment.vboxMainLayout.setBackgroundColor(fragment.getActivity().getResources()
					.getColor(R.color.youth_main_vbox_gold));
			fragment.youthColorImage.setImageResource(R.drawable.youth_gold);
			fragment.nicknameText.setTextColor(fragment.getActivity().getResources()
					.getColor(R.color.black_80alpha));
			fragment.youthPowerText.setTextColor(fragment.getActivity().getResources()
					.getColor(R.color.vbox_main_text_youth_gold));
			fragment.songNameText.setTextColor(fragment.getActivity().getResources()
					.getColor(R.color.black_60alpha));
			fragment.singerNameText.setTextColor(fragment.getActivity().getResources()
					.getColor(R.color.black_50alpha));
			fragment.currentTimeText.setTextColor(fragment.getActivity().getResources()
					.getColor(R.color.vbox_main_tab_text_nor_color));
			fragment.totalTimeText.setTextColor(fragment.getActivity().getResources()
					.getColor(R.color.vbox_main_tab_text_nor_color));
			fragment.moreButton.setImageResource(R.drawable.youth_more);
			fragment.stateButton.setImageResource(R.drawable.youth_i1);
			fragment.nicknameText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					fragment.getResources().getDrawable(R.drawable.youth_name_point), null);
			fragment.unlinkTipText.setTextColor(fragment.getResources()
					.getColor(R.color.youth_gold_unlink_color));
			fragment.linkNetText.setBackgroundResource(R.drawable.youth_unlink_gold_click);
			fragment.networkLayout.setBackgroundColor(fragment.getResources()
					.getColor(R.color.phone_net_youth_gold_layout));
			fragment.networkText.setTextColor(fragment.getResources().getColor(R.color.black));
			break;
		default:
			if (VboxManager.getInstance().vboxType == VboxType.YOUTH_RED) {
				drawable = fragment.getResources()
						.getDrawable(R.drawable.seekbar_img_new_youth_red);
				fragment.unlinkTipText.setTextColor(fragment.getResources().getColor(R.color.white));
				fragment.linkNetText.setBackgroundResource(R.drawable.youth_unlink_red_click);
				fragment.linkNetText.setTextColor(fragment.getResources()
						.getColor(R.color.vbox_main_text_youth_red));
			}
			fragment.likeButton.setImageResource(R.drawable.vbox_unlike_click);
			fragment.preButton.setImageResource(R.drawable.vbox_pre_click);
			fragment.songMenuButton.setImageResource(R.drawable.vbox_songlist_click);
			fragment.playButton.setImageResource(R.drawable.vbox_play_click);
			fragment.nextButton.setImageResource(R.drawable.vbox_next_click);
			fragment.vboxMainLayout.setBackgroundColor(fragment.getActivity().getResources()
					.getColor(R.color.youth_main_vbox_red));
			fragment.youthColorImage.setImageResource(R.drawable.youth_red);
			fragment.moreButton.setImageResource(R.drawable.vbox_more);
			fragment.stateButton.setImageResource(R.drawable.i1);
			fragment.nicknameText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					fragment.getResources().getDrawable(R.drawable.vbox_name_point), null);
			break;
		}
		// The new drawables take the bounds of the one being replaced so they draw in the same
		// area of the bar.
		Rect bounds = fragment.progressBar.getProgressDrawable().getBounds();
		// Setting zero bounds first makes the next setBounds a real change, so the drawable's
		// bounds-change handling runs even if it already had these bounds.
		drawable.setBounds(0, 0, 0, 0);
		drawable.setBounds(bounds);
		fragment.progressBar.setProgressDrawable(drawable);
		Drawable thumb = fragment.getResources().getDrawable(R.drawable.player_voice_seek_icon);
		thumb.setBounds(0, 0, 0, 0);
		thumb.setBounds(bounds);
		fragment.progressBar.setThumb(thumb);
	}

	/**
	 * Sets lastState to 0 and returns it; 0 matches neither value applyPlayState compares against
	 * (6 or -1), so the next report is treated as a mode change.
	 */
	static int resetLastState(VBOXvboxFragment fragment) {
		fragment.lastState = 0;
		return 0;
	}

	static boolean enableTimerSchedule(VBOXvboxFragment fragment) {
		fragment.canScheduleTimer = true;
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so layout params come from the fragment container when it
		// attaches the view.
		rootView = inflater.inflate(R.layout.vbox_fragment_layout, null);
		/** 默认主页面 **/
		vboxMainLayout = (LinearLayout) rootView.findViewById(R.id.vbox_vbox_main);
		/** 更多信息 **/
		moreButton = (ImageView) rootView.findViewById(R.id.vbox_vbox_more);
		/** 智能设备名称 **/
		nicknameText = (TextView) rootView.findViewById(R.id.vbox_vbox_nickname);
		/** 已连接未连接布局 **/
		linkLayout = (LinearLayout) rootView.findViewById(R.id.vbox_vbox_link_layout);
		unlinkLayout = (LinearLayout) rootView.findViewById(R.id.vbox_vbox_unlink_layout);
		/** 链接网络按钮 **/
		linkNetText = (TextView) rootView.findViewById(R.id.vbox_vbox_linknet_text);
		unlinkTipText = (TextView) rootView.findViewById(R.id.vbox_unlink_tip_text);
		/** 智能设备的彩色覆盖层 **/
		colorImage = (ImageView) rootView.findViewById(R.id.vbox_vbox_color);
		coverColorImage = (ImageView) rootView.findViewById(R.id.vbox_vbox_cover_color);
		coverColorImage2 = (ImageView) rootView.findViewById(R.id.vbox_vbox_cover_color2);
		nicknameText.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		linkNetText.setOnClickListener(this);
		linkedImage = (ImageView) rootView.findViewById(R.id.vbox_vbox_linked_image);
		progressBar = (SeekBar) rootView.findViewById(R.id.vbox_vbox_progress_bar);
		seekbarLayout = (LinearLayout) rootView.findViewById(R.id.vbox_vbox_seekbar_layout);
		songMenuButton = (ImageView) rootView.findViewById(R.id.vbox_vbox_songmenu);
		preButton = (ImageView) rootView.findViewById(R.id.vbox_vbox_pre);
		playButton = (ImageView) rootView.findViewById(R.id.vbox_vbox_play);
		nextButton = (ImageView) rootView.findViewById(R.id.vbox_vbox_next);
		likeButton = (ImageView) rootView.findViewById(R.id.vbox_vbox_like);
		currentTimeText = (TextView) rootView.findViewById(R.id.vbox_vbox_currtime);
		totalTimeText = (TextView) rootView.findViewById(R.id.vbox_vbox_totaltime);
		songNameText = (TextView) rootView.findViewById(R.id.vbox_vbox_songname);
		singerNameText = (TextView) rootView.findViewById(R.id.vbox_vbox_singername);
		sleepButton = (ImageView) rootView.findViewById(R.id.vbox_vbox_sleep);
		sleepText = (TextView) rootView.findViewById(R.id.vbox_vbox_sleep_text);
		lightImage = (ImageView) rootView.findViewById(R.id.vbox_vbox_light);
		networkLayout = (LinearLayout) rootView.findViewById(R.id.phone_net_layout);
		networkText = (TextView) rootView.findViewById(R.id.phone_net_text);
		/** 进入休眠模式 **/
		sleepLayout = (LinearLayout) rootView.findViewById(R.id.vbox_sleep_layout);
		sleepVboxText = (TextView) rootView.findViewById(R.id.sleep_vbox_text);
		sleepZImage = (ImageView) rootView.findViewById(R.id.sleep_z_img);
		sleepBgImage = (ImageView) rootView.findViewById(R.id.sleep_vbox_bg);
		youthColorImage = (ImageView) rootView.findViewById(R.id.youth_vbox_color);
		sleepBgImage.setOnClickListener(this);
		sleepVboxText.setOnClickListener(this);
		sleepButton.setOnClickListener(this);
		sleepText.setOnClickListener(this);
		progressBar.setOnSeekBarChangeListener(seekListener);
		songMenuButton.setOnClickListener(this);
		preButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		likeButton.setOnClickListener(this);
		stateButton = (ImageView) rootView.findViewById(R.id.vbox_vbox_state1);
		stateButton.setOnClickListener(this);
		// 叮咚布局
		dingdongLayout = (RelativeLayout) rootView.findViewById(R.id.dingdong_layout);
		/** 青春派 **/
		youthLayout = (LinearLayout) rootView.findViewById(R.id.youth_layout);
		youthPowerText = (TextView) rootView.findViewById(R.id.youth_current_power);
		/** HL01 **/
		hl01Layout = (LinearLayout) rootView.findViewById(R.id.hl01_layout);
		hl01ColorImage = (ImageView) rootView.findViewById(R.id.hl01_vbox_color);
		/** OL01 **/
		ol01Layout = (LinearLayout) rootView.findViewById(R.id.ol01_layout);
		// 设置云端信息监听
		CloudCmdManager.getInstance().addCloudListener(cloudListener);
		CloudCmdManager.getInstance().addPlayStateListener(cloudCommandListener);
		// 添加VBOX状态监听
		VboxManager.getInstance().addStateListener(vboxStateListener);
		// Registers this fragment as the host's refresh target, so refreshVboxList can be
		// triggered from outside.
		vboxHost.refreshListener = this;
		// VBOX网络请求
		httpClient = new HttpRequester();
		httpClient.fetchStatus(httpCallback);
		return rootView;
	}// end onCreateView

	HttpRequester httpClient;

	@Override
	public void onResume() {
		super.onResume();
		// Set to true whenever this screen resumes; the link-network and add-device taps set it to
		// false before leaving.
		CloudCmdManager.getInstance().foreground = true;
		/** 页面启动的时候检查是否为喜欢状态 **/
		if (StringUtil.isNotEmpty(songId)) {
			likeSong(songId);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes exactly the listeners added in onCreateView, so no callbacks write to views
		// after they are destroyed.
		CloudCmdManager.getInstance().removeListener(cloudListener);
		CloudCmdManager.getInstance().removePlayStateListener(cloudCommandListener);
		VboxManager.getInstance().removeStateListener(vboxStateListener);
	}

	final void startProgressUpdates() {
		// canScheduleTimer lets only one frame loop be posted until a pause or a tap re-arms it.
		// Starting one loop always removes the other, so YOUTH uses only the rotation frames and
		// other types only the play frames.
		if (canScheduleTimer) {
			if (VboxManager.getInstance().vboxType == VboxType.YOUTH) {
				handler.removeCallbacks(playRunnable);
				handler.post(rotateRunnable);
			} else {
				handler.removeCallbacks(rotateRunnable);
				handler.post(playRunnable);
			}
			canScheduleTimer = false;
		}
	}

	final void stopProgressUpdates() {
		// Both loops are cancelled whatever the type and the state icon goes back to its first
		// frame; canScheduleTimer is not touched here, so callers re-arm it themselves.
		if (VboxManager.getInstance().vboxType == VboxType.YOUTH) {
			handler.removeCallbacks(rotateRunnable);
			handler.removeCallbacks(playRunnable);
			stateButton.setImageResource(R.drawable.youth_i1);
		} else {
			handler.removeCallbacks(rotateRunnable);
			handler.removeCallbacks(playRunnable);
			stateButton.setImageResource(R.drawable.i1);
		}
	}

	final void startProgressTask() {
		// Removing before posting keeps at most one progressRunnable queued, however often
		// playback is reported.
		handler.removeCallbacks(progressRunnable);
		handler.post(progressRunnable);
	}

	final void likeSong(String likeTarget) {
		// Asks the server for the "like" state of the given id; LikeStateCallback receives the id
		// with the answer.
		httpClient.queryState("like", likeTarget, new LikeStateCallback(this, likeTarget));
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	private static void playPrevious() {
		CloudCmdManager.getInstance().playPrevious();
	}

	private static void playNext() {
		CloudCmdManager.getInstance().playNext();
	}

	private void togglePlay() {
		// Re-armed first so the play branch can start the frame animation even if a loop was
		// started before.
		canScheduleTimer = true;
		// The UI flips at once, without waiting for the device. Device reports cannot override it
		// meanwhile because the play tap has set updateProgress to false.
		if (playing) {
			playing = false;
			CloudCmdManager.getInstance().pause();
			handler.removeCallbacks(progressRunnable);
			if (VboxManager.getInstance().vboxType == VboxType.YOUTH) {
				playButton.setImageResource(R.drawable.youth_play_click);
			} else {
				playButton.setImageResource(R.drawable.vbox_play_click);
			}
			stopProgressUpdates();
			if (linkedAnim != null) {
				linkedImage.clearAnimation();
				linkedAnim = null;
			}
		} else {
			playing = true;
			CloudCmdManager.getInstance().play();
			startProgressTask();
			if (VboxManager.getInstance().vboxType == VboxType.YOUTH) {
				playButton.setImageResource(R.drawable.youth_pause_click);
			} else {
				playButton.setImageResource(R.drawable.vbox_pause_click);
			}
			startProgressUpdates();
			startLinkedAnimation();
		}// end if
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// These checks run in order and the first one that fails shows its toast and stops: phone
		// network, device cloud connection, offline sleep, then learning.
		case R.id.vbox_vbox_state1: {
			NetworkUtil.update();
			if (!NetworkUtil.isConnected()) {
				ToastUtil.show(getString(R.string.phone_net_unlinked));
				return;
			}
			if (!CloudCmdManager.getInstance().isConnected()) {
				ToastUtil.show(getString(R.string.vbox_offline_forbiden));
				return;
			}
			if (CloudCmdManager.getInstance().offlineSleep) {
				ToastUtil.show(getString(R.string.vbox_offline_sleep));
				return;
			}
			if (CloudCmdManager.getInstance().isLearning()) {
				ToastUtil.show(getString(R.string.vbox_is_learning_forbiden));
				return;
			}
			Intent playerIntent = new Intent(getActivity(), PlayerActivity.class);
			startActivity(playerIntent);
			break;
		}
		case R.id.vbox_vbox_more: {
			startActivity(new Intent(getActivity(), AboutDINGDONGActivity.class));
			break;
		}
		case R.id.vbox_vbox_nickname: {
			// 初始化popup视图
			View popupView = getActivity().getLayoutInflater().inflate(R.layout.vbox_main_vboxlist_pop_layout, null, false);
			// 初始化列表
			vboxListView = (ListView) popupView.findViewById(R.id.sn_pop_listview);
			addVboxLayout = (LinearLayout) popupView.findViewById(R.id.add_vbox_layout);
			addVboxLayout.setOnClickListener(this);
			VboxListAdapter vboxListAdapter = new VboxListAdapter(getActivity(), vboxList);
			vboxListView.setAdapter(vboxListAdapter);
			vboxListView.setOnItemClickListener(new VboxItemClickListener(this));
			// 创建popup
			if (vboxList != null && vboxList.size() >= 3) {
				vboxPopup = new PopupWindow(popupView, DensityUtil.dpToPx(getActivity(), 200.0F), DensityUtil.dpToPx(getActivity(), 200.0F));
			} else {
				vboxPopup = new PopupWindow(popupView, DensityUtil.dpToPx(getActivity(), 200.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			// Gives the popup a background so that, with outside touch enabled, tapping outside
			// dismisses it.
			vboxPopup.setBackgroundDrawable(new BitmapDrawable());
			vboxPopup.setFocusable(true);
			vboxPopup.setOutsideTouchable(true);
			vboxPopup.update();
			// Anchored at the top of the window and shifted down by 80 dp.
			vboxPopup.showAtLocation(nicknameText, Gravity.TOP, 0, DensityUtil.dpToPx(getActivity(), 80.0F));
			vboxPopup.setOnDismissListener(new PopupDismissListener(this));
			// 通知标题栏popup显示否事件
			if (popupListener != null) {
				// Tells the host that the popup is now showing; PopupDismissListener handles the
				// dismiss side.
				popupListener.onPopupStateChanged(true);
			}
			break;
		}
		case R.id.vbox_vbox_sleep:
		case R.id.vbox_vbox_sleep_text:
		case R.id.sleep_vbox_bg:
		case R.id.sleep_vbox_text: {
			NetworkUtil.update();
			if (!NetworkUtil.isConnected()) {
				ToastUtil.show(getString(R.string.phone_net_unlinked));
				return;
			}
			if (!CloudCmdManager.getInstance().isConnected()) {
				ToastUtil.show(getString(R.string.vbox_offline_forbiden));
				return;
			}
			// 5秒内不接收设备状态刷新
			sleepTimerEnabled = false;
			handler.removeCallbacks(sleepTimeout);
			handler.postDelayed(sleepTimeout, 5 * 1000);
			// In sleep mode the tap sends 1 and leaves sleep; otherwise it sends 0 and enters it.
			// The overlay changes at once, without waiting for the device.
			if (sleepMode) {
				CloudCmdManager.getInstance().setSleepMode(1);
				exitSleepMode();
			} else {
				CloudCmdManager.getInstance().setSleepMode(0);
				enterSleepMode();
			}
			break;
		}
		case R.id.vbox_vbox_linknet_text: {
			// 进入智能设备连接逻辑
			CloudCmdManager.getInstance().foreground = false;
			// The setup screen is chosen by the stored type code: YOUTH, HL01 and OL01 each have
			// their own, and any other code goes to the generic Wi-Fi screen.
			if (VboxManager.isYouthType(VboxManager.getInstance().typeCode)) {
				startActivity(new Intent(getActivity(), YouthLinkNetOne.class));
			} else if (VboxManager.isHl01Type(VboxManager.getInstance().typeCode)) {
				startActivity(new Intent(getActivity(), HL01LinkNetOne.class));
			} else if (VboxManager.isOl01Type(VboxManager.getInstance().typeCode)) {
				startActivity(new Intent(getActivity(), OL01LinkNetOne.class));
			} else {
				startActivity(new Intent(getActivity(), NewEnterWifiActivity.class));
			}
			break;
		}
		case R.id.vbox_vbox_like: {
			// 判断当前播放的歌曲状态
			likeTarget = songId;
			if (!StringUtil.isValid(likeTarget)) {
				return;
			}
			// Only one like request is kept pending: the icon toggles at once and the queued
			// runnable is replaced with a fresh one.
			handler.removeCallbacks(likeRunnable);
			if (liked) {
				liked = false;
				if (VboxManager.getInstance().vboxType == VboxType.YOUTH) {
					likeButton.setImageResource(R.drawable.youth_unlike_click);
				} else {
					likeButton.setImageResource(R.drawable.vbox_unlike_click);
				}
			} else {
				liked = true;
				if (VboxManager.getInstance().vboxType == VboxType.YOUTH) {
					likeButton.setImageResource(R.drawable.youth_like_click);
				} else {
					likeButton.setImageResource(R.drawable.vbox_like_click);
				}
			}
			handler.post(likeRunnable);
			break;
		}
		case R.id.vbox_vbox_pre: {
			// Unlike the state button, these playback buttons do not check the device's cloud
			// connection, only the phone network, offline sleep and learning.
			NetworkUtil.update();
			if (!NetworkUtil.isConnected()) {
				ToastUtil.show(getString(R.string.phone_net_unlinked));
				return;
			}
			if (CloudCmdManager.getInstance().offlineSleep) {
				ToastUtil.show(getString(R.string.vbox_offline_sleep));
				return;
			}
			if (CloudCmdManager.getInstance().isLearning()) {
				ToastUtil.show(getString(R.string.vbox_is_learning_forbiden));
				return;
			}
			playPrevious();
			break;
		}
		case R.id.vbox_vbox_play: {
			NetworkUtil.update();
			if (!NetworkUtil.isConnected()) {
				ToastUtil.show(getString(R.string.phone_net_unlinked));
				return;
			}
			if (CloudCmdManager.getInstance().offlineSleep) {
				ToastUtil.show(getString(R.string.vbox_offline_sleep));
				return;
			}
			if (CloudCmdManager.getInstance().isLearning()) {
				ToastUtil.show(getString(R.string.vbox_is_learning_forbiden));
				return;
			}
			// Device reports stop driving the play UI, and a 3-second playTimeout is (re)posted
			// after this tap.
			updateProgress = false;
			handler.removeCallbacks(playTimeout);
			handler.postDelayed(playTimeout, 3 * 1000);
			togglePlay();
			break;
		}
		case R.id.vbox_vbox_next: {
			NetworkUtil.update();
			if (!NetworkUtil.isConnected()) {
				ToastUtil.show(getString(R.string.phone_net_unlinked));
				return;
			}
			if (CloudCmdManager.getInstance().offlineSleep) {
				ToastUtil.show(getString(R.string.vbox_offline_sleep));
				return;
			}
			if (CloudCmdManager.getInstance().isLearning()) {
				ToastUtil.show(getString(R.string.vbox_is_learning_forbiden));
				return;
			}
			playNext();
			break;
		}
		case R.id.vbox_vbox_songmenu: {
			NetworkUtil.update();
			if (!NetworkUtil.isConnected()) {
				ToastUtil.show(getString(R.string.phone_net_unlinked));
				return;
			}
			if (CloudCmdManager.getInstance().offlineSleep) {
				ToastUtil.show(getString(R.string.vbox_offline_sleep));
				return;
			}
			if (CloudCmdManager.getInstance().isLearning()) {
				ToastUtil.show(getString(R.string.vbox_is_learning_forbiden));
				return;
			}
			// 显示歌曲菜单
			songMenuDialog = new PlayListDialog(getActivity());
			songMenuDialog.setCancelable(false);
			songMenuDialog.show(vboxMainLayout, playerModel, songInfo, songId);
			break;
		}
		case R.id.add_vbox_layout: {
			// 进入添加智能设备流程
			CloudCmdManager.getInstance().foreground = false;
			// The capture screen is started first, then the device list popup is closed.
			startActivity(new Intent(getActivity(), CaptureActivity.class));
			dismissPopup();
			break;
		}
		default:
			break;
		}// end switch
	}// end onClick

	/** 进入休眠模式 **/
	final void enterSleepMode() {
		// Sleep mode is only drawn on the DINGDONG layout; when it is gone, nothing changes, not
		// even sleepMode.
		if (dingdongLayout.getVisibility() == View.GONE) {
			return;
		}
		// The animation is loaded once and reused on later entries.
		if (sleepEnterAnim == null) {
			sleepEnterAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.sleep_enter);
			LinearInterpolator lin = new LinearInterpolator();
			sleepEnterAnim.setInterpolator(lin);
		}
		// 显示休眠模式View
		if (sleepLayout.getVisibility() != View.VISIBLE) {
			sleepLayout.setVisibility(View.VISIBLE);
			sleepLayout.startAnimation(sleepEnterAnim);
		}
		sleepMode = true;
		// The sleep animation loop is started and its tick count starts at zero.
		handler.post(sleepTick);
		sleepTicks = 0;
		// 禁用进度条
		progressBar.setEnabled(false);
		// 停止链接动画
		if (linkedAnim != null) {
			linkedImage.clearAnimation();
			linkedAnim = null;
		}
		lightImage.setImageResource(R.drawable.vbox_light_red);
		// Keeps lastState in step with the overlay so the next report of mode 6 is not seen as a
		// change.
		lastState = 6;
	}

	/** 退出休眠模式 **/
	final void exitSleepMode() {
		// Returns before touching sleepMode on the non-DINGDONG layouts, so the flag changes only
		// where the overlay exists.
		if (dingdongLayout.getVisibility() == View.GONE) {
			return;
		}
		if (sleepExitAnim == null) {
			sleepExitAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.sleep_exit);
			LinearInterpolator lin = new LinearInterpolator();
			sleepExitAnim.setInterpolator(lin);
		}
		// 隐藏休眠模式View
		if (sleepLayout.getVisibility() == View.VISIBLE) {
			sleepLayout.setVisibility(View.GONE);
			sleepLayout.startAnimation(sleepExitAnim);
		}
		sleepMode = false;
		// 停止动画
		sleepBgImage.clearAnimation();
		// Stops the tick loop that enterSleepMode posted.
		handler.removeCallbacks(sleepTick);
		// 启用进度条
		progressBar.setEnabled(true);
		lightImage.setImageResource(R.drawable.vbox_light_bule);
		// -1 matches the newState applyPlayState uses for any mode other than 6, so a following
		// normal report causes no change.
		lastState = -1;
	}

	final void startLinkedAnimation() {
		if (dingdongLayout.getVisibility() == View.GONE) {
			return;
		}
		// The animation starts only when none is running, so repeated calls while playing do not
		// restart it.
		if (linkedAnim == null) {
			linkedAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.linked_state_anim);
			LinearInterpolator lin = new LinearInterpolator();
			linkedAnim.setInterpolator(lin);
			linkedImage.startAnimation(linkedAnim);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement PopupStateListener; otherwise attaching fails with
			// a ClassCastException.
			popupListener = (PopupStateListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement" + "OnArticleSelectedListener");
		}
	}

	/**
	 * 隐藏当前popup
	 */
	final void dismissPopup() {
		// Safe to call when no popup was ever created or it is already closed.
		if (vboxPopup != null) {
			if (vboxPopup.isShowing()) {
				vboxPopup.dismiss();
			}
		}
	}

	@Override
	public final void refreshVboxList() {
		// Refetches device status through the same callback that onCreateView uses.
		httpClient.fetchStatus(httpCallback);
	}

	/** 根据序列号设置HL01的颜色 **/
	static void applyHl01Color(VBOXvboxFragment fragment, String sn) {
		if (StringUtil.isNotEmpty(sn)) {
			// The sixth character of the serial selects the color: "0" is red, "1" is blue and
			// anything else is black. A non-empty serial shorter than six characters makes
			// substring throw.
			String colorCode = sn.substring(5, 6);
			if ("0".equalsIgnoreCase(colorCode)) {
				fragment.hl01ColorImage.setImageResource(R.drawable.main_hl01_red);
			} else if ("1".equalsIgnoreCase(colorCode)) {
				fragment.hl01ColorImage.setImageResource(R.drawable.main_hl01_blue);
			} else {
				"2".equalsIgnoreCase(colorCode);
				fragment.hl01ColorImage.setImageResource(R.drawable.main_hl01_black);
			}
		} else {
			fragment.hl01ColorImage.setImageResource(R.drawable.main_hl01_black);
		}
	}

	/** 根据序列号设置智能设备的颜色 **/
	static void applyVboxColor(VBOXvboxFragment fragment, String sn) {
		// Only serials starting with "SS" are read; for them the fifth character picks the color.
		// For example, "3" shows red, while "1" or any unlisted character falls through to black,
		// as does any other serial.
		if (StringUtil.isNotEmpty(sn) && sn.startsWith("SS")) {
			String colorCode = sn.substring(4, 5);
			if (!"1".equalsIgnoreCase(colorCode)) {
				if ("2".equalsIgnoreCase(colorCode)) {
					// The base image and both cover images are always set together so the layers
					// match.
					fragment.colorImage.setImageResource(R.drawable.vbox_white);
					fragment.coverColorImage.setImageResource(R.drawable.vbox_white_cover);
					fragment.coverColorImage2.setImageResource(R.drawable.vbox_white_cover2);
					return;
				}
				if ("3".equalsIgnoreCase(colorCode)) {
					fragment.colorImage.setImageResource(R.drawable.vbox_red);
					fragment.coverColorImage.setImageResource(R.drawable.vbox_red_cover);
					fragment.coverColorImage2.setImageResource(R.drawable.vbox_red_cover2);
					return;
				}
				if ("4".equalsIgnoreCase(colorCode)) {
					fragment.colorImage.setImageResource(R.drawable.vbox_purple);
					fragment.coverColorImage.setImageResource(R.drawable.vbox_purple_cover);
					fragment.coverColorImage2.setImageResource(R.drawable.vbox_purple_cover2);
					return;
				}
			}
			fragment.colorImage.setImageResource(R.drawable.vbox_black);
			fragment.coverColorImage.setImageResource(R.drawable.vbox_black_cover);
			fragment.coverColorImage2.setImageResource(R.drawable.vbox_black_cover2);
		} else {
			fragment.colorImage.setImageResource(R.drawable.vbox_black);
			fragment.coverColorImage.setImageResource(R.drawable.vbox_black_cover);
			fragment.coverColorImage2.setImageResource(R.drawable.vbox_black_cover2);
		}
	}

	/** 显示与隐藏的状态回调 **/
	public interface PopupStateListener {
		/** 当前popup显示或隐藏时触发 **/
		void onPopupStateChanged(boolean hidden);
	}
}
