/*
 * A main-thread Handler reposts tick every second while running is true, and each tick lowers
 * remainingSeconds and redraws. setTime and setStartOrStop both cancel any pending tick before
 * scheduling a new one, so only one chain runs. onDraw reads the shared state: the arc and the
 * time appear only while running.
 */
package com.iflytek.vbox.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * A countdown ring: the part of the round still to run and the time left as mm:ss, counting down
 * by itself once a second while started.
 */
public class CountDownView extends View {
	private int totalSeconds;
	private int remainingSeconds;
	private boolean running;
	private float scale = 1f;
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// The chain ends by itself once the count reaches 0 or running turns false.
			if (running && remainingSeconds > 0) {
				remainingSeconds--;
				invalidate();
				handler.postDelayed(this, 1000);
			}
		}
	};

	public CountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setColor(Color.parseColor("#dddddd"));
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setColor(Color.parseColor("#16a8e4"));
		textPaint.setColor(Color.parseColor("#333333"));
		textPaint.setTextAlign(Paint.Align.CENTER);
		setScaleSize(1f);
	}

	/** Sizes are divided by scale (the design width over the screen's). */
	public void setScaleSize(float scale) {
		// A zero or negative scale falls back to 1, which avoids dividing by zero.
		this.scale = scale <= 0 ? 1f : scale;
		float density = getResources().getDisplayMetrics().density;
		ringPaint.setStrokeWidth(8 * density / this.scale);
		arcPaint.setStrokeWidth(8 * density / this.scale);
		textPaint.setTextSize(32 * density / this.scale);
		invalidate();
	}

	/** A round of totalMinutes with remainingSeconds left. */
	public void setTime(int totalMinutes, int remainingSeconds) {
		// remainingSeconds is not capped at the total.
		totalSeconds = totalMinutes * 60;
		this.remainingSeconds = remainingSeconds;
		// Cancelling first keeps a second tick chain from starting. Restarting resets the
		// one-second wait.
		handler.removeCallbacks(tick);
		if (running) {
			handler.postDelayed(tick, 1000);
		}
		invalidate();
	}

	public void setStartOrStop(boolean start) {
		running = start;
		handler.removeCallbacks(tick);
		if (start) {
			handler.postDelayed(tick, 1000);
		}
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the handler from ticking a view that is off screen. running keeps its value.
		handler.removeCallbacks(tick);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 220 dp divided by scale: at density 2 and scale 1.5 the view asks for 293 px.
		int size = (int) (220 * getResources().getDisplayMetrics().density / scale);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = ringPaint.getStrokeWidth();
		// Removing one stroke width keeps the whole line of the ring inside the view.
		float side = Math.min(getWidth(), getHeight()) - stroke;
		float left = (getWidth() - side) / 2;
		float top = (getHeight() - side) / 2;
		bounds.set(left, top, left + side, top + side);
		canvas.drawArc(bounds, 0, 360, false, ringPaint);
		if (running && totalSeconds > 0) {
			// Starts at the top (-90°) and sweeps clockwise over the part still to run. With 5
			// minutes (300 s) and 150 s left, the sweep is 180°.
			canvas.drawArc(bounds, -90, 360f * remainingSeconds / totalSeconds, false, arcPaint);
		}
		// A stopped countdown shows "00:00" whatever time is left.
		int shown = running ? remainingSeconds : 0;
		String text = String.format(Locale.US, "%02d:%02d", shown / 60, shown % 60);
		// Offsets the baseline by half the text's ascent plus descent, so the digits sit centred
		// vertically.
		float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(text, getWidth() / 2f, y, textPaint);
	}
}
