/*
 * Turns millisecond timestamps into short display strings relative to the current day, and turns
 * durations into minute counts. geFormatTime() tries today, yesterday, the past week and an
 * absolute date, in that order. The order matters because isYesterday() and isRecently() also
 * accept later times. Each day start is built on a fresh Calendar from the given calendar's year,
 * month and day, with hour, minute and second set to 0.
 */
package com.iflytek.utils;

import com.iflytek.app.BaseApplication;
import com.iflytek.vbox.android.util.LogUtil;
import com.solvirio.android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FormatDateUtil {

	/**
	 * True for any time after that day start, later days included.
	 */
	public static boolean isToday(long time, Calendar calendar) {
		Date returnDate = new Date(time);
		Calendar today = Calendar.getInstance();
		today.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		long todaySeconds = today.getTimeInMillis();
		return (returnDate.getTime() - todaySeconds > 0);
	}
	
	public static boolean isToday(long time) {
		Calendar current = Calendar.getInstance();
		return isToday(time, current);
	}

	public static String geFormatTime(long time) {
		Calendar calendar = Calendar.getInstance();

		if (isToday(time, calendar)) {// 今天,显示时间
			LogUtil.i("FormatDateUtil", "今天:");
			calendar.setTimeInMillis(time);
			return getTodayTimeStr(time);
		} else if (isYesterday(time, calendar)) {// 昨天
			LogUtil.i("FormatDateUtil", "昨天:");
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			calendar.setTimeInMillis(time);
			return BaseApplication.getAppInstance().getString(R.string.yesterday)+" "+ sdf.format(calendar.getTime());
		} else if (isRecently(time, calendar)) {
			LogUtil.i("FormatDateUtil", "最近7天:");
			// EEEE gives the full weekday name in the default locale.
			SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
			calendar.setTimeInMillis(time);
			return sdf.format(calendar.getTime());
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			calendar.setTimeInMillis(time);
			return sdf.format(calendar.getTime());
		}
	}

	public static String getWeekDay(int day) {
		return "";
	}

	public static boolean isRecently(long time, Calendar calendar) {
		// Despite the name, this holds milliseconds: 86,400,000, which still fits in an int.
		long oneDaySeconds = 24 * 3600 * 1000;
		long weekSeconds = 7 * oneDaySeconds;
		Calendar today = Calendar.getInstance();
		today.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		long todaySeconds = today.getTimeInMillis();
		// Accepts any time from seven days before the day start onward.
		return (time - (todaySeconds - weekSeconds) >= 0);
	}

	public static boolean isYesterday(long time, Calendar calendar) {
		if (isToday(time, calendar)) {
			return false;
		} else {
			long oneDaySeconds = 24 * 3600 * 1000;
			Calendar today = Calendar.getInstance();
			today.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			long todaySeconds = today.getTimeInMillis();
			// Reaches back a fixed 24 hours from the day start.
			return (time - (todaySeconds - oneDaySeconds) >= 0);
		}
	}

	public static String getTodayTimeStr(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		// Only the label depends on the hour; HH:mm stays 24-hour, so 14:05 shows the pm label
		// followed by 14:05.
		if (calendar.get(Calendar.HOUR_OF_DAY) < 12) {
			return BaseApplication.getAppInstance().getString(R.string.time_am) + " "+ sdf.format(calendar.getTime());
		} else {
			return  BaseApplication.getAppInstance().getString(R.string.time_pm) + " "+ sdf.format(calendar.getTime());
		}
	}
	public static String getSecondMuTime(long rTime){
		// Rounds up to whole minutes: 90,000 ms gives 2, 120,000 gives 2, and 0 gives 0.
		long time = rTime/(60*1000);
		if(rTime%(60*1000)>0){
			return (time+1)+BaseApplication.getAppInstance().getString(R.string.minute);
		}
		return time+BaseApplication.getAppInstance().getString(R.string.minute);
	}
}
