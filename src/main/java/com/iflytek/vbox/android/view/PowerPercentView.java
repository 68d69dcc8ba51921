/*
 * setPercent and setScaleSize store the state that onMeasure and onDraw read. Scale multiplies
 * every size here, where CountDownView divides by its scale. The view asks for 64 × 16 dp, draws a
 * 26 dp battery at the left and writes the percentage after it.
 */
package com.iflytek.vbox.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A battery: an outline filled to the charge level (red when low), with the percentage beside. */
public class PowerPercentView extends View {
	/**
	 * 20 % or less is drawn red.
	 */
	private static final int LOW = 20;
	private int percent;
	private float scale = 1f;
	private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public PowerPercentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		outline.setStyle(Paint.Style.STROKE);
		outline.setColor(Color.WHITE);
		text.setColor(Color.WHITE);
		setScaleSize(1f);
	}

	public void setPercent(int percent) {
		// Clamped, so 120 shows 100 % and -5 shows 0 %.
		this.percent = Math.max(0, Math.min(100, percent));
		invalidate();
	}

	/** Sizes are multiplied by scale. */
	public void setScaleSize(float scale) {
		this.scale = scale <= 0 ? 1f : scale;
		float density = getResources().getDisplayMetrics().density;
		outline.setStrokeWidth(1.5f * density * this.scale);
		text.setTextSize(12 * density * this.scale);
		// Layout is requested, not only a redraw, because the measured size depends on scale.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density * scale;
		setMeasuredDimension(resolveSize((int) (64 * density), widthMeasureSpec), resolveSize((int) (16 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density * scale;
		float w = 26 * density;
		float h = getHeight();
		float s = outline.getStrokeWidth();
		// Insetting the outline by one stroke keeps its line inside the view's edges.
		rect.set(s, s, w, h - s);
		canvas.drawRect(rect, outline);
		fill.setColor(percent <= LOW ? Color.RED : Color.WHITE);
		// The fill sits one more stroke inside, and its full width is w − 3s. At density 2 and
		// scale 1, w is 52 and s is 3, so 100 % fills 43 px and 50 % fills 21.5 px.
		rect.set(2 * s, 2 * s, 2 * s + (w - 3 * s) * percent / 100f, h - 2 * s);
		canvas.drawRect(rect, fill);
		float y = h / 2f - (text.descent() + text.ascent()) / 2;
		// Drawn 4 dp to the right of the battery body and centred vertically.
		canvas.drawText(percent + "%", w + 4 * density, y, text);
	}
}
