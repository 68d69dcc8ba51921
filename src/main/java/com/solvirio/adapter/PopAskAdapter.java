/*
 * Shows the chinesecontent text of each NoeTransinfo, one row per entry, reusing inflated rows
 * through a ViewHolder stored in the view's tag. getItem returns null and getItemId returns 0, so
 * click handlers must read the entry from the list they supplied.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.vbox.embedded.network.http.entity.response.NoeTransinfo;
import com.solvirio.android.R;

import java.util.List;

public class PopAskAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<NoeTransinfo> mNoeTransinfos;
	/**
	 * Overwritten on every getView call; it only points to the holder of the last row bound.
	 */
	private ViewHolder viewHolder = null;
	private LayoutInflater inflater;

	public PopAskAdapter(Context context, List<NoeTransinfo> noeTransinfos) {
		this.mContext = context;
		this.mNoeTransinfos = noeTransinfos;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mNoeTransinfos.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflation and view lookup happen only for new rows; recycled rows reuse the holder saved
		// by setTag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.pop_ask_item_layout, null);
			viewHolder.mNameTv = (TextView) convertView.findViewById(R.id.pop_unit_item_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		NoeTransinfo noeTransinfo = mNoeTransinfos.get(position);
		// Only the text changes per row, so nothing else on a recycled row needs resetting.
		viewHolder.mNameTv.setText(noeTransinfo.chinesecontent);
	
		return convertView;
	}

	class ViewHolder {
		TextView mNameTv;
	}
}
