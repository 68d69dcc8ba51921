/*
 * Reuses its parent list layout unchanged; the constructor only passes its arguments on, and the
 * listener interface adds no methods.
 */
package com.iflytek.vbox.android.view;

import android.content.Context;
import android.util.AttributeSet;

/** The Xiaowei song lists of a component: the list of BaiduListLayout. */
public class XiaoweiListLayout extends BaiduListLayout {

	public interface XiaoweiListClickListener extends BaiduListClickListener {
	}

	public XiaoweiListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
