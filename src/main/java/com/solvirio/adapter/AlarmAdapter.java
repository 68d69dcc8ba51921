/*
 * List adapter that renders alarms: each row shows a ring label picked from the alarm's type and
 * params, a repeat description built from the repetition string, the time, and an on/off toggle.
 * Toggle flips are forwarded to a listener along with the row position, and remove, insert and
 * setRefresh change the backing list and then redraw. parseDateWeeks turns the comma-separated day
 * numbers into ints, and getDataDescribe maps them to Chinese weekday names.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.embedded.cloudcmd.AlarmEntity;
import com.iflytek.vbox.embedded.player.model.SongEntity;
import com.iflytek.vbox.embedded.player.model.SongListEntity;
import com.solvirio.android.R;
import com.zcw.togglebutton.ToggleButton;

import java.util.List;

public class AlarmAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Held by reference, not copied, so remove and insert also change the caller's list, and
     * getList returns that same list.
     */
    private List<AlarmEntity> mAlarmEntitys;

    private DeveloperOptionsAdapter.OnToggleChangeListener mListener;

    public AlarmAdapter(Context context, List<AlarmEntity>
            alarmEntitys) {
        this.mContext = context;
        this.mAlarmEntitys = alarmEntitys;
    }

    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    public void addToggleChangeListener(DeveloperOptionsAdapter.OnToggleChangeListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return mAlarmEntitys.size();
    }

    @Override
    public Object getItem(int position) {
        return mAlarmEntitys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    private ViewHolder holder = null;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout
                    .item_alarmlist, null);
            holder = new ViewHolder();

            holder.mRingTv = (TextView) convertView.findViewById(R.id
                    .alarm_item_ring);
            holder.mRepetitionTv = (TextView) convertView.findViewById(R.id
                    .alarm_item_repetition);
            holder.mTimeTv = (TextView) convertView.findViewById(R.id
                    .alarm_item_time);
            holder.mLine = convertView.findViewById(R.id
                    .item_my_line);
            holder.mToggleButton = (ToggleButton) convertView.findViewById(R.id
                    .alarm_item_togglebutton);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The type decides how params is read: 2 and 3 hold a song list as JSON and show its
        // columnname, 4 and 6 hold a song as JSON and show its songName, 7 shows params as raw
        // text, and 0 and 5 use fixed labels. Blank params for the JSON types show "未知", and any
        // other type sets no text on this bind.
        switch (mAlarmEntitys.get(position).type) {
            case 0:
                holder.mRingTv.setText("默认铃声");
                break;
            case 2:
            case 3:
                if (StringUtil.isNotBlank(mAlarmEntitys.get(position).params)) {
                    holder.mRingTv.setText(JsonUtil.fromJson(mAlarmEntitys
                            .get(position).params, SongListEntity.class).columnname);
                } else {
                    holder.mRingTv.setText("未知");
                }
                break;

            case 4:
            case 6:
                if (StringUtil.isNotBlank(mAlarmEntitys.get(position).params)) {
                    holder.mRingTv.setText(JsonUtil.fromJson(mAlarmEntitys
                            .get(position).params, SongEntity.class).songName);
                } else {
                    holder.mRingTv.setText("未知");
                }
                break;
            case 5:
                holder.mRingTv.setText("天气预报");
                break;
            case 7:
                holder.mRingTv.setText(mAlarmEntitys.get(position).params);
                break;
            default:
                break;
        }

        holder.mRepetitionTv.setText(getDataDescribe(mAlarmEntitys.get
                (position).repetition));
        holder.mTimeTv.setText(mAlarmEntitys.get(position).time);

        // The toggle state is set on every bind because the row view may be recycled from another
        // alarm.
        if (mAlarmEntitys.get(position).isUsable()) {
            holder.mToggleButton.setToggleOn();
        } else {
            holder.mToggleButton.setToggleOff();
        }
        // The tag carries this row's AlarmEntity so that code holding the toggle view can reach
        // its alarm.
        holder.mToggleButton.setTag(mAlarmEntitys.get(position));
        // A new callback is installed on each bind, and position is captured as final, so the
        // listener receives the index of the row being bound, not of the row the view was first
        // made for.
        holder.mToggleButton.setOnToggleChanged(new ToggleButton
                .OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (mListener != null) {
                    mListener.toggleChange(on, position);
                }
            }
        });

        return convertView;
    }

    /**
     * Removes by equality through List.remove(Object); if the alarm is not in the list nothing
     * changes, but the view still redraws.
     */
    public void remove(AlarmEntity object) {
        this.mAlarmEntitys.remove(object);
        notifyDataSetChanged();
    }

    /**
     * index must be within 0..size, or List.add throws IndexOutOfBoundsException.
     */
    public void insert(AlarmEntity object, int index) {
        this.mAlarmEntitys.add(index, object);
        notifyDataSetChanged();
    }

    public List<AlarmEntity> getList() {
        return mAlarmEntitys;
    }

    public void setRefresh(List<AlarmEntity> data) {
        this.mAlarmEntitys = data;
        notifyDataSetChanged();
    }

    /**
     * Parses a day list such as ",1,3,5": one leading comma is stripped, giving "1,3,5" and then
     * [1, 3, 5]. A null input fails before the array exists and yields null. A bad token, as in
     * "1,x", fails after the array exists and yields [1, 0], with the unparsed slot left at zero.
     */
    private int[] parseDateWeeks(String res) {
        int[] weeks = null;
        try {
            String data = res;
            if (res.startsWith(",")) {
                data = res.replaceFirst(",", "");
            }
            String tempData[] = data.split(",");
            weeks = new int[tempData.length];
            int i = 0;
            for (String weekDay : tempData) {
                weeks[i++] = Integer.valueOf(weekDay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return weeks;
    }

    /**
     * A blank repetition gives "永不", and exactly seven parsed entries give "每天". Otherwise days 1
     * to 7 map to 周一 through 周日, joined by commas in input order, so "1,3,5" gives "周一,周三,周五".
     * Numbers outside 1 to 7 add nothing.
     */
    private String getDataDescribe(String repetition) {
        String description = null;

        if (StringUtil.isBlank(repetition)) {
            description = "永不";
            return description;
        }

        int[] weekDays = parseDateWeeks(repetition);
        if (weekDays != null && weekDays.length == 7) {
            description = "每天";
            return description;
        }

        description = "";
        for (int index = 0; weekDays != null && index < weekDays.length; index++) {
            switch (weekDays[index]) {
                case 1:
                    if (index == 0) {
                        description += "周一";
                    } else {
                        description += ",周一";
                    }
                    break;
                case 2:
                    if (index == 0) {
                        description += "周二";
                    } else {
                        description += ",周二";
                    }
                    break;
                case 3:
                    if (index == 0) {
                        description += "周三";
                    } else {
                        description += ",周三";
                    }
                    break;
                case 4:
                    if (index == 0) {
                        description += "周四";
                    } else {
                        description += ",周四";
                    }
                    break;
                case 5:
                    if (index == 0) {
                        description += "周五";
                    } else {
                        description += ",周五";
                    }
                    break;
                case 6:
                    if (index == 0) {
                        description += "周六";
                    } else {
                        description += ",周六";
                    }
                    break;
                case 7:
                    if (index == 0) {
                        description += "周日";
                    } else {
                        description += ",周日";
                    }
                    break;
            }
        }
        return description;
    }

    class ViewHolder {
        TextView mRingTv;

        TextView mRepetitionTv;

        TextView mTimeTv;

        ToggleButton mToggleButton;

        View mLine;

    }
}
