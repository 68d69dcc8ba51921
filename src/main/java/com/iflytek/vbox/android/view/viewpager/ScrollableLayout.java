/*
 * A vertical LinearLayout owning one ScrollableHelper; callers set the current page's container
 * through getHelper, which returns the same helper each time.
 */
package com.iflytek.vbox.android.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A page whose scrolling follows the list of the open tab (see getHelper). */
public class ScrollableLayout extends LinearLayout {
	private final ScrollableHelper helper = new ScrollableHelper();

	public ScrollableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public ScrollableHelper getHelper() {
		return helper;
	}
}
