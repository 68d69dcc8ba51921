/*
 * Shows and edits a device's timed sleep setting through CloudCmdManager. onResume registers a
 * listener and requests the setting; the reply fills sleepInfo, caches the server values and lets
 * refreshSleepState set the toggle and start one of two countdowns. The first is a one-second
 * Handler loop counting down to the begin time, the second the CountDownView showing the remaining
 * sleep time. Picker edits only change sleepInfo locally and are sent on back press, while the
 * toggle and the open/close icon send at once. onPause unregisters the listener and stops both
 * countdowns.
 */
package com.solvirio.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.iflytek.utils.phone.DensityUtils;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.view.CountDownView;
import com.iflytek.vbox.android.view.ToggleButton;
import com.iflytek.vbox.android.view.wheel.DateUtil;
import com.iflytek.vbox.customDialog.BaseCustomDialog;
import com.iflytek.vbox.customDialog.CustomDialog;
import com.iflytek.vbox.customDialog.ViewConvertListener;
import com.iflytek.vbox.customDialog.ViewHolder;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.Notification;
import com.iflytek.vbox.embedded.cloudcmd.SleepPeriodInfo;
import com.solvirio.android.BaseActivity;
import com.solvirio.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeFreeActivity extends BaseActivity implements View.OnClickListener, ToggleButton.OnToggleChanged {
	private ImageView backButton;
	private TextView titleView;
	private CountDownView countDownView;

	private TextView switchTextView;
	private ImageView switchIconView;

	private ToggleButton toggleButton;
	private LinearLayout timeSettingLayout;
	private RelativeLayout beginLayout;
	private RelativeLayout endLayout;
	private TextView beginTimeView;
	private TextView endTimeView;

	/**
	 * Static, so every instance shares it; initData replaces it on each onCreate, which runs
	 * before onResume's fetch can reach refreshSleepState and post countDownTask.
	 */
	private static Handler handler;
	private SimpleDateFormat dateFormat;
	private SimpleDateFormat dateTimeFormat;

	/**
	 * totalMinutes, remainingMinutes and remainingSecondsPart are copied from sleepInfo in
	 * refreshSleepState and feed startCountDown.
	 */
	private int totalMinutes;
	private int remainingMinutes;
	private int remainingSecondsPart;
	/**
	 * Seconds left until the sleep begin time; it can start negative, in which case countDownTask
	 * stops on its first run.
	 */
	private long countDownSeconds;
	private boolean sleepEnabled;
	/**
	 * Hour and minute strings with one leading zero stripped by parseSleepTimes, used to preset
	 * the time picker.
	 */
	private String beginHour;
	private String beginMinute;
	private String endHour;
	private String endMinute;
	/**
	 * Set by the picker's select listener and read by the OK button right after returnData().
	 */
	private Date pickedDate;

	/**
	 * Last values received from the server; onBackPressed compares sleepInfo against them to
	 * decide whether to send. Starting as "" means no non-blank value matches before the first
	 * reply.
	 */
	private String cachedBeginTime = "";
	private String cachedEndTime = "";
	private String cachedIsOpen = "";

	/**
	 * Holds the working copy that the pickers, the toggle and the icon change before it is sent.
	 */
	private SleepPeriodInfo sleepInfo = new SleepPeriodInfo();

	/**
	 * 每隔1s,休眠倒计时的秒数减1
	 */
	private Runnable countDownTask = new Runnable() {

		@Override
		public void run() {
			// Once the count reaches 0 it posts itself one more time, and that run lands in the
			// else branch and stops the loop.
			if (countDownSeconds > 0) {
				countDownSeconds--;

				LogUtil.d("gys", "倒计时 = "+countDownSeconds);
				if(countDownSeconds==0) {
                    LogUtil.d("gys", "mTotalRemainingS == 0");
					handler.removeCallbacks(countDownTask);
					// Only when sleep is still enabled does reaching the begin time start the view
					// with the full duration, e.g. sleeptime 30 gives 30 minutes and 1800 seconds.
					if (sleepEnabled) {
						startCountDown(sleepInfo.getSleeptime(), sleepInfo.getSleeptime() * 60);
                    }
				}

				handler.postDelayed(countDownTask, 1000);
			} else {
				handler.removeCallbacks(countDownTask);
			}
		}
	};

	private ICloundCmdListener cloudCmdListener = new DefaultICloundCmdListener() {
		@Override
		public void onGetSleepPeriodInfo(List<SleepPeriodInfo> infoList) {
			// Only the first entry is used; an empty or null list still dismisses the waiting
			// dialog but leaves the screen unchanged.
			super.onGetSleepPeriodInfo(infoList);
			TimeFreeActivity.this.dismissWaitingDialog();
			if (infoList != null && !infoList.isEmpty()) {
				sleepInfo = infoList.get(0);
				LogUtil.d("gys", sleepInfo.toString());
				String beginTime = sleepInfo.getSleepBeginTime();
				String endTime = sleepInfo.getSleepEndTime();
				// These raw values, seconds included, are what onBackPressed later compares
				// against.
				cachedBeginTime = beginTime;
				cachedEndTime = endTime;
				cachedIsOpen = sleepInfo.getIsOpen();

				//展示的时候不需要秒数
				String formatBeginTime = beginTime.substring(0, beginTime.lastIndexOf(":"));
				String formatEndTime = endTime.substring(0, endTime.lastIndexOf(":"));
				beginTimeView.setText(formatBeginTime);
				endTimeView.setText(formatEndTime);

				//解析出时分
				parseSleepTimes(beginTime, endTime);
				refreshSleepState();
			}
		}

		@Override
		public void onNotification(Notification notification) {
			LogUtil.d("gys", "timeFree type = "+notification.type);
			if(notification.type == 13){
				CloudCmdManager.getInstance().getTimeFreeSetting();
			}
		}
	};

	/**
	 * Rebuilds the icon and toggle from sleepInfo and picks a countdown. isOpen "0" disables it;
	 * any other value enables it.
	 */
	private void refreshSleepState() {
		toggleButton.setVisibility(View.VISIBLE);
		String isOpen = sleepInfo.getIsOpen();
		LogUtil.d("gys", "type = "+sleepInfo.getTimeFreeType());
		// timeFreeType "1" shows the open text, colour and icon, and any other value shows the
		// closed ones.
		if("1".equalsIgnoreCase(sleepInfo.getTimeFreeType())){
			switchTextView.setText(R.string.immediately_open);
			switchTextView.setTextColor(getResources().getColor(R.color.select_hl01_normal));
			switchIconView.setImageResource(R.drawable.icon_time_free_open);
		}else{
			switchTextView.setText(R.string.immediately_close);
			switchTextView.setTextColor(getResources().getColor(R.color.BLACK_color));
			switchIconView.setImageResource(R.drawable.icon_time_free_close);
		}
		if ("0".equalsIgnoreCase(isOpen)) {
			sleepEnabled = false;
			toggleButton.setToggleOff();
			timeSettingLayout.setVisibility(View.GONE);
		} else {
			sleepEnabled = true;
			toggleButton.setToggleOn();
			timeSettingLayout.setVisibility(View.VISIBLE);
			totalMinutes = sleepInfo.getSleeptime();
			remainingMinutes = sleepInfo.getTimeM();
			remainingSecondsPart = sleepInfo.getTimeS();
			LogUtil.d("gys", "mTotalMin = " + totalMinutes + "    mRemainingM = " + remainingMinutes+"  mRemainingS = "+remainingSecondsPart);
			// With no remaining minutes (-1), or an isOpen other than "1", it counts down to the
			// begin time using the server's now time. Today's date is prefixed so both strings
			// match dateTimeFormat. E.g. now "22:30:00" and begin "23:00:00" give 1800 seconds.
			if(remainingMinutes == -1 || !"1".equals(isOpen)) {
				String formatTime = dateFormat.format(new Date());
				try {
					//获取当前时间
					long currentTime = dateTimeFormat.parse(formatTime+" "+sleepInfo.getNowTime()).getTime();
					//获取开始时间
					long beginTime = dateTimeFormat.parse(formatTime+" "+sleepInfo.getSleepBeginTime()).getTime();
					long currentS = currentTime/1000;
					long beginS = beginTime/1000;
					countDownSeconds = beginS - currentS;
					// Removing before posting keeps only one loop running when this method runs
					// again after a new reply.
					handler.removeCallbacks(countDownTask);
					handler.post(countDownTask);
					LogUtil.d("gys", "currentS = "+currentS+"    beginS= "+beginS);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}else {//"1".equals(isOpen) && remainingMinutes != -1
				// Resumes the view from the remaining time, e.g. 12 minutes and 30 seconds give
				// 750 seconds.
				startCountDown(totalMinutes, remainingMinutes * 60 + remainingSecondsPart);
			}
		}
	}

	/**
	 * Expects "HH:mm..." at fixed positions and removes only the first zero, so "08" becomes "8"
	 * and "00" becomes "0".
	 */
	private void parseSleepTimes(String beginTime, String endTime) {
		beginHour = beginTime.substring(0, 2);
		if ("0".equals(beginHour.substring(0, 1))) {
			beginHour = beginHour.replaceFirst("0", "");
		}
		beginMinute = beginTime.substring(3, 5);
		if ("0".equals(beginMinute.substring(0, 1))) {
			beginMinute = beginMinute.replaceFirst("0", "");
		}
		endHour = endTime.substring(0, 2);
		if ("0".equals(endHour.substring(0, 1))) {
			endHour = endHour.replaceFirst("0", "");
		}
		endMinute = endTime.substring(3, 5);
		if ("0".equals(endMinute.substring(0, 1))) {
			endMinute = endMinute.replaceFirst("0", "");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_free);
		initViews();
		initData();
	}

	/**
	 * The ratio scales the countdown view against a 1080 px width, e.g. a 720 px screen gives 1.5.
	 */
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.base_title_back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.base_title);
		countDownView = (CountDownView) findViewById(R.id.countdown_view);
		switchTextView = (TextView) findViewById(R.id.tv_open_or_close);
		switchIconView = (ImageView) findViewById(R.id.iv_open_or_close);
		switchIconView.setOnClickListener(this);

		toggleButton = (ToggleButton) findViewById(R.id.toggle_button);
		beginLayout = (RelativeLayout) findViewById(R.id.rl_begin);
		beginLayout.setOnClickListener(this);
		endLayout = (RelativeLayout) findViewById(R.id.rl_end);
		endLayout.setOnClickListener(this);

		beginTimeView = (TextView) findViewById(R.id.begin_time);
		endTimeView = (TextView) findViewById(R.id.end_time);

		timeSettingLayout = (LinearLayout) findViewById(R.id.ll_time_setting);
		float scaleValue = 1;
		int screenWidth = DensityUtils.getScreenSize(this)[0];
		scaleValue = 1080.0f / screenWidth;
		// This second lookup replaces the first, so timing_countdown_view is the view started and
		// stopped everywhere below.
		countDownView = (CountDownView) findViewById(R.id.timing_countdown_view);
        countDownView.setScaleSize(scaleValue);
		toggleButton.setOnToggleChanged(this);
	}

	private void initData() {
		titleView.setText(R.string.time_free);
		showWaitingDialog(0);
		handler = new Handler();
		// The date-only format produces the prefix that refreshSleepState joins with server times
		// before parsing with dateTimeFormat.
		dateFormat = new SimpleDateFormat("yyyy:MM:dd");
		dateTimeFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
		showWaitingDialog(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is active only between onResume and onPause, and each resume fetches the
		// setting again.
		CloudCmdManager.getInstance().addListener(cloudCmdListener);
		CloudCmdManager.getInstance().getTimeFreeSetting();
	}

	@Override
	protected void onPause() {
		super.onPause();
		CloudCmdManager.getInstance().removeListener(cloudCmdListener);
		handler.removeCallbacks(countDownTask);
		countDownView.setStartOrStop(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.base_title_back:
				onBackPressed();
				break;
			case R.id.iv_open_or_close:
				// Sending needs both the phone's network and the device's connection; otherwise it
				// shows a toast and nothing changes.
				if(!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()){
					ToastUtil.toast(R.string.phone_net_unlinked);
					return;
				}
				if (!CloudCmdManager.getInstance().isDesConnected()) {
					ToastUtil.toast(R.string.vbox_offline_forbiden);
					return;
				}
				//1开 0 关
				if("1".equalsIgnoreCase(sleepInfo.getTimeFreeType())){
					sleepInfo.setTimeFreeType("0");
					CloudCmdManager.getInstance().sendSetTimeFreeSetting(sleepInfo);
				}else{
					sleepInfo.setTimeFreeType("1");
					CloudCmdManager.getInstance().sendSetTimeFreeSetting(sleepInfo);
				}
				break;
			case R.id.rl_begin:
				// Re-parsing from sleepInfo opens the picker at the last edited value, since
				// bindTimePicker writes edits there.
				parseSleepTimes(sleepInfo.getSleepBeginTime(), sleepInfo.getSleepEndTime());
				showTimePicker(true, beginHour, beginMinute);
				break;
			case R.id.rl_end:
				parseSleepTimes(sleepInfo.getSleepBeginTime(), sleepInfo.getSleepEndTime());
				showTimePicker(false, endHour, endMinute);
				break;
			default:
				break;
		}
	}

	private void showTimePicker(final boolean isBegin, final String hour, final String minute) {
		CustomDialog.init()
				.setLayoutId(R.layout.dialog_time_picker_layout)
				.setConvertListener(new ViewConvertListener() {
					@Override
					protected void convertView(ViewHolder holder, final BaseCustomDialog dialog) {
						bindTimePicker(holder, dialog, hour, minute, isBegin);
					}
				})
				.setShowBottom(true)
				.setOutCancel(false)
				.show(getSupportFragmentManager());
	}

	/**
	 * Presets a calendar for today at the given hour and minute with seconds zeroed, and shows a
	 * picker with only the hour and minute wheels.
	 */
	private void bindTimePicker(ViewHolder holder, final BaseCustomDialog dialog, final String hour, final String minute, final boolean isBegin) {
		FrameLayout pickerView = holder.getView(R.id.time_picker_group);

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
		calendar.set(Calendar.MINUTE, Integer.parseInt(minute));
		calendar.set(Calendar.SECOND, 0);
		//时间选择器
		final TimePickerView pvTime = new TimePickerView.Builder(TimeFreeActivity.this, new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {
				pickedDate = date;
			}
		}).setLayoutRes(R.layout.pickerview_custom_time_layout, new com.bigkoo.pickerview.listener.CustomListener() {
			@Override
			public void customLayout(View v) {
			}
		})
				.setType(new boolean[]{false, false, false, true, true, false})
				.setLabel("", "", "", "", "", "")
				.setDecorView(pickerView)
				.isCyclic(true)
				.build();

		pvTime.setDate(calendar);
		pvTime.setKeyBackCancelable(false);
		pvTime.show(false);

		holder.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// returnData() triggers onTimeSelect, which fills pickedDate before it is read
				// below.
				pvTime.returnData();
				String time = "";
				if (pickedDate != null) {
					try {
						time = DateUtil.getStringByFormat(pickedDate, "HH:mm");
					} catch (Exception e) {
					}
					LogUtil.d("gys", "time = " + time);
					if (isBegin) {
						beginTimeView.setText(time);
						// ":00" keeps the stored value in the "HH:mm:ss" form that parseSleepTimes
						// and the cached comparison expect.
						sleepInfo.setSleepBeginTime(time+":00");
					} else {
						endTimeView.setText(time);
						sleepInfo.setSleepEndTime(time+":00");
					}
				}
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Type "1" is set before any send from here.
		if (sleepInfo != null) {
			sleepInfo.setType("1");
			// 当返回键按下时，如果开始时间、结束时间或开关状态为空，则直接返回；
			// 如果开始和结束时间一致，则弹出模态框提示；
			// 否则内容有更改时将最新的结果更新至服务器，再关闭页面
			if (StringUtil.isNotBlank(sleepInfo.getSleepBeginTime()) && StringUtil.isNotBlank(sleepInfo.getSleepEndTime()) && StringUtil.isNotBlank(sleepInfo.getIsOpen())) {
				if (sleepInfo.getSleepBeginTime().equalsIgnoreCase(sleepInfo.getSleepEndTime())) {
					// The page stays open, so equal times must be changed before leaving.
					showDormancyTipDialog();
				} else {
					//当时间设置合理，内容有更改，则同步最新结果至服务器，否则不同步
					if (cachedBeginTime.equalsIgnoreCase(sleepInfo.getSleepBeginTime()) && cachedEndTime.equalsIgnoreCase(sleepInfo.getSleepEndTime())
							&& cachedIsOpen.equalsIgnoreCase(sleepInfo.getIsOpen())) {
						// Turning the toggle off sends without fetching, so cachedIsOpen keeps the
						// earlier value and a later back press sends again.
						finish();
					} else {
						CloudCmdManager.getInstance().sendSetTimeFreeSetting(sleepInfo);
						finish();
					}
				}
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	private void showDormancyTipDialog() {
		CustomDialog.init()
				.setLayoutId(R.layout.dialog_with_content_one_button_layout)
				.setConvertListener(new ViewConvertListener() {
					@Override
					public void convertView(ViewHolder holder, final BaseCustomDialog dialog) {
						holder.setText(R.id.tv_content, TimeFreeActivity.this.getString(R.string.timed_dormancy_tip));
						holder.setText(R.id.btn_ok, TimeFreeActivity.this.getString(R.string.wake_word_know));
						holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
					}
				})
				.show(getSupportFragmentManager());
	}

	@Override
	public void onToggle(boolean on) {
		sleepEnabled = on;
		if (on) {
			timeSettingLayout.setVisibility(View.VISIBLE);
			sleepInfo.setIsOpen("1");
			LogUtil.d("gys", "tempIsOpen = "+cachedIsOpen);
			LogUtil.d("gys", "mTotalMin = "+totalMinutes+"     mRemainingM = "+remainingMinutes);
			LogUtil.d("gys", "state = "+CloudCmdManager.getInstance().mVboxIsSleep);
			//打开开关后同步最新状态至服务器
			CloudCmdManager.getInstance().sendSetTimeFreeSetting(sleepInfo);
			CloudCmdManager.getInstance().getTimeFreeSetting();
		} else {
			timeSettingLayout.setVisibility(View.GONE);
			sleepInfo.setIsOpen("0");
			beginTimeView.setTextColor(getResources().getColor(R.color.color_8E8E93));
			endTimeView.setTextColor(getResources().getColor(R.color.color_8E8E93));

			// The Handler loop is not removed here, but when it reaches zero it checks
			// sleepEnabled, now false, and does not restart the view.
			countDownView.setStartOrStop(false);
			//关闭开关后同步最新状态至服务器
			CloudCmdManager.getInstance().sendSetTimeFreeSetting(sleepInfo);
		}
	}

	/**
	 * 根据剩余时间和总时长启动倒计时
	 */
	private void startCountDown(int totalMinutes, int remainingSeconds) {
		// Starts the view, then sets the total minutes and the remaining seconds.
		countDownView.setStartOrStop(true);
		countDownView.setTime(totalMinutes, remainingSeconds);
	}

}
