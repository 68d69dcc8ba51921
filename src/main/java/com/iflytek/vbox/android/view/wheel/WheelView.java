/*
 * Keeps currentItem as its only position, with no pixel offset: a drag converts its distance into
 * whole rows counted from the item shown at touch down, and setCurrentItem wraps or bounds the
 * result. onDraw paints rows centred on currentItem, the centre row in black with the label after
 * it, and skips indexes outside a non-cyclic range. Listeners are told at touch down and again at
 * release or cancel.
 */
package com.iflytek.vbox.android.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: visible rows of the adapter's items with the current one in the middle
 * (its label beside it). Dragging scrolls it row by row; on release it settles on the nearest item
 * and tells the scrolling listeners. A cyclic wheel wraps around its ends.
 */
public class WheelView extends View {
	/** Item text placed towards the left edge. */
	public static final int GRAVITY_LEFT = 1;
	/** Item text placed towards the right edge. */
	public static final int GRAVITY_RIGHT = 2;

	private NumericWheelAdapter adapter;
	private int currentItem;
	/**
	 * Drawing uses half of this on each side, so an even count draws one row more than asked: 4
	 * draws 5.
	 */
	private int visibleItems = 5;
	private boolean cyclic;
	private String label;
	private int gravity;
	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private float downY;
	private int downItem;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemPaint.setColor(Color.GRAY);
		centerPaint.setColor(Color.BLACK);
		setTextSize((int) (18 * getResources().getDisplayMetrics().scaledDensity));
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		// Returns to the first item, whatever the old position was.
		currentItem = 0;
		invalidate();
	}

	public void setTextSize(int px) {
		itemPaint.setTextSize(px);
		centerPaint.setTextSize(px);
		requestLayout();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	/** 1 puts the items to the left, 2 to the right, anything else centers them. */
	public void setGravity(int gravity) {
		this.gravity = gravity;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to index (wrapped on a cyclic wheel, bounded otherwise). */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// The double modulo keeps negatives in range: -1 with 12 items gives 11.
			index = ((index % count) + count) % count;
		} else {
			// A non-cyclic wheel stops at its ends: 14 with 12 items gives 11.
			index = Math.max(0, Math.min(count - 1, index));
		}
		if (index != currentItem) {
			currentItem = index;
			invalidate();
		}
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int itemHeight() {
		// Each row is 1.8 times the text size and at least 1 px; 54 px text gives 97 px rows.
		return Math.max(1, (int) (itemPaint.getTextSize() * 1.8f));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Room for four digits plus the label.
		int width = (int) (itemPaint.measureText("0000") + (label == null ? 0 : itemPaint.measureText(label)));
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(itemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			// Moves are measured from this item, so rounding does not build up across move events.
			downItem = currentItem;
			// Iterates over a copy, so a listener may add listeners while being told.
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				l.onScrollingStarted(this);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// A drag of 1.5 rows upward from item 3 rounds to 2 rows and shows item 5.
			setCurrentItem(downItem + Math.round((downY - event.getY()) / itemHeight()));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setCurrentItem(downItem + Math.round((downY - event.getY()) / itemHeight()));
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				l.onScrollingFinished(this);
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		int count = adapter.getItemsCount();
		int h = itemHeight();
		int half = visibleItems / 2;
		// The top of the centre row; row i is drawn i rows above or below it.
		float centerTop = getHeight() / 2f - h / 2f;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic && count > 0) {
				index = ((index % count) + count) % count;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			Paint paint = i == 0 ? centerPaint : itemPaint;
			float textWidth = paint.measureText(text);
			float x;
			if (gravity == GRAVITY_LEFT) {
				x = getPaddingLeft();
			} else if (gravity == GRAVITY_RIGHT) {
				x = getWidth() - getPaddingRight() - textWidth - (label == null ? 0 : paint.measureText(label));
			} else {
				x = (getWidth() - textWidth) / 2f;
			}
			// Centres the text vertically in its row using the font's ascent and descent.
			float baseline = centerTop + i * h + h / 2f - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text, x, baseline, paint);
			if (i == 0 && label != null) {
				canvas.drawText(label, x + textWidth, baseline, centerPaint);
			}
		}
	}
}
