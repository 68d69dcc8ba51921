/*
 * Adds only the two-argument constructor so it can be inflated from XML; all measuring comes from
 * MyGridView.
 */
package com.solvirio.view;

import android.content.Context;
import android.util.AttributeSet;

import com.iflytek.vbox.android.view.MyGridView;

/** A grid as tall as all its rows, for use inside a scrolling page. */
public class OpenGridView extends MyGridView {

	public OpenGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
