/*
 * A text view made clickable in its constructor so it takes taps, letting the hosting screen react
 * to them.
 */
package com.iflytek.vbox.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A tip laid over a screen; the screen hides it when it is tapped. */
public class TipView extends TextView {

	public TipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}
}
