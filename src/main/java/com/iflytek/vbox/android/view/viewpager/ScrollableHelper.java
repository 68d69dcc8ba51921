/*
 * Keeps the container of the open page and answers isTop from its view: a list by the position of
 * its first row, any other view by whether it can still scroll up.
 */
package com.iflytek.vbox.android.view.viewpager;

import android.view.View;
import android.widget.AbsListView;

/** Which scrolling view (of the open page) a ScrollableLayout follows, and whether it is at its top. */
public class ScrollableHelper {

	public interface ScrollableContainer {
		View getScrollableView();
	}

	private ScrollableContainer current;

	public void setCurrentScrollableContainer(ScrollableContainer container) {
		current = container;
	}

	/** Whether the followed view shows its first row from the top (or there is none). */
	public boolean isTop() {
		View view = current == null ? null : current.getScrollableView();
		if (view instanceof AbsListView) {
			AbsListView list = (AbsListView) view;
			return list.getChildCount() == 0
					|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
		}
		return view == null || !view.canScrollVertically(-1);
	}
}
