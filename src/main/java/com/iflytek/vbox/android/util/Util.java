/*
 * Static helpers with no shared state apart from two precompiled patterns. The filters keep only
 * the characters in a set and return "" for null. The checks return false for null, or 0 in
 * strValidToAiUi. The formatters cover time, battery level, highlighted search text and picture
 * addresses. None of the null cases throw, so callers can pass raw field text straight in.
 */
package com.iflytek.vbox.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.iflytek.vbox.embedded.common.UrlConfig;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Locale;
import java.util.regex.Pattern;

/** Text filters and checks of the input screens, and small formats. */
public class Util {
	/**
	 * Compiled once and reused; find() on it means that at least one character lies in the common
	 * CJK ideograph range.
	 */
	private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
	private static final Pattern LETTER = Pattern.compile("[a-zA-Z]");

	/** Keeps letters, digits and Chinese characters. */
	public static String FilterStr(String s) {
		// Spaces and punctuation go too: "ab-1 你好!" gives "ab1你好".
		return s == null ? "" : s.replaceAll("[^a-zA-Z0-9\\u4e00-\\u9fa5]", "");
	}

	/** Keeps Chinese characters, digits and punctuation (what a spoken answer may hold). */
	public static String filterChineseAndNumAndPunc(String s) {
		// Latin letters are dropped, while CJK punctuation (U+3000 to U+303F) and the full-width
		// forms block survive: "Hi,你好123。" gives ",你好123。".
		return s == null ? "" : s.replaceAll("[^\\u4e00-\\u9fa50-9\\p{P}\\u3000-\\u303f\\uff00-\\uffef]", "");
	}

	/** Drops emoji: characters outside the basic plane and the symbol blocks. */
	public static String filterEmoji(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Each half of a surrogate pair is skipped on its own, so a character outside the
			// basic plane vanishes whole. U+FE0F and U+200D are the variation selector and
			// zero-width joiner that bind emoji sequences together. U+2600 to U+27BF covers the
			// miscellaneous symbols and dingbats blocks.
			if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27bf) || c == 0xfe0f || c == 0x200d) {
				continue;
			}
			out.append(c);
		}
		return out.toString();
	}

	/** Keeps what contact details are written with: letters, digits and @ . _ - */
	public static String filterLinkInfo(String s) {
		return s == null ? "" : s.replaceAll("[^a-zA-Z0-9@._\\-]", "");
	}

	/** The digits of s in order ("3.3.43.12" gives "334312"). */
	public static String getNumFromString(String s) {
		return s == null ? "" : s.replaceAll("[^0-9]", "");
	}

	public static boolean isHaveChinese(String s) {
		// True as soon as one CJK character appears anywhere in s.
		return s != null && CHINESE.matcher(s).find();
	}

	/** A mainland mobile number: 11 digits beginning with 1. */
	public static boolean isPhoneNumber(String s) {
		// matches needs the whole string to fit, so spaces, dashes or a leading +86 make it false.
		return s != null && s.matches("1[0-9]{10}");
	}

	/** A song-list name: letters, digits, Chinese characters, spaces, _ and -. */
	public static boolean menuNameIsRight(String s) {
		// The * lets an empty name pass.
		return s != null && s.matches("[a-zA-Z0-9\\u4e00-\\u9fa5 _\\-]*");
	}

	/**
	 * Whether text can be taught to the speaker's dialogue: 1 when it is usable, 0 when empty,
	 * 2 when it mixes Chinese characters with Latin letters.
	 */
	public static int strValidToAiUi(String s) {
		// A string of only whitespace counts as empty.
		if (s == null || s.trim().length() == 0) {
			return 0;
		}
		// "播放abc" gives 2, "播放123" or "abc" gives 1: only Chinese together with Latin letters is
		// refused.
		if (isHaveChinese(s) && LETTER.matcher(s).find()) {
			return 2;
		}
		return 1;
	}

	/** Seconds as m:ss text, "mm:ss", or "h:mm:ss" from an hour on. */
	public static String secToTime(int seconds) {
		// A negative count shows as "00:00".
		if (seconds < 0) {
			seconds = 0;
		}
		// 3725 gives h 1, m 2, s 5, so "1:02:05"; 125 gives "02:05". Under an hour, minutes are
		// never folded into hours.
		int h = seconds / 3600;
		int m = seconds % 3600 / 60;
		int s = seconds % 60;
		if (h > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
		}
		return String.format(Locale.US, "%02d:%02d", m, s);
	}

	/** Battery percentage of a speaker's averaged voltage in mV (the bands VBOXvboxFragment shows). */
	public static int getPowerPercent(int mv) {
		int[] from = {3400, 3500, 3600, 3700, 3750, 3800, 3850, 3900, 3950, 4000, 4100, 4150};
		int[] percent = {5, 10, 20, 30, 40, 50, 60, 70, 80, 90, 95, 100};
		int p = 0;
		// The bounds rise, so the loop stops at the first band above mv and keeps the last one
		// reached. 3720 passes 3400 through 3700 and stops at 3750, giving 30. Below 3400 the
		// result is 0, and from 4150 it is 100.
		for (int i = 0; i < from.length && mv >= from[i]; i++) {
			p = percent[i];
		}
		return p;
	}

	/** text with every occurrence of keyword (ignoring case) in color. */
	public static SpannableString matcherSearchTitle(int color, String text, String keyword) {
		SpannableString span = new SpannableString(text == null ? "" : text);
		if (text == null || keyword == null || keyword.length() == 0) {
			return span;
		}
		// The search runs on lowercase copies, but the spans are set at the same indexes on the
		// original text.
		String lower = text.toLowerCase(Locale.US);
		String key = keyword.toLowerCase(Locale.US);
		int from = lower.indexOf(key);
		while (from >= 0) {
			span.setSpan(new ForegroundColorSpan(color), from, from + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The search resumes after the end of each match, so matches never overlap: "aaa" with
			// "aa" gets one span, at 0 to 2.
			from = lower.indexOf(key, from + key.length());
		}
		return span;
	}

	/**
	 * The address of a picture field: a JSON array of pictures whose first "source" is used, a
	 * relative source getting the image host in front (as the banner adapters do); plain text is
	 * taken as the address itself. Blank input gives "".
	 */
	public static String androidPicUrl(String pics) {
		if (pics == null || pics.trim().length() == 0) {
			return "";
		}
		String source = pics.trim();
		// For a JSON array, broken JSON or a first element that is not an object gives "". An
		// empty array gives "" as well.
		if (source.startsWith("[")) {
			try {
				JSONArray array = new JSONArray(source);
				source = array.length() == 0 ? "" : array.getJSONObject(0).optString("source", "");
			} catch (JSONException e) {
				return "";
			}
		}
		// Any address that contains "http" is returned as it is. A relative "img/a.jpg" becomes
		// the image base address followed by "img/a.jpg".
		if (source.length() == 0 || source.contains("http")) {
			return source;
		}
		return UrlConfig.getImgBaseUrl() + source;
	}

	/** The address of a picture field, as androidPicUrl. */
	public static String smallAndroidPicUrl(String pics) {
		return androidPicUrl(pics);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service or no active network both give false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
