/*
 * Reuses MusicSquareLayout unchanged; the constructor only passes its arguments on, and the
 * listener interface adds no methods.
 */
package com.iflytek.vbox.android.view;

import android.content.Context;
import android.util.AttributeSet;

/** The theme lists of a music component: the grid of MusicSquareLayout. */
public class ThemeMenuLayout extends MusicSquareLayout {

	public interface ThemeItemClickListener extends MusicItemClickListener {
	}

	public ThemeMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
