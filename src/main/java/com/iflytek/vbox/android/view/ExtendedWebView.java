/*
 * Each move compares the finger's x with the previous event. If the page can still scroll in the
 * drag's direction, the pager is told not to intercept. Otherwise interception is allowed again.
 * Without setViewPager it acts as a plain WebView.
 */
package com.iflytek.vbox.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * A web page inside a swiping pager: while the page can still scroll sideways the pager leaves the
 * drag to it, at the page's edge the pager takes over.
 */
public class ExtendedWebView extends WebView {
	private ViewPager viewPager;
	private float lastX;

	public ExtendedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Resetting on DOWN keeps the first move from measuring against the previous gesture.
			lastX = event.getX();
		}
		if (viewPager != null && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dx = event.getX() - lastX;
			lastX = event.getX();
			// A finger moving right (dx > 0) asks whether the page can scroll left (-1), and a
			// finger moving left asks about right.
			boolean canScroll = canScrollHorizontally(dx > 0 ? -1 : 1);
			viewPager.requestDisallowInterceptTouchEvent(canScroll);
		}
		return super.onTouchEvent(event);
	}
}
