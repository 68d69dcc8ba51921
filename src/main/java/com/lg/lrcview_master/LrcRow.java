/*
 * Immutable lyric line. compareTo orders rows by ascending time and reports equal times as 0,
 * which is what Collections.sort in LyricParser uses.
 */
package com.lg.lrcview_master;

/** One lyric line: when it starts (milliseconds) and its text. Rows sort by time. */
public class LrcRow implements Comparable<LrcRow> {
	public final int time;
	public final String content;

	public LrcRow(int time, String content) {
		this.time = time;
		this.content = content;
	}

	@Override
	public int compareTo(LrcRow other) {
		return time < other.time ? -1 : time == other.time ? 0 : 1;
	}
}
