/*
 * A ProgressBar fixed to indeterminate in its constructor, so it only spins and never shows a
 * value.
 */
package com.iflytek.vbox.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A spinning "loading" wheel. */
public class IOSLoadingView extends ProgressBar {

	public IOSLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminate(true);
	}
}
