/*
 * Rewrites text before speech synthesis, depending on its voice type. For SONG_NAME and
 * VOICE_SERACH_RESULT, replace() runs a fixed sequence: dates, fixed words and year numbers, fixed
 * names, then file rules (SONG_NAME) or negative temperatures (VOICE_SERACH_RESULT), then network
 * and digit terms, then punctuation. Any other type is returned unchanged. The regex helpers share
 * one loop: find a match, copy the gap before it, append a rewritten fragment, and finish with
 * appendTail.
 */
package com.iflytek.tts.TtsService;

import com.iflytek.vbox.embedded.controller.VoiceController;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TtsTextReplacer {
	/**
	 * Created when the class is first used, so the rule file is read at that point.
	 */
	private static TtsRegexLoader _regexLoader = new TtsRegexLoader();

	public static TtsRegexLoader getTtsRegexLoader() {
		return _regexLoader;
	}

	public static String replace(String text, VoiceController.VoiceType type) {
		switch (type) {
		case SONG_NAME:
			text = replaceTime(text);
			text = replaceSongName(text);
			text = replacePersonName(text);
			// Only the SONG_NAME path applies the rules loaded from the file.
			text = _regexLoader.replace(text);
			text = replaceSpecial(text);
			text = replacePunctuation(text);
			break;
		case VOICE_SERACH_RESULT:
			text = replaceTime(text);
			text = replaceSongName(text);
			text = replacePersonName(text);
			text = replaceTemperature(text);
			text = replaceSpecial(text);
			text = replacePunctuation(text);
		default:
			break;
		}
		return text;
	}

	private static String replaceSongName(String text) {
		text = text.replaceAll("北京长书广播", "北京长[=chang2]书广播").replaceAll("1047私家车", "1 0 4 7私家车")
				.replaceAll("动感101", "动感1 0 1").replaceAll("123木头人", "一二三木头人")
				.replaceAll("塞下", "塞[=sai1]下").replaceAll("黄梅调", "黄梅调[=diao4]")
				.replaceAll("把家还", "把家还[=huan2]");
		// Inside each matched word, 传 gets a bracketed tag, e.g. 后传 becomes 后传[=zhuan4].
		text = replace(text, "(前传|后传|传记)", "传", "传[=zhuan4]");
		// Matches 1900–1999 and 2001–2099 but not 2000. The neighbouring non-digit characters are
		// part of the match and get spaced too, so 在2010年 becomes "在 2 0 1 0 年 ".
		text = addSeparate(text, "(^|\\D)((19\\d{2})|(200[1-9])|(20[1-9]\\d{1}))(\\D|$)");
		return text;
	}

	private static String replacePunctuation(String text) {
		// An empty key deletes each whole match, so every _ and * is removed.
		return replace(text, "[_\\*]", "", "");
	}

	private static String replacePersonName(String text) {
		text = text.replaceAll("朴树", "普树").replaceAll("单田芳", "善田芳").replaceAll("潘玮柏", "潘玮博")
				.replaceAll("杨千嬅", "杨千化");
		// The (?i) flag makes tfboy case-insensitive, and the tf in each match is spelled out:
		// TFBOYS becomes " t f BOYS".
		text = replace(text, "(^|[^a-zA-Z])(?i)tfboy", "(?i)tf", " t f ");
		return text;
	}

	private static String replaceTemperature(String text) {
		// A leading minus on a Celsius, Fahrenheit or 氏度 reading becomes 零下, e.g. -5℃ becomes
		// 零下5℃.
		return replace(text, "\\-\\d+℃|\\-\\d+℉|\\-\\d+[摄华攝華]氏度", "-", "零下");
	}

	private static String replaceSpecial(String text) {
		// Each g or G in the match becomes 记, e.g. 通4G becomes 通4记.
		text = replace(text, "[动信通]\\d[gG]", "(?i)g", "记");
		text = replace(text, "\\d[gG][一-龥]{0,3}网", "(?i)g", "记");
		text = replace(text, "网[一-龥]{0,3}\\d[gG]", "(?i)g", "记");
		text = replace(text, "\\D[(2.4)|5][gG]", "(?i)g", "记");
		// Zeros in the match become 零, e.g. 90后 becomes 9零后.
		text = replace(text, "(^|\\D)\\d0后", "0", "零");
		text = replace(text, "(^|\\D)58同城", "5", "五");
		// Runs after the year pass above, so years it already spaced out no longer match here.
		text = addSeparate(text, "(^|\\D)\\d{4}年");
		return text;
	}

	public static String replaceTime(String text) {

		// Each YYYY-M-D run gets 年, 月 and 日 after its three parts; the dotted form is handled the
		// same way next.
		Pattern pt = Pattern.compile("\\d{4}\\-\\d{1,2}\\-\\d{1,2}");
		Matcher m = pt.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, "");
			String word = text.substring(m.start(), m.end());
			String[] startWord = word.split("-");
			sb.append(startWord[0] + "年" + startWord[1] + "月" + startWord[2] + "日");
		}
		m.appendTail(sb);
		text = sb.toString();

		pt = Pattern.compile("\\d{4}\\.\\d{1,2}\\.\\d{1,2}");
		m = pt.matcher(text);
		sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, "");
			String word = text.substring(m.start(), m.end());
			String[] startWord = word.split("\\.");
			sb.append(startWord[0] + "年" + startWord[1] + "月" + startWord[2] + "日");
		}
		m.appendTail(sb);
		text = sb.toString();
		return text;

	}

	/**
	 * katRegPat is split on | and each piece is applied as a regex to the matched fragment, with
	 * repl as the replaceAll replacement, so $ and \ in repl are special. An empty piece clears
	 * the fragment. Any exception, such as from an invalid pattern, returns text unchanged.
	 */
	public static String replace(String text, String regPat, String katRegPat,
			String repl) {
		String result = text;
		try {
			Pattern pt = Pattern.compile(regPat);
			Matcher m = pt.matcher(text);
			StringBuffer sb = new StringBuffer();
			String[] katArray = katRegPat.split("\\|");
			while (m.find()) {
				// The empty replacement copies the text before the match and moves the cursor;
				// appending the fragment directly keeps any $ or \ in it literal.
				m.appendReplacement(sb, "");
				String xx = text.substring(m.start(), m.end());
				if (katArray != null && katArray.length > 0) {
					for (String kat : katArray) {
						if (kat != null && kat.length() > 0) {
							xx = xx.replaceAll(kat, repl);
						} else {
							xx = "";
						}
					}
				} else {
					xx = "";
				}
				sb.append(xx);// 匹配片段中的关键字替换为repl后追加；关键字为空时整段删除
			}
			m.appendTail(sb);// appendTail(sb)调用完之后，会将原来的后半部分没有执行 appendReplacement的string，从cursor当前的位置append到sb当中
			result = sb.toString();
		} catch (Exception e) {
		}
		return result;
	}

	public static String replace(String text, String regPat, String repl) {
		String result = text;
		try {
			Pattern pt = Pattern.compile(regPat);
			Matcher m = pt.matcher(text);
			StringBuffer sb = new StringBuffer();
			while (m.find()) {
				m.appendReplacement(sb, "");
				String xx = text.substring(m.start(), m.end());
				sb.append(xx.replaceAll(xx, repl));
			}
			m.appendTail(sb);
			result = sb.toString();
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Appends a space after every character, the last one included: "47" becomes "4 7 ".
	 */
	public static String addSeparate(String str) {
		StringBuilder ret = new StringBuilder();
		char[] chs = str.toCharArray();
		if (chs != null) {
			for (char ch : chs) {
				ret.append(ch);
				ret.append(' ');
			}
		}
		return ret.toString();
	}

	public static String addSeparate(String text, String regPat) {
		try {
			Pattern pt = Pattern.compile(regPat);
			Matcher m = pt.matcher(text);
			StringBuffer sb = new StringBuffer();
			while (m.find()) {
				m.appendReplacement(sb, "");
				String xx = text.substring(m.start(), m.end());
				sb.append(addSeparate(xx));// 匹配片段的每个字符后插入空格
			}
			m.appendTail(sb);// appendTail(sb)调用完之后，会将原来的后半部分没有执行 appendReplacement的string，从cursor当前的位置append到sb当中
			text = sb.toString();
		} catch (Exception e) {
		}
		return text;
	}
}
