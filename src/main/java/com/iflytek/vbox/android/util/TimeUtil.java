/*
 * Gives the player screens short names for formatting helpers in Util; every method only forwards
 * to Util.
 */
package com.iflytek.vbox.android.util;

/** Play times and version numbers as the player screens show and compare them. */
public class TimeUtil {

	/** A play time in seconds (as the speaker reports it) as mm:ss. */
	public static String format(int seconds) {
		// format and millsToMinute both call Util.secToTime with the same value, so they always
		// agree.
		return Util.secToTime(seconds);
	}

	/** A play time in seconds (as the speaker reports it) as mm:ss. */
	public static String millsToMinute(int seconds) {
		return Util.secToTime(seconds);
	}

	/** The digits of a version ("2.1.31.12" gives "213112"). */
	public static String toVersionNumber(String version) {
		return Util.getNumFromString(version);
	}

	/** The address of a song list's picture. */
	public static String getImageUrl(String pics) {
		// Turns the pics value into an address through Util.androidPicUrl.
		return Util.androidPicUrl(pics);
	}
}
