/*
 * Draws a switch from one boolean, toggleOn, which every setter changes before redrawing. A click
 * runs toggle, which flips the state through toggleOn or toggleOff; those two set the state and
 * then tell the listener, while the setToggle methods change it silently. Setting another click
 * listener replaces the built-in one, so clicks then stop toggling.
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
 * An on/off switch drawn as a rounded track with a round knob. A tap toggles it and reports the new
 * state to OnToggleChanged, unless the screen sets its own click listener and drives the state.
 * toggleOn/toggleOff/toggle report the change; setToggleOn/setToggleOff only show it.
 */
public class ToggleButton extends View {

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	private boolean toggleOn;
	private int onColor = Color.parseColor("#4ebb7f");
	private int offColor = Color.parseColor("#dadbda");
	private int knobColor = Color.WHITE;
	private OnToggleChanged listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	public void toggle() {
		if (toggleOn) {
			toggleOff();
		} else {
			toggleOn();
		}
	}

	public void toggleOn() {
		setToggleOn();
		if (listener != null) {
			listener.onToggle(true);
		}
	}

	public void toggleOff() {
		setToggleOff();
		if (listener != null) {
			listener.onToggle(false);
		}
	}

	public void setToggleOn() {
		setToggleOn(false);
	}

	/** Shows on without reporting it. */
	public void setToggleOn(boolean animate) {
		toggleOn = true;
		invalidate();
	}

	public void setToggleOff() {
		setToggleOff(false);
	}

	/** Shows off without reporting it. */
	public void setToggleOff(boolean animate) {
		toggleOn = false;
		invalidate();
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		this.listener = listener;
	}

	public void setOnColor(int color) {
		onColor = color;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 50 by 30 dp, e.g. 150 by 90 px at density 3, unless the parent's spec fixes or
		// limits the size.
		int w = resolveSize((int) (50 * density), widthMeasureSpec);
		int h = resolveSize((int) (30 * density), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// Half the height makes the track ends semicircles and sets the knob size.
		float radius = h / 2;
		// A disabled switch is always drawn in the off colour, whatever its state.
		paint.setColor(isEnabled() ? (toggleOn ? onColor : offColor) : offColor);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(knobColor);
		// The knob centre sits one radius from the right end when on and from the left end when
		// off, e.g. at 135 or 45 on a 180 by 90 track.
		float cx = toggleOn ? w - radius : radius;
		// Shrinking the radius by 2 px leaves a thin ring of track colour round the knob.
		canvas.drawCircle(cx, radius, radius - 2, paint);
	}
}
