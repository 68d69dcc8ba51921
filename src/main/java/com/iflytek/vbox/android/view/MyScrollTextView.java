/*
 * ScrollingMovementMethod lets the text scroll inside the view. On each touch, holdList stops the
 * given list from taking the gesture until the finger lifts. MyScrollEditText reuses holdList.
 */
package com.iflytek.vbox.android.view;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/** A text inside a list that scrolls on its own: while touched, the list keeps still. */
public class MyScrollTextView extends TextView {
	private ListView listView;

	public MyScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		holdList(listView, event);
		return super.onTouchEvent(event);
	}

	/** Stops list from taking the touch from the pressed view until the finger is lifted. */
	static void holdList(ListView list, MotionEvent event) {
		// With no list set, the touch is left alone.
		if (list == null) {
			return;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			list.requestDisallowInterceptTouchEvent(true);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Releasing on CANCEL as well as UP keeps the list from staying locked after an
			// interrupted gesture.
			list.requestDisallowInterceptTouchEvent(false);
		}
	}
}
