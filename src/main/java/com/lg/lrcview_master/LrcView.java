/*
 * Keeps its own copy of the rows and an index, current, for the row in the middle. setLrcRows and
 * seekTo move that index and invalidate the view, and onDraw lays every row out around it. init
 * and reset empty the rows.
 */
package com.lg.lrcview_master;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Lyrics that follow the play position: the line being sung in the middle, highlighted, with the
 * lines before and after above and below it. Without lyrics it shows its default text.
 */
public class LrcView extends View implements ILrcView {
	/** Text size of the lines, in pixels (before scaling). */
	public float textSize;
	private final List<LrcRow> rows = new ArrayList<LrcRow>();
	private final Paint normal = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint highlight = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String defaultString = "";
	private float scale = 1f;
	private int current = -1;
	private boolean enabled = true;

	public LrcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textSize = 16 * getResources().getDisplayMetrics().scaledDensity;
		normal.setColor(Color.LTGRAY);
		normal.setTextAlign(Paint.Align.CENTER);
		highlight.setColor(Color.WHITE);
		highlight.setTextAlign(Paint.Align.CENTER);
		init();
	}

	@Override
	public void init() {
		rows.clear();
		current = -1;
		invalidate();
	}

	@Override
	public void setLrcRows(List<LrcRow> lrcRows, float centerY) {
		rows.clear();
		if (lrcRows != null) {
			rows.addAll(lrcRows);
		}
		// When there are rows, the first one starts highlighted, even before any seekTo.
		current = rows.isEmpty() ? -1 : 0;
		invalidate();
	}

	@Override
	public void reset() {
		init();
	}

	@Override
	public void setLrcScalingFactor(float scalingFactor) {
		setScale(scalingFactor);
	}

	public void setScale(float scale) {
		// Zero or negative factors fall back to 1, so the text never shrinks to nothing or flips.
		this.scale = scale > 0 ? scale : 1f;
		invalidate();
	}

	public void setHighLightLyricTextColor(int color) {
		highlight.setColor(color);
		invalidate();
	}

	public void setDefaultString(String text) {
		defaultString = text == null ? "" : text;
		invalidate();
	}

	/** Whether the lyrics follow the position (off: the default text stays). */
	public void setLrcEnable(boolean enable) {
		enabled = enable;
		invalidate();
	}

	/** Moves to the line sung at time (milliseconds). */
	@Override
	public void seekTo(int time, boolean fromSeekBar, boolean fromUser) {
		int line = -1;
		// This linear scan needs rows in ascending time. With rows at 0, 5000 and 9000 ms, time
		// 6000 stops at row 1; a time before the first row leaves -1.
		for (int i = 0; i < rows.size() && rows.get(i).time <= time; i++) {
			line = i;
		}
		// Redraws only when the line actually changes, so frequent position updates within one
		// line cost nothing.
		if (line != current) {
			current = line;
			invalidate();
		}
	}

	public void updateOffset(int time, boolean isSeek, boolean isSeekAndPlay) {
		seekTo(time, isSeek, isSeekAndPlay);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = textSize * scale;
		normal.setTextSize(size);
		highlight.setTextSize(size);
		float x = getWidth() / 2f;
		float middle = getHeight() / 2f;
		if (!enabled || rows.isEmpty()) {
			canvas.drawText(defaultString, x, middle, normal);
			return;
		}
		// Example: textSize 48 and scale 1 give 48 px text and 86.4 px between baselines.
		float lineHeight = size * 1.8f;
		// Before the first line (current -1), the first row sits in the middle but is drawn in the
		// normal colour.
		int at = Math.max(current, 0);
		for (int i = 0; i < rows.size(); i++) {
			float y = middle + (i - at) * lineHeight;
			// Rows more than a line outside the view are skipped rather than drawn.
			if (y < -lineHeight || y > getHeight() + lineHeight) {
				continue;
			}
			canvas.drawText(rows.get(i).content, x, y, i == current ? highlight : normal);
		}
	}
}
