/*
 * Gson maps the JSON keys to fields through @SerializedName, and the class is Serializable for
 * Java serialization. Beyond the data it offers two derived views: getSnoozeTime reduces the
 * snooze list to its first entry, and getRepetitionDescribe turns the day string into text from
 * string resources. isSameAsAnother compares only what the alarm does when it rings, not its
 * identity or pending operation.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.solvirio.android.ChatApplication;
import com.solvirio.android.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An alarm on the speaker. A new one takes its id from the clock, and the speaker keeps it, so the
 * phone finds it again in the alarm list. actype 1 adds or changes it, 2 deletes it; opType tells
 * the screens' cases apart (1 new, 2 deleted, 3 edited). repetition lists the week days, 1 Monday
 * to 7 Sunday, comma separated; empty rings once. type says what rings and params holds it
 * (a song, a list, a ring or a recording, as JSON).
 */
public class AlarmEntity implements Serializable {

    /**
     * Kept fixed so a change to the class does not by itself alter the computed serial version.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("alarmid")
    @Expose
    public long alarmId;

    @SerializedName("msg")
    @Expose
    public String msg;

    @SerializedName("time")
    @Expose
    public String time;

    @SerializedName("startdate")
    @Expose
    public String startDate;

    @SerializedName("repetition")
    @Expose
    public String repetition;

    @SerializedName("type")
    @Expose
    public int type;

    @SerializedName("params")
    @Expose
    public String params;

    @SerializedName("playweather")
    @Expose
    public boolean playweather;

    @SerializedName("snoozetime")
    @Expose
    public List<Integer> snoozeTimeList;

    @SerializedName("usable")
    @Expose
    public boolean usable;

    @SerializedName("actype")
    @Expose
    public int actype;

    @SerializedName("optype")
    @Expose
    public int opType;

    /**
     * Gson uses this no-argument constructor and then overwrites alarmId with the JSON alarmid
     * when present, so only alarms built in code keep the clock value; two built in the same
     * millisecond share an id.
     */
    public AlarmEntity() {
        alarmId = System.currentTimeMillis();
    }

    public long getAlarmId() {
        return alarmId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setRepetition(String repetition) {
        this.repetition = repetition;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public boolean isPlayweather() {
        return playweather;
    }

    public void setPlayweather(boolean playweather) {
        this.playweather = playweather;
    }

    public void setSnoozeTimeList(List<Integer> snoozeTimeList) {
        this.snoozeTimeList = snoozeTimeList;
    }

    /** The first snooze interval in seconds, 0 when there is none. */
    public int getSnoozeTime() {
        // A list of [300, 600] gives 300; a null list, an empty one or a null first element gives
        // 0, and later entries are never read.
        return snoozeTimeList == null || snoozeTimeList.isEmpty() || snoozeTimeList.get(0) == null
                ? 0 : snoozeTimeList.get(0);
    }

    public boolean isUsable() {
        return usable;
    }

    public void setUsable(boolean usable) {
        this.usable = usable;
    }

    public void setActype(int actype) {
        this.actype = actype;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    /** Whether the other alarm rings the same way: same time, days, start, name, ring and snooze. */
    public boolean isSameAsAnother(AlarmEntity other) {
        // alarmId, usable, actype and opType are left out. A null repetition equals an empty one,
        // but the strings are compared as written, so "1,2" and "2,1" differ; snooze compares only
        // the first interval.
        return other != null && same(time, other.time) && same(blank(repetition), blank(other.repetition))
                && same(startDate, other.startDate) && same(msg, other.msg) && type == other.type
                && same(params, other.params) && playweather == other.playweather
                && getSnoozeTime() == other.getSnoozeTime();
    }

    /** The days it rings, in words: once, every day, work days, weekend, or the days' names. */
    public String getRepetitionDescribe() {
        List<String> days = new ArrayList<String>();
        // Tokens are trimmed, and blanks and repeats dropped: "1, 1,,3" gives [1, 3].
        for (String day : blank(repetition).split(",")) {
            if (!day.trim().isEmpty() && !days.contains(day.trim())) {
                days.add(day.trim());
            }
        }
        if (days.isEmpty()) {
            return text(R.string.alarm_once);
        }
        // Chosen by count alone: any seven distinct tokens read as every day.
        if (days.size() == 7) {
            return text(R.string.everyday);
        }
        // Checked before weekend; five entries containing all of 1 to 5 match in any order, so
        // "5,4,3,2,1" also reads as work days.
        if (days.size() == 5 && days.containsAll(Arrays.asList("1", "2", "3", "4", "5"))) {
            return text(R.string.alarm_workday);
        }
        if (days.size() == 2 && days.containsAll(Arrays.asList("6", "7"))) {
            return text(R.string.alarm_weekend);
        }
        // names[0] is Monday, so day "3" gives index 2, Wednesday.
        int[] names = {R.string.Monday, R.string.Tuesday, R.string.Wednesday, R.string.Thursday,
                R.string.Friday, R.string.Saturday, R.string.Sunday};
        StringBuilder describe = new StringBuilder();
        for (String day : days) {
            try {
                // Tokens outside 1 to 7 or not numbers are skipped; if all are, as with "8,9", the
                // result is an empty string. Names come out in the order of repetition.
                int index = Integer.parseInt(day) - 1;
                if (index >= 0 && index < names.length) {
                    // The comma goes only between names, never first.
                    describe.append(describe.length() == 0 ? "" : ",").append(text(names[index]));
                }
            } catch (NumberFormatException ignored) {
                // not a day
            }
        }
        return describe.toString();
    }

    /**
     * Resolves through the application's global context rather than a caller's.
     */
    private static String text(int id) {
        return ChatApplication.globalContext().getString(id);
    }

    private static String blank(String value) {
        return value == null ? "" : value;
    }

    /**
     * Null-aware equality: two nulls are equal, null and a value are not.
     */
    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        // msg, params, snooze and playweather are left out of the text.
        return "AlarmEntity{id=" + alarmId + ", time=" + time + ", days=" + repetition + ", start=" + startDate
                + ", type=" + type + ", usable=" + usable + ", actype=" + actype + ", opType=" + opType + "}";
    }
}
