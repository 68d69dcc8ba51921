/*
 * Pins down the app's small text and data helpers under Robolectric: null and blank handling,
 * number parsing that falls back to zero, input filters and checks, JSON parsing that gives null
 * or an empty list instead of throwing, date parsing with a caller's fallback, lyric parsing, hex
 * formatting and the CRC check.
 */
package com.solvirio.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;
import com.iflytek.utils.common.DateUtil;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.ble.ByteUtils;
import com.iflytek.vbox.android.util.CRC16;
import com.iflytek.vbox.android.util.Util;
import com.lg.lrcview_master.LrcRow;
import com.lg.lrcview_master.LyricParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The string, JSON, date and input rules the screens rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseTextRulesTest {

	@Test
	public void blankEmptyAndNumbers() {
		assertTrue(StringUtil.isBlank(" \t"));
		assertFalse(StringUtil.isEmpty(" "));
		assertTrue(StringUtil.isEmpty(null));
		assertTrue(StringUtil.equalsIgnoreCase(null, null));
		assertFalse(StringUtil.equalsIgnoreCase("a", null));
		assertFalse(StringUtil.contains(null, "gzip"));
		// Surrounding spaces are trimmed, but any non-digit turns the whole parse into 0, not a
		// partial 4.
		assertEquals(42, StringUtil.strToInteger(" 42 "));
		assertEquals(0, StringUtil.strToInteger("4x"));
		assertEquals(100148L, StringUtil.strToLong("100148"));
	}

	@Test
	public void inputFiltersAndChecks() {
		// Letters, digits and Chinese characters are kept; spaces, punctuation and the emoji are
		// dropped.
		assertEquals("ab12中文", Util.FilterStr("a b!1@2中文😀"));
		assertEquals("hello", Util.filterEmoji("hel😀lo"));
		// Digits are gathered across the dots, so a dotted version string becomes one run of
		// digits.
		assertEquals("334312", Util.getNumFromString("3.3.43.12"));
		assertTrue(Util.isHaveChinese("家里wifi"));
		assertTrue(Util.isPhoneNumber("13800138000"));
		assertFalse(Util.isPhoneNumber("1380013800"));
		// Only Chinese gives 1, Latin letters mixed in give 2, and blank text gives 0.
		assertEquals(1, Util.strValidToAiUi("你好"));
		assertEquals(2, Util.strValidToAiUi("你好abc"));
		assertEquals(0, Util.strValidToAiUi("  "));
		assertFalse(Util.menuNameIsRight("list<1>"));
		// Under an hour the result is zero-padded mm:ss; from an hour on it is h:mm:ss with an
		// unpadded hour, so 3661 s is 1 h 1 min 1 s.
		assertEquals("03:25", Util.secToTime(205));
		assertEquals("1:01:01", Util.secToTime(3661));
	}

	@Test
	public void jsonThatDoesNotParseGivesNull() throws Exception {
		Map<String, String> map = JsonUtil.fromJson("{\"a\":\"1\"}", new TypeToken<Map<String, String>>() {
		});
		assertEquals("1", map.get("a"));
		// Malformed JSON yields null rather than an exception.
		assertNull(JsonUtil.fromJson("{oops", Map.class));
		List<Item> items = JsonUtil.parseList(new JSONObject("{\"result\":[{\"name\":\"x\"}]}"), "result", Item.class);
		assertEquals("x", items.get(0).name);
		// A missing key yields an empty list, not null.
		assertTrue(JsonUtil.parseList(new JSONObject("{}"), "result", Item.class).isEmpty());
	}

	static class Item {
		String name;
	}

	@Test
	public void alarmDateTextAndFallback() {
		Date fallback = new Date(0);
		Calendar c = Calendar.getInstance();
		// A single-digit hour without padding is accepted, so 7:05 reads as 07:05.
		c.setTime(DateUtil.strToDate("2024-05-01 7:05", fallback));
		assertEquals(7, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(5, c.get(Calendar.MINUTE));
		assertEquals(fallback, DateUtil.strToDate("not a date", fallback));
	}

	@Test
	public void lyricsAreReadIntoTimedRows() {
		// The [ar:] tag and the untimed line give no rows; a line with two stamps gives a row per
		// stamp and rows come sorted by time: 00:01.00 is 1000 ms, 00:12.50 is 12500 ms, and
		// 01:02.3 is 62 s plus 300 ms, so one fraction digit counts as tenths.
		List<LrcRow> rows = LyricParser.getInstance().parse("[ar:Someone]\n[00:12.50]second\n[00:01.00][01:02.3]first and again\nno time");
		assertEquals(3, rows.size());
		assertEquals(1000, rows.get(0).time);
		assertEquals("first and again", rows.get(0).content);
		assertEquals(12500, rows.get(1).time);
		assertEquals(62300, rows.get(2).time);
	}

	@Test
	public void headsetPacketsAreMatchedAsSpacedHex() {
		byte[] packet = { 0x0E, (byte) 0xF1, 0x00, 0x43 };
		// Both give two upper-case digits per byte, so 0x0E keeps its leading zero; only the first
		// puts spaces between bytes.
		assertEquals("0E F1 00 43", ByteUtils.bytesToHexStr(packet));
		assertEquals("0EF10043", ByteUtils.bytes2HexStr(packet));
	}

	@Test
	public void wifiPasswordCheckIsCrc16Ccitt() {
		// The nine ASCII digits are the usual check input for a CRC, so a changed polynomial,
		// start value or bit order shows up here.
		assertEquals(0x29B1, CRC16.calc("123456789".getBytes()));
	}
}
