/*
 * Feeds a list view with radio entries: one row per RadioResInfos showing title, formatted
 * duration and the start of its created time, or a single placeholder row. The placeholder appears
 * only when loading is false and the list is null or empty. Both setNoWifi and setLoading change
 * that flag, and the no-Wi-Fi flag chooses which tip the placeholder shows.
 */
package com.solvirio.android.songlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.vbox.embedded.network.http.entity.response.RadioResInfos;
import com.solvirio.android.R;

import java.util.List;

/**
 * 电台列表Adapter
 *
 */
public class RadioSongListAdapter extends BaseAdapter {
	private Context context;
	private List<RadioResInfos> radioList;
	private RadioSongViewHolder viewHolder;
	/**
	 * setLoading can turn this back on, so an empty list again yields zero rows instead of the
	 * placeholder.
	 */
	private boolean loading = true;
	private boolean noWifi;

	public RadioSongListAdapter(Context context, List<RadioResInfos> radioList) {
		this.context = context;
		this.radioList = radioList;
	}

	@Override
	public int getCount() {
		return shouldShowEmptyView() ? 1 : radioList.size();
	}

	@Override
	public Object getItem(int i) {
		// The placeholder row has no backing entry, so it maps to null.
		return shouldShowEmptyView() ? null : radioList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return shouldShowEmptyView() ? 0 : 1;
	}

	private boolean shouldShowEmptyView() {
		return !loading && (radioList == null || radioList.isEmpty()) ? true : false;
	}

	/**
	 * Clears loading too, so the placeholder can show as soon as the list is empty.
	 */
	public void setNoWifi(boolean noWifi) {
		this.noWifi = noWifi;
		this.loading = false;
	}

	/**
	 * Only this adapter lets callers return to the loading state after setNoWifi.
	 */
	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		final int viewType = getItemViewType(position);
		if (convertView == null) {
			switch (viewType) {
				case 0:
					convertView = LayoutInflater.from(context).inflate(R.layout.list_empty_layout, null);
					viewHolder = new RadioSongViewHolder();
					viewHolder.noResTip = (TextView) convertView.findViewById(R.id.no_res_tip);
					viewHolder.noWifiTip = (TextView) convertView.findViewById(R.id.no_wifi_tip);
					convertView.setTag(viewHolder);
					break;
				case 1:
					convertView = LayoutInflater.from(context).inflate(R.layout.item_radio_song_list, null);
					viewHolder = new RadioSongViewHolder();
					viewHolder.songName = (TextView) convertView.findViewById(R.id.tv_song_name);
					viewHolder.duration = (TextView) convertView.findViewById(R.id.tv_duration_time);
					viewHolder.updateTime = (TextView) convertView.findViewById(R.id.tv_update_time);
					convertView.setTag(viewHolder);
					break;
			}
		} else {
			viewHolder = (RadioSongViewHolder) convertView.getTag();
		}
		// Binding is done after the holder is known. The placeholder branch sets both tips'
		// visibility each time, so a recycled placeholder never keeps the other tip showing.
		switch (viewType) {
			case 0:
				if (noWifi) {
					viewHolder.noResTip.setVisibility(View.GONE);
					viewHolder.noWifiTip.setVisibility(View.VISIBLE);
				} else {
					viewHolder.noResTip.setVisibility(View.VISIBLE);
					viewHolder.noResTip.setText(context.getString(R.string.radio_no_resource));
					viewHolder.noWifiTip.setVisibility(View.GONE);
				}
				break;
			case 1:
				RadioResInfos radioResInfos = radioList.get(position);
				viewHolder = (RadioSongViewHolder)convertView.getTag();
				viewHolder.songName.setText(radioResInfos.title);
				viewHolder.duration.setText(formatDuration(radioResInfos.duration));
				// Shows only the first seven characters, so createdTime must be non-null and at
				// least seven characters long.
				viewHolder.updateTime.setText(radioResInfos.createdTime.substring(0, 7));
				break;
		}
		return convertView;
	}

	/**
	 * Turns a count of seconds into mm:ss, or hh:mm:ss when there is at least one full hour.
	 * Example: 3725 gives hour 1, minutes 2 and second 5, so "01:02:05"; 125 gives "02:05".
	 */
	private String formatDuration(long duration) {
		long hour = duration / 3600;
		long minutes = (duration % 3600) / 60;
		long second = duration % 60;
		// The hour part is left out entirely when it is zero and zero-padded below ten. Hours of
		// 100 or more print in full, so 360000 gives "100:00:00".
		String str = hour == 0 ? "" : (hour < 10 ? "0" + hour + ":" : hour + ":");
		str += minutes < 10 ? "0" + minutes : "" + minutes;
		str += ":";
		str += second < 10 ? "0" + second : "" + second;
		return str;
	}

	class RadioSongViewHolder {
		TextView songName;
		TextView duration;
		TextView updateTime;
		TextView noResTip;
		TextView noWifiTip;
	}
}
