/*
 * One parse call with a fresh formatter each time, so no formatter is shared between threads.
 */
package com.iflytek.utils.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Parses the alarm screens' "yyyy-MM-dd H:mm" date-and-time text. */
public class DateUtil {

	/** The date in text, or fallback when text can't be read. */
	public static Date strToDate(String text, Date fallback) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd H:mm", Locale.getDefault()).parse(text);
		} catch (Exception e) {
			// Null text, text in another form and any other parse failure all end here.
			return fallback;
		}
	}
}
