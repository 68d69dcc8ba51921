/*
 * A two-way record: Gson parses the speaker's answer through the token, and the setters fill an
 * outgoing request. Setters exist for type, isOpen, timeFreeType and the period bounds only. The
 * countdown fields and nowTime have getters only, though every field stays public.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

/**
 * A sleep period of the speaker (timed sleep or a daily quiet time) and the time left on it.
 */
public class SleepPeriodInfo {

    /**
     * Has a setter but no getter, so read the public field directly.
     */
    @SerializedName("type")
    @Expose
    public String type;

    /**
     * A string flag rather than a boolean, so compare its text.
     */
    @SerializedName("isopen")
    @Expose
    public String isOpen;

    @SerializedName("timefreetype")
    @Expose
    public String timeFreeType;

    /**
     * Begin and end are strings; nothing here parses them or checks that end comes after begin.
     */
    @SerializedName("sleepbegintime")
    @Expose
    public String sleepBeginTime;

    @SerializedName("sleependtime")
    @Expose
    public String sleepEndTime;

    @SerializedName("sleeptime")
    @Expose
    public int sleeptime;

    /**
     * Splits the time left into minutes and seconds: with 90 seconds left, timeM is 1 and timeS is
     * 30.
     */
    @SerializedName("timeM")
    @Expose
    public int timeM;

    @SerializedName("timeS")
    @Expose
    public int timeS;

    @SerializedName("nowtime")
    @Expose
    public String nowTime;

    public String getIsOpen() {
        return isOpen;
    }

    public String getTimeFreeType() {
        return timeFreeType;
    }

    public String getSleepBeginTime() {
        return sleepBeginTime;
    }

    public String getSleepEndTime() {
        return sleepEndTime;
    }

    public int getSleeptime() {
        return sleeptime;
    }

    public int getTimeM() {
        return timeM;
    }

    public int getTimeS() {
        return timeS;
    }

    public String getNowTime() {
        return nowTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public void setTimeFreeType(String timeFreeType) {
        this.timeFreeType = timeFreeType;
    }

    public void setSleepBeginTime(String sleepBeginTime) {
        this.sleepBeginTime = sleepBeginTime;
    }

    public void setSleepEndTime(String sleepEndTime) {
        this.sleepEndTime = sleepEndTime;
    }

    public static TypeToken<BaseResultResponse<SleepPeriodInfo>> getTypeToken() {
        return new TypeToken<BaseResultResponse<SleepPeriodInfo>>() {
        };
    }
}
