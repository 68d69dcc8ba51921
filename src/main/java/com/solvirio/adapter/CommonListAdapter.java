/*
 * Adds nothing: the constructor forwards context, list and layout id to CommonAdapter.
 */
package com.solvirio.adapter;

import android.content.Context;

import java.util.List;

/** The same adapter as CommonAdapter, under the name some screens use. */
public abstract class CommonListAdapter<T> extends CommonAdapter<T> {

	public CommonListAdapter(Context context, List<T> datas, int layoutId) {
		super(context, datas, layoutId);
	}
}
