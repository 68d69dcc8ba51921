/*
 * Renders alarm entries as list rows, each with an HH:mm time, a one-line summary and an on/off
 * toggle. getView fills each row through helpers that build the alarm name, a ring type label, the
 * start and repeat text and an optional snooze prefix. It then sets the toggle state and the
 * enabled or disabled colors from the entry's usable flag. Toggle callbacks restyle the row
 * through the holders remembered by position, then pass the new state and position to the listener
 * set with setOnAlarmToggleListener. The list passed to the constructor is kept as given, not
 * copied.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.view.ToggleButton;
import com.iflytek.vbox.embedded.cloudcmd.AlarmEntity;
import com.iflytek.vbox.embedded.cloudcmd.JBLRingEntity;
import com.iflytek.vbox.embedded.player.model.SongEntity;
import com.iflytek.vbox.embedded.player.model.SongListEntity;
import com.solvirio.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class AlarmListAdapter extends BaseAdapter {

	private Context context;
	private List<AlarmEntity> alarmList;
	/**
	 * Scratch field holding the holder of the row bound most recently; every getView call
	 * reassigns it, so it must not be read outside that call.
	 */
	private AlarmHolder holder = null;
	/**
	 * Maps each adapter position to the holder last bound there, so a toggle callback, which fires
	 * after getView has returned, restyles its own row rather than whatever the shared holder
	 * field points to by then.
	 */
	private SparseArray<AlarmHolder> holderMap = new SparseArray<AlarmListAdapter.AlarmHolder>();
	/**
	 * Optional; without it the toggles still restyle their rows, but nothing outside the adapter
	 * hears about the change.
	 */
	private DeveloperOptionAdapter.OnItemToggleListener listener;

	public AlarmListAdapter(Context context, List<AlarmEntity> list) {
		this.context = context;
		alarmList = list;
	}

	public void setOnAlarmToggleListener(DeveloperOptionAdapter.OnItemToggleListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return alarmList.size();
	}

	@Override
	public Object getItem(int position) {
		return alarmList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_alarmlist, null);
			holder = new AlarmHolder();
			holder.repetition = (TextView) convertView
					.findViewById(R.id.alarm_item_repetition);
			holder.time = (TextView) convertView
					.findViewById(R.id.alarm_item_time);
			holder.line = convertView.findViewById(R.id.item_my_line);
			holder.toggle = (ToggleButton) convertView
					.findViewById(R.id.alarm_item_togglebutton);
			convertView.setTag(holder);
		} else {
			holder = (AlarmHolder) convertView.getTag();
		}
		// Recorded on every bind, so the entry for a position always follows the view that
		// currently shows it.
		holderMap.put(position, holder);
		String title = getAlarmName(position);
		String typename = getTypeName(position);
		String repetitionOrStartTime = getDateText(position);

		StringBuilder sb = new StringBuilder();
		// Only when vboxIsHL02 reports true does the summary start with the snooze text, which is
		// empty for a snooze time of 0.
		if (QueryVboxDeviceInfoMgr.getInstance().vboxIsHL02()) {
			sb.append(getSnoozeText(position));
		}
		// For an entry with no msg and type 0, this yields the default alarm name, then the
		// default ring label, then the date text, separated by slashes.
		sb.append(title).append("/").append(typename).append("/")
				.append(repetitionOrStartTime);
		holder.repetition.setText(sb.toString());
		holder.time.setText(formatTime(alarmList.get(position).time));
		// The colors and toggle state are set on every bind because a recycled row still shows the
		// previous entry's look.
		if (alarmList.get(position).isUsable()) {
			holder.toggle.setToggleOn();
			applyEnabledStyle(holder);
		} else {
			holder.toggle.setToggleOff();
			applyDisabledStyle(holder);
		}
		holder.toggle.setTag(alarmList.get(position));
		// Each bind installs a new listener, so a recycled toggle reports the position it now
		// shows and not the one it showed before.
		holder.toggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean isOn) {
				if (isOn) {
					applyEnabledStyle(holderMap.get(position));
				} else {
					applyDisabledStyle(holderMap.get(position));
				}
				if (listener != null) {
					listener.onItemToggled(isOn, position);
				}
			}
		});
		return convertView;
	}

	private String getSnoozeText(int index) {
		int snoozeTime = alarmList.get(index).getSnoozeTime();
		// Integer division drops any remainder, e.g. a snooze time of 300 gives 5 in the tip
		// string and 90 gives 1.
		return snoozeTime != 0 ? context.getString(
				R.string.alarm_snooze_time_tip, snoozeTime / 60) : "";
	}

	private String getDateText(int index) {
		String startDate = alarmList.get(index).startDate;
		String start = startDate;
		// A null or empty start date skips the date logic and shows only the repetition
		// description.
		if (StringUtil.isNotEmpty(start)) {
			String end;
			SimpleDateFormat sdf = new SimpleDateFormat();
			Date startDateFormat = new Date();
			sdf.applyPattern("yyyy-MM-dd");
			try {
				// If parsing fails, the stack trace is printed and the Date keeps the moment it
				// was created.
				startDateFormat = sdf.parse(start);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			final long startDatelong = startDateFormat.getTime();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			String currentTime = formatter.format(Calendar.getInstance()
					.getTime());
			// This is a text match against today's date in the same pattern. It must run before
			// the time comparison, because today's date parses to midnight, which is already past
			// and would lose the "from today" prefix.
			if (start.equals(currentTime)) {
				end = context.getString(R.string.alarm_from_today)
						+ alarmList.get(index).getRepetitionDescribe();
			} else if (startDatelong < System.currentTimeMillis()) {
				// A start date already in the past shows only the repetition.
				end = alarmList.get(index).getRepetitionDescribe();
			} else {
				// A future start date is shown as raw startDate text inside the alarm_from string,
				// followed by the repetition.
				end = context.getString(R.string.alarm_from,
						alarmList.get(index).startDate)
						+ alarmList.get(index).getRepetitionDescribe();
			}
			return end;
		} else {
			return alarmList.get(index).getRepetitionDescribe();
		}
	}

	private String getAlarmName(int index) {
		String title;
		String alarmName = alarmList.get(index).msg;
		if (StringUtil.isNotEmpty(alarmName)) {
			title = alarmName;
		} else {
			title = context.getString(R.string.alarm_name);
		}
		return title;
	}

	private String getTypeName(int index) {
		String typename = "";
		// The entry's type code chooses the label; a code with no case here leaves the label
		// empty.
		switch (alarmList.get(index).type) {
		case 0:
			typename = context.getString(R.string.default_ring);
			break;
		// Type 3 reads columnname from the params JSON. Blank params fall back to the unknown
		// label.
		case 3:
			if (StringUtil.isNotBlank(alarmList.get(index).params)) {
				SongListEntity album = JsonUtil.fromJson(
						alarmList.get(index).params, SongListEntity.class);
				typename = album.columnname;
			} else {
				typename = context.getString(R.string.unknow);
			}
			break;
		// Types 4 and 6 share the same handling: they read songName from the params JSON, and
		// blank params give the unknown label.
		case 4:
		case 6:
			if (StringUtil.isNotBlank(alarmList.get(index).params)) {
				SongEntity song = JsonUtil.fromJson(alarmList.get(index).params,
						SongEntity.class);
				typename = song.songName;
			} else {
				typename = context.getString(R.string.unknow);
			}
			break;
		case 2:
			typename = context.getString(R.string.editors_recommend);
			break;
		case 5:
			typename = context.getString(R.string.weatherforecast);
			break;
		case 7:
			// Type 7 shows the params text as it is.
			typename = alarmList.get(index).params;
			break;
		case 8:
			// A null parse result leaves the label empty.
			JBLRingEntity s = JsonUtil.fromJson(alarmList.get(index).params,
					JBLRingEntity.class);
			if (s != null) {
				typename = s.name;
			}
			break;
		case 9: {
			// For example, params carrying sound_duration "2500" give the record_custom text
			// followed by "-2s".
			typename = context.getString(R.string.record_custom) + "-"
					+ toSeconds(getSoundDuration(alarmList.get(index)
							.getParams())) + "s";
		}
		default:
			break;
		}
		return typename;
	}

	private int toSeconds(String durationStr) {
		// The value is divided by 1000 with truncation and raised to at least 1, so "2500" gives 2
		// and "400" gives 1.
		int seconds = StringUtil.strToInteger(durationStr) / 1000;
		return seconds >= 1 ? seconds : 1;
	}

	/** 获取录音时长 */
	private String getSoundDuration(String params) {
		String duration = "";
		try {
			// Any exception, from malformed JSON or a missing key, leaves the duration as an empty
			// string.
			duration = new JSONObject(params).getString("sound_duration");
		} catch (Exception e) {
		}
		return duration;
	}

	/**
	 * Enabled rows show a black time and a gray summary; applyDisabledStyle uses lighter grays for
	 * both.
	 */
	private void applyEnabledStyle(AlarmHolder holder) {
		holder.time.setTextColor(Color.parseColor("#000000"));
		holder.repetition.setTextColor(Color.parseColor("#7d7d7d"));
	}

	private void applyDisabledStyle(AlarmHolder holder) {
		holder.time.setTextColor(Color.parseColor("#e2e2e2"));
		holder.repetition.setTextColor(Color.parseColor("#c8c8c8"));
	}

	class AlarmHolder {
		TextView time;
		TextView repetition;
		ToggleButton toggle;
		View line;
	}

	/**
	 * Prepends one "0" per pass until the length reaches size, e.g. ("7", 2) gives "07"; strings
	 * already that long come back unchanged.
	 */
	public String padLeft(String str, int size) {
		int strLen = str.length();
		while (strLen < size) {
			StringBuffer addzreo = new StringBuffer();
			addzreo.append("0").append(str);
			str = addzreo.toString();
			strLen = str.length();
		}
		return str;
	}

	/**
	 * 时间格式化为HH:mm
	 */
	public String formatTime(String time) {
		// A null time or one without a colon is returned as given.
		if (time != null && time.contains(":")) {
			String[] split = time.split(":");
			// Both of the first two parts are padded when either is not two characters, e.g. "7:5"
			// becomes "07:05". A third part is then dropped, so "7:05:00" gives "07:05", while
			// "07:05:00" passes through whole.
			if (split[0].length() != 2 || split[1].length() != 2) {
				time = padLeft(split[0], 2) + ":" + padLeft(split[1], 2);
			}
		}
		return time;
	}
}
