/*
 * Flows labels of varying widths into wrapped rows. addText creates one TextView per word, with
 * the word as its tag, and forwards its clicks to the single listener. onMeasure and onLayout run
 * the same wrapping walk: a label that would pass the row width starts a new row below the tallest
 * label of the current one, with gap between labels and rows. The two walks must therefore change
 * together.
 */
package com.iflytek.vbox.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.utils.string.StringUtil;

/**
 * Hot words as labels of their own widths, laid out in rows that wrap. A tap on a label gives the
 * listener the label, whose tag is its word. Words searched more often (hotnum) are drawn bolder.
 */
public class UnequalLabelLayout extends ViewGroup {

	public interface IMyLayoutOnClickListener {
		void onClick(View view);
	}

	private IMyLayoutOnClickListener listener;
	private final int gap;

	public UnequalLabelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 8 dp in pixels, used between labels, between rows and as label padding.
		gap = (int) (8 * getResources().getDisplayMetrics().density);
	}

	public void setMyLayoutOnclickListener(IMyLayoutOnClickListener listener) {
		this.listener = listener;
	}

	/** Adds a label for word; hotnum is how often it was searched. */
	public void addText(String word, String hotnum) {
		TextView label = new TextView(getContext());
		label.setText(word);
		label.setTag(word);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// A hotnum that converts to a positive number gets the highlight colour; all others get
		// dark grey.
		label.setTextColor(StringUtil.strToInteger(hotnum) > 0 ? Color.parseColor("#16a8e4") : Color.DKGRAY);
		label.setPadding(gap, gap / 2, gap, gap / 2);
		label.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		addView(label);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// With no width limit every label stays on one row.
		int maxRow = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: width - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = getPaddingTop();
		int rowHeight = 0;
		int used = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			// The x > 0 test puts a label wider than the row on a row of its own rather than
			// leaving an empty row. With a 300 px row and a 16 px gap, labels of 120 sit at 0 and
			// 136 (ending at 256); a third starts at 272, passes 300 and wraps.
			if (x > 0 && x + w > maxRow) {
				y += rowHeight + gap;
				x = 0;
				rowHeight = 0;
			}
			x += w + gap;
			// used includes the trailing gap after a row's last label.
			used = Math.max(used, x);
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		int height = y + rowHeight + getPaddingBottom();
		setMeasuredDimension(resolveSize(used + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Uses the final bounds, so rows can differ from the measured ones if the parent gave
		// another width.
		int maxRow = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > 0 && x + w > maxRow) {
				y += rowHeight + gap;
				x = 0;
				rowHeight = 0;
			}
			child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + w, y + h);
			x += w + gap;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
