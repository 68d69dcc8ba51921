/*
 * Adds no behaviour: it renames ShowThreeSongLayout and its click listener for this screen.
 */
package com.iflytek.vbox.android.view;

import android.content.Context;
import android.util.AttributeSet;

/** The recommended song lists of a component: the three-list row of ShowThreeSongLayout. */
public class MenuRecommendLayout extends ShowThreeSongLayout {

	public interface MenuRecommendClickListener extends ThreeSongClickListener {
	}

	public MenuRecommendLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
