/*
 * Binds alarm entries to list rows, each showing a formatted time or message, a "type/repetition"
 * summary and an on/off toggle. For each row, getView fills or reuses a holder and records it per
 * position. It builds the summary from getTypeLabel and describeStartDate, and colours the text by
 * the alarm's usable flag. Toggle taps recolour the row through that same per-position holder map
 * and then forward the new state and position to the optional listener. formatTime and padLeft
 * normalise "H:M" strings to two-digit fields.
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

public class AlarmListAdapter2 extends BaseAdapter {
    private Context context;
    private AlarmItemHolder holder = null;
    private List<AlarmEntity> alarms;
    /**
     * Maps each bound position to the holder last bound to it, so the toggle callback can recolour
     * whichever row currently shows that position.
     */
    private SparseArray<AlarmItemHolder> holders = new SparseArray<AlarmItemHolder>();
    private DeveloperOptionAdapter.OnItemToggleListener listener;
    /**
     * When true, rows put the alarm message in the large text and prepend the formatted time to
     * the summary line.
     */
    private boolean showMessage = false;

    public AlarmListAdapter2(Context context, List<AlarmEntity> alarms) {
        this.context = context;
        this.alarms = alarms;

    }
    public AlarmListAdapter2(Context context, List<AlarmEntity> alarms,boolean showMessage) {
        this.context = context;
        this.alarms = alarms;
        this.showMessage = showMessage;
    }


    public void setOnToggleListener(DeveloperOptionAdapter.OnItemToggleListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return alarms.size();
    }

    @Override
    public Object getItem(int position) {
        return alarms.get(position);
    }

    @Override
    public long getItemId(int p) {
        return p;
    }

    /**
     * The holder field is overwritten on every call, so the toggle callback must look the holder
     * up in holders by position instead of using this field.
     */
    public View getView(final int position, View convertView, ViewGroup p3) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_alarmlist, null);
            holder = new AlarmItemHolder();

            holder.repetitionText = (TextView) convertView
                    .findViewById(R.id.alarm_item_repetition);
            holder.timeText = (TextView) convertView
                    .findViewById(R.id.alarm_item_time);
            holder.divider = convertView.findViewById(R.id.item_my_line);
            holder.toggle = (ToggleButton) convertView
                    .findViewById(R.id.alarm_item_togglebutton);
            convertView.setTag(holder);

        } else {
            holder = (AlarmItemHolder) convertView.getTag();
        }
        // Recorded on every bind, including recycled views, so the entry for a position always
        // points at the views currently showing it.
        holders.put(position, holder);
        String typeDesc = getTypeLabel(position); // 这几种类型的描述跟后面的循环闹钟一样，都是指内容的
        String repetitionDesc = describeStartDate(position); // 这几种描述跟前面一样的
        String describe = typeDesc + "/" + repetitionDesc;
        // With showMessage, an alarm at "7:05" of type 0 reads "07:05/<default ring
        // label>/<repetition text>".
        if (showMessage) {
            describe = formatTime(alarms.get(position).time) + "/" + typeDesc
                    + "/" + repetitionDesc;
        }


        holder.repetitionText.setText(describe);

        if (showMessage) {
            holder.timeText.setText(alarms.get(position).getMsg());
        } else {
            String time1 = alarms.get(position).time;
            holder.timeText.setText(formatTime(time1));
        }
        // The toggle and colours are set from the entry on each bind, because a recycled row may
        // still show the previous alarm's state.
        if (alarms.get(position).isUsable()) {
            holder.toggle.setToggleOn();
            setActiveColors(holder);
        } else {
            holder.toggle.setToggleOff();
            setInactiveColors(holder);
        }

        holder.toggle.setTag(alarms.get(position));
        // A new listener replaces the one from any earlier bind of this view, so the final
        // position is the one reported to the listener.
        holder.toggle
                .setOnToggleChanged(new ToggleButton.OnToggleChanged() {
                    public void onToggle(boolean p1) {
                        if (p1) {
                            setActiveColors(holders.get(position));
                        } else {
                            setInactiveColors(holders.get(position));
                        }

                        if (listener != null) {
                            listener.onItemToggled(p1, position);
                        }
                    }
                });


        return convertView;
    }

    /**
     * Builds the repetition text, prefixed by how the start date compares with today. An empty
     * start date gives the plain repetition text.
     */
    private String describeStartDate(int position) {
        String startDate = alarms.get(position).startDate;
        String repetitionDesc = "";
        if (StringUtil.isNotEmpty(startDate)) {
            // Parses "yyyy-MM-dd". If parsing fails, startDate2 keeps the current time it was
            // given just above.
            SimpleDateFormat formatter = new SimpleDateFormat();
            Date startDate2 = new Date();
            formatter.applyPattern("yyyy-MM-dd");
            try {
                startDate2 = formatter.parse(startDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long time = startDate2.getTime();
            SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");
            String todayDate = mFormatter.format(Calendar.getInstance()
                    .getTime());
            // Today is matched as a string before the time check. A start of today parses to
            // midnight, which is already before now and would otherwise fall into the past branch.
            if (startDate.equals(todayDate)) {
                repetitionDesc = context.getString(R.string.alarm_from_today)
                        + alarms.get(position).getRepetitionDescribe();
            } else if (time < System.currentTimeMillis()) {
                repetitionDesc = alarms.get(position).getRepetitionDescribe();
            } else {
                // For a future start date, the alarm_from string is formatted with the raw start
                // date and the repetition text is appended.
                repetitionDesc = context.getString(R.string.alarm_from,
                        alarms.get(position).startDate)
                        + alarms.get(position).getRepetitionDescribe();
            }
        } else {
            repetitionDesc = alarms.get(position).getRepetitionDescribe();
        }
        return repetitionDesc;
    }

    /**
     * Maps the alarm type to a label. Types 0, 2 and 5 use fixed strings. Types 3, 4 and 6 read a
     * name from the JSON in params, or use the unknown label when params is blank. Type 7 shows
     * params as is. Type 8 reads a name from JSON only if parsing yields an object. Any other type
     * gives "".
     */
    private String getTypeLabel(int position) {
        String content = "";
        switch (alarms.get(position).type) {
            case 0:
                content = context.getString(R.string.default_ring);
                break;
            case 5:
                content = context.getString(R.string.weatherforecast);
                break;
            case 2:
                content = context.getString(R.string.editors_recommend);
                break;
            case 3:
                if (StringUtil.isNotBlank(alarms.get(position).params)) {
                    SongListEntity mColumState = JsonUtil.fromJson(
                            alarms.get(position).params, SongListEntity.class);
                    content = mColumState.columnname;
                } else {
                    content = context.getString(R.string.unknow);
                }
                break;
            case 4:
                if (StringUtil.isNotBlank(alarms.get(position).params)) {
                    SongEntity song = JsonUtil.fromJson(
                            alarms.get(position).params, SongEntity.class);
                    content = song.songName;
                } else {
                    content = context.getString(R.string.unknow);
                }
                break;
            case 6:
                if (StringUtil.isNotBlank(alarms.get(position).params)) {
                    SongEntity song = JsonUtil.fromJson(
                            alarms.get(position).params, SongEntity.class);
                    content = song.songName;
                } else {
                    content = context.getString(R.string.unknow);
                }
                break;
            case 7:
                content = alarms.get(position).params;
                break;
            case 8:
                JBLRingEntity jblRingEntity = JsonUtil.fromJson(
                        alarms.get(position).params, JBLRingEntity.class);
                // A null parse result leaves the label as "".
                if (jblRingEntity != null) {
                    content = jblRingEntity.name;
                }
                break;
            default:
                break;
        }
        return content;
    }

    @SuppressWarnings("deprecation")
    private void setActiveColors(AlarmItemHolder item) {
        item.timeText.setTextColor(Color.parseColor("#000000"));
        item.repetitionText.setTextColor(Color.parseColor("#7d7d7d"));
    }

    @SuppressWarnings("deprecation")
    private void setInactiveColors(AlarmItemHolder item) {
        item.timeText.setTextColor(Color.parseColor("#e2e2e2"));
        item.repetitionText.setTextColor(Color.parseColor("#c8c8c8"));
    }

    /**
     * Prepends "0" until the string reaches length, and the loop counter is re-read from the
     * growing string. For example, ("5", 2) gives "05". A string already at or over length comes
     * back unchanged.
     */
    public String padLeft(String time, int length) {
        String tempStr = time;
        int initLength = time.length();
        for (int i = initLength; i < length; i = tempStr.length()) {
            StringBuffer str = new StringBuffer();
            str.append("0").append(tempStr);
            tempStr = str.toString();
        }
        return tempStr;
    }

    // 格式化时间 09:31 --> 09:31 1:30---> 01:30
    public String formatTime(String source) {
        String[] timeInfo = null;
        if (source != null && source.contains(":")) {
            timeInfo = source.split(":");
            String hour = timeInfo[0];
            String minute = timeInfo[1];
            // Strings whose hour and minute are already two characters each are returned as they
            // came, so "09:31" is not rebuilt.
            if (hour.length() != 2 || minute.length() != 2) {
                hour = padLeft(hour, 2);
                minute = padLeft(minute, 2);
                source = hour + ":" + minute;
            }
        }
        return source;
    }

    class AlarmItemHolder {
        TextView timeText;
        View divider;
        TextView repetitionText;
        ToggleButton toggle;
    }
}
