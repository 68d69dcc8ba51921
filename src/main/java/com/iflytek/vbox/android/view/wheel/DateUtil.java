/*
 * Formats and parses dates with a new SimpleDateFormat on every call, in the default locale, so no
 * formatter is shared between threads.
 */
package com.iflytek.vbox.android.view.wheel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates to and from text in a given pattern. */
public class DateUtil {
	public static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";

	public static String getStringByFormat(Date date, String format) {
		return new SimpleDateFormat(format, Locale.getDefault()).format(date);
	}

	/** The date in text written in format; throws when it doesn't match. */
	public static Date getDateByFormat(String text, String format) throws ParseException {
		// Parsing can stop before the end of text, leaving trailing characters unchecked.
		return new SimpleDateFormat(format, Locale.getDefault()).parse(text);
	}
}
