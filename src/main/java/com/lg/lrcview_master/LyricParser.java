/*
 * Splits the text into lines and turns the time tags at the head of each line into milliseconds.
 * It emits one row per tag, with the rest of the line as text, then sorts all rows by time.
 */
package com.lg.lrcview_master;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads LRC lyrics: each line's "[mm:ss.xx]" tags (one or more) give its start times; tag-only
 * lines such as [ar:...] and lines without a time are left out. The rows come sorted by time.
 */
public class LyricParser implements ILrcParser {
	private static final Pattern TAG = Pattern.compile("\\[(\\d+):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");
	private static final LyricParser INSTANCE = new LyricParser();

	public static LyricParser getInstance() {
		return INSTANCE;
	}

	public List<LrcRow> parse(String lrc) {
		return getLrcRows(lrc);
	}

	@Override
	public List<LrcRow> getLrcRows(String lrc) {
		List<LrcRow> rows = new ArrayList<LrcRow>();
		if (lrc == null) {
			return rows;
		}
		for (String line : lrc.split("\\r?\\n")) {
			Matcher m = TAG.matcher(line);
			List<Integer> times = new ArrayList<Integer>();
			int end = 0;
			// Only back-to-back tags from the start of the line count: "[00:12.5][01:03.25]Hi"
			// gives 12500 and 63250 ms, both with text "Hi". A tag that comes after text stops the
			// loop, so that line yields no rows.
			while (m.find() && m.start() == end) {
				int ms = 0;
				if (m.group(3) != null) {
					String frac = m.group(3);
					// Scales the fraction to milliseconds: "5" means 500, "25" means 250, and
					// "250" stays 250.
					ms = Integer.parseInt(frac) * (frac.length() == 1 ? 100 : frac.length() == 2 ? 10 : 1);
				}
				times.add((Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2))) * 1000 + ms);
				end = m.end();
			}
			String text = line.substring(end).trim();
			for (int time : times) {
				rows.add(new LrcRow(time, text));
			}
		}
		Collections.sort(rows);
		return rows;
	}
}
