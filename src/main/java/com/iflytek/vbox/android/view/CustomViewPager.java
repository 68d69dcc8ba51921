/*
 * Returning false from both touch methods stops swipes. setCurrentItem still changes the page.
 */
package com.iflytek.vbox.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A pager whose swiping can be switched off (the page is then changed only by the code). */
public class CustomViewPager extends ViewPager {
	private boolean pagingEnabled = true;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		pagingEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With paging off, the event is never passed to ViewPager, so no drag starts.
		return pagingEnabled && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return pagingEnabled && super.onInterceptTouchEvent(ev);
	}
}
