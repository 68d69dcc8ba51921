/*
 * setProgress clamps the stored degrees and redraws, and onDraw turns them into a sweep and a
 * percentage. The ring's size is fixed at 120 dp, with no scale factor. It shows a grey rim, a
 * blue arc from the top and the percentage centred inside.
 */
package com.iflytek.vbox.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress: a ring whose filled arc is the progress in degrees (360 is full), with the
 * percentage in its middle.
 */
public class ProgressWheel extends View {
	private int progress;
	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();

	/**
	 * For views built in code; it delegates with no attributes.
	 */
	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(6 * density);
		rimPaint.setColor(Color.parseColor("#dddddd"));
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(6 * density);
		barPaint.setColor(Color.parseColor("#29b6f6"));
		textPaint.setColor(Color.parseColor("#333333"));
		textPaint.setTextSize(20 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** Progress in degrees, 0 to 360. */
	public void setProgress(int degrees) {
		progress = Math.max(0, Math.min(360, degrees));
		invalidate();
	}

	/** Back to 0. */
	public void resetCount() {
		setProgress(0);
	}

	/** The percentage shown in the middle. */
	private String getText() {
		// Integer division rounds down: 180 gives 50 %, and 359 gives 99 %, so only 360 shows 100
		// %.
		return progress * 100 / 360 + "%";
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (120 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = rimPaint.getStrokeWidth();
		// Removing one stroke width keeps the ring's whole line inside the view.
		float side = Math.min(getWidth(), getHeight()) - stroke;
		float left = (getWidth() - side) / 2;
		float top = (getHeight() - side) / 2;
		bounds.set(left, top, left + side, top + side);
		// A sweep of 360 draws the full rim.
		canvas.drawArc(bounds, 360, 360, false, rimPaint);
		// Starts at the top (-90°) and runs clockwise for progress degrees, so 90 fills the
		// top-right quarter.
		canvas.drawArc(bounds, -90, progress, false, barPaint);
		float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(getText(), getWidth() / 2f, y, textPaint);
	}
}
