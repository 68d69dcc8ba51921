/*
 * Lists history strings in rows that each have a label and a delete icon, and passes a delete tap
 * to the SearchEmptyDeleteListener given at construction, along with that row's string. The list
 * passed in is stored by reference, so the caller owns it and must call notifyDataSetChanged after
 * changing it.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvirio.android.R;

import java.util.ArrayList;
import java.util.List;

public class SearchEmptyAdapter extends BaseAdapter{
	private List<String> historyItems = new ArrayList<String>();
	private LayoutInflater inflater;
	private Context context;
	private boolean pendingFlag = false;
	private SearchEmptyDeleteListener deleteListener;

	public SearchEmptyAdapter( Context mContext, List<String> historys, SearchEmptyDeleteListener listener) {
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
		final SearchEmptyViewHolder holder;
		if (convertView == null) {
			holder = new SearchEmptyViewHolder();
			convertView = inflater.inflate(R.layout.search_empty_item, null);
			holder.label = (TextView) convertView.findViewById(R.id.empty_tv);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.history_delete);
			convertView.setTag(holder);
		} else {
			holder = (SearchEmptyViewHolder) convertView.getTag();
		}
		holder.label.setText(historyItems.get(position));
		holder.deleteButton.setVisibility(View.VISIBLE);
		// A new listener replaces the old one on every bind, so a recycled row reports its current
		// position, and the string is read from the list only when the click happens.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				deleteListener.onItemDelete(historyItems.get(position));
			}
		});
		return convertView;
	}

	public class SearchEmptyViewHolder{
		public TextView label;
		public ImageView deleteButton;
	}
	
	/**
	 * Callbacks receive the history string itself, not its position.
	 */
	public interface SearchEmptyDeleteListener{
		public void onItemDelete(String cmd);
	}

}
