/*
 * Draws a filled line, the percentage text and then a grey line on one row. setMax and setProgress
 * clamp their input and redraw, and onDraw shortens the line so the label always fits inside the
 * padding.
 */
package com.solvirio.utils.ble.ota;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A horizontal progress bar with its percentage written at the end of the filled part. */
public class NumberProgressBar extends View {
	private int max = 100;
	private int progress;
	private final Paint reached = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint unreached = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		reached.setColor(Color.parseColor("#16a8e4"));
		reached.setStrokeWidth(3 * density);
		unreached.setColor(Color.parseColor("#cccccc"));
		unreached.setStrokeWidth(2 * density);
		text.setColor(Color.parseColor("#16a8e4"));
		text.setTextSize(12 * density);
	}

	public void setMax(int max) {
		// Zero or a negative value becomes 1, so onDraw never divides by zero.
		this.max = max > 0 ? max : 1;
		invalidate();
	}

	public void setProgress(int progress) {
		// Clamped to 0..max, so 150 with a max of 100 becomes 100, and -5 becomes 0.
		this.progress = Math.max(0, Math.min(max, progress));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is one and a half text sizes: 12 dp text at density 2 gives 24 * 1.5 = 36 px,
		// unless the parent's spec fixes or caps it.
		int h = (int) (text.getTextSize() * 1.5f);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// An integer percentage, rounded down: a progress of 1 out of 3 gives 33%.
		String label = progress * 100 / max + "%";
		float labelWidth = text.measureText(label);
		// The label's width is taken off the track, so at full progress the label ends at the
		// right padding.
		float usable = getWidth() - labelWidth - getPaddingLeft() - getPaddingRight();
		// For a width of 300, a label of 30 and no padding, usable is 270, and a progress of 50
		// out of 100 puts the end at 135.
		float end = getPaddingLeft() + usable * progress / max;
		float y = getHeight() / 2f;
		canvas.drawLine(getPaddingLeft(), y, end, y, reached);
		// Shifting the baseline by half of descent plus ascent centres the text vertically on the
		// line.
		canvas.drawText(label, end, y - (text.descent() + text.ascent()) / 2, text);
		canvas.drawLine(end + labelWidth, y, getWidth() - getPaddingRight(), y, unreached);
	}
}
