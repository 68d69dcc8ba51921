/*
 * Three plain ints with no annotations or behavior; a list of them reaches onGetCountdownResult.
 */
package com.iflytek.vbox.embedded.cloudcmd;

/**
 * A countdown set on the speaker: its length and the time left, in seconds. actype 2 cancels it
 * (set_countdown), as AlarmEntity's actype deletes an alarm.
 */
public class CountdownEntity {
    public int total;
    public int remain;
    public int actype;
}
