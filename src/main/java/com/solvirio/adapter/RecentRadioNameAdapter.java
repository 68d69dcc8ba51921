/*
 * Binds recently played radio items to simple rows that show only each item's songname, reusing
 * recycled rows through a view holder stored in the row's tag.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.vbox.embedded.cloudcmd.MusicItem;
import com.solvirio.android.R;

import java.util.List;

/**
 * 最近收听电台适配器
 */
public class RecentRadioNameAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MusicItem> items;
	private Context context;
	
	public RecentRadioNameAdapter(Context context, List<MusicItem> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(this.context);
	}
	
	@Override
	public int getCount() {
		// No placeholder row: an empty list gives zero rows.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// No item or id is exposed: getItem always returns null and getItemId always 0, so the row
		// position is the only handle to an item here.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Shared holder, overwritten on each getView call.
	 */
	private RecentRadioNameViewHolder holder;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new RecentRadioNameViewHolder();
			convertView = inflater.inflate(
					R.layout.recently_listen_radio_item_layout, null);
			holder.songName = (TextView) convertView
					.findViewById(R.id.recentlt_songname);
			convertView.setTag(holder);
		}else{
			holder = (RecentRadioNameViewHolder) convertView.getTag();
		}
		MusicItem item = items.get(position);
		holder.songName.setText(item.songname);
		return convertView;
	}

	class RecentRadioNameViewHolder {
		TextView songName;
	}

}
