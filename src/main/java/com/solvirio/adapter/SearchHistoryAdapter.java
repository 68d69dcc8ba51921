/*
 * Shows history strings in rows with a label and a delete icon; tapping the icon shows a toast
 * that names the entry and then passes the string to the HistoryDeleteListener. updateItems swaps
 * in a new list and asks the ListView to redraw, so the adapter can be refreshed without being
 * rebuilt. The list is stored by reference, so the caller owns it.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.vbox.android.util.ToastUtil;
import com.solvirio.android.R;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter{
	private List<String> historyItems = new ArrayList<String>();
	private LayoutInflater inflater;
	private Context context;
	private boolean pendingFlag = false;
	private HistoryDeleteListener deleteListener;

	public SearchHistoryAdapter( Context mContext, List<String> historys, HistoryDeleteListener listener) {
		this.context = mContext;
		this.inflater = LayoutInflater.from(mContext);
		this.deleteListener = listener;
		this.historyItems = historys;
	}

	@Override
	public int getCount() {
		return historyItems.size();
	}

	@Override
	public Object getItem(int position) {
		return historyItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SearchHistoryViewHolder holder;
		if (convertView == null) {
			holder = new SearchHistoryViewHolder();
			// Rows use the search_empty_item layout, so the empty_tv and history_delete ids must
			// exist in it.
			convertView = inflater.inflate(R.layout.search_empty_item, null);
			holder.label = (TextView) convertView.findViewById(R.id.empty_tv);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.history_delete);
			convertView.setTag(holder);
		} else {
			holder = (SearchHistoryViewHolder) convertView.getTag();
		}
		holder.label.setText(historyItems.get(position));
		holder.deleteButton.setVisibility(View.VISIBLE);
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The toast and the callback both read historyItems at click time, so after
				// updateItems the captured position indexes into the new list.
				ToastUtil.toast(context.getString(R.string.delete)+"："+historyItems.get(position));
				deleteListener.onItemDelete(historyItems.get(position));
			}
		});
		return convertView;
	}

	public class SearchHistoryViewHolder{
		public TextView label;
		public ImageView deleteButton;
	}
	
	public interface HistoryDeleteListener{
		public void onItemDelete(String cmd);
	}
	
	/**
	 * Replaces the reference, not the contents; notifyDataSetChanged then makes the ListView call
	 * getCount and getView again against the new list.
	 */
	public void updateItems(List<String> itemList){
		this.historyItems = itemList;
		notifyDataSetChanged();
	}

}
