/*
 * Shares MyScrollTextView.holdList with that view, so the list stops taking the drag while this
 * input scrolls its own text.
 */
package com.iflytek.vbox.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

/** A multi-line input inside a list that scrolls its own text: while touched, the list keeps still. */
public class MyScrollEditText extends EditText {
	private ListView listView;

	public MyScrollEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The list is held before the EditText handles the touch, so the list never starts
		// intercepting the gesture.
		MyScrollTextView.holdList(listView, event);
		return super.onTouchEvent(event);
	}
}
