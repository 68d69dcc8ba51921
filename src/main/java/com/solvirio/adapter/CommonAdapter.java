/*
 * Subclasses supply the row content through convert. getView gets a holder for the row layout from
 * ItemViewHolder.obtain, lets convert fill it, and returns the holder's root view.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** A list adapter over a list of items, each row one layout bound by convert. */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected final Context mContext;
	protected final List<T> mDatas;
	private final int layoutId;

	public CommonAdapter(Context context, List<T> datas, int layoutId) {
		mContext = context;
		mDatas = datas;
		this.layoutId = layoutId;
	}

	public abstract void convert(ItemViewHolder holder, T item);

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are positions, so they change when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = ItemViewHolder.obtain(mContext, convertView, parent, layoutId, position);
		convert(holder, getItem(position));
		return holder.getRootView();
	}
}
