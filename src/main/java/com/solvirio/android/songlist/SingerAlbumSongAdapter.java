/*
 * Feeds a list view with an album's songs: one numbered row per SongEntity showing song and singer
 * names, or a single placeholder row. The placeholder appears once setNoWifi has ended the loading
 * state and the list is null or empty. Each song row tags its show-window button with its
 * position, and the shared click listener passes that position to the registered
 * SingerAlbumShowWindowListener, if there is one. The song list is a public field that callers can
 * read or replace directly.
 */
package com.solvirio.android.songlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.vbox.embedded.player.model.SongEntity;
import com.solvirio.android.R;

import java.util.List;

/**
 * 歌手专辑歌曲列表
 */
public class SingerAlbumSongAdapter extends BaseAdapter {
	private Context context;

	/**
	 * Public and held by reference; getCount, getItem and getView read it on every call, so
	 * whatever list is assigned here is what they use next.
	 */
	public List<SongEntity> songs;

	private LayoutInflater inflater;
	private SingerAlbumShowWindowListener showWindowListener;
	/**
	 * Starts true, so an empty list yields zero rows rather than the placeholder until setNoWifi
	 * is called.
	 */
	private boolean loading = true;
	private boolean noWifi;


	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the show-window button id is handled; clicks from any other view do nothing.
			if (v.getId() == R.id.songlist_showwindow) {
				if (showWindowListener != null) {
					showWindowListener.onShowWindowClick((Integer) v.getTag());
				}
			}
		}
	};

	public SingerAlbumSongAdapter(Context context, List<SongEntity> songs) {
		this.context = context;
		this.songs = songs;
		// Created without a null check, so the constructor needs a non-null context.
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return shouldShowEmptyView() ? 1 : songs.size();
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
		// Example: with zero songs this is false while loading and true after any setNoWifi call.
		return !loading && (songs == null || songs.isEmpty()) ? true : false;
	}

	public void setNoWifi(boolean noWifi) {
		this.noWifi = noWifi;
		this.loading = false;
	}

	@Override
	public Object getItem(int position) {
		// The position must index the list; the placeholder row has no entry here.
		return songs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A local holder, filled either from a fresh inflate or from the recycled view's tag.
		SingerAlbumViewHolder holder = null;
		final int viewType = getItemViewType(position);
		if (convertView == null) {
			switch (viewType) {
			case 0:
				holder = new SingerAlbumViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.list_empty_layout,
						null);
				holder.noResTip = (TextView) convertView.findViewById(R.id.no_res_tip);
				holder.noWifiTip = (TextView) convertView.findViewById(R.id.no_wifi_tip);
				convertView.setTag(holder);
				break;
			case 1:
				holder = new SingerAlbumViewHolder();
				convertView = inflater.inflate(R.layout.item_singer_album_song_list, null);
				holder.songName = (TextView) convertView.findViewById(R.id.song_name);
				holder.songNameRemark = (TextView) convertView.findViewById(R.id.song_name_remark);
				holder.singerName = (TextView) convertView.findViewById(R.id.singer_name);
				holder.songIndex = (TextView) convertView.findViewById(R.id.song_index);
				holder.showWindowButton = (ImageView) convertView
						.findViewById(R.id.songlist_showwindow);
				convertView.setTag(holder);
				break;
			}
		} else {
			holder = (SingerAlbumViewHolder) convertView.getTag();
		}
		// Both tips get an explicit visibility each time, so a recycled placeholder never shows
		// both at once.
		if (viewType == 0) {
			if (noWifi) {
				holder.noResTip.setVisibility(View.GONE);
				holder.noWifiTip.setVisibility(View.VISIBLE);
			} else {
				holder.noResTip.setVisibility(View.VISIBLE);
				holder.noResTip.setText(context.getString(R.string.songlist_is_empty));
				holder.noWifiTip.setVisibility(View.GONE);
			}
		} else if (viewType == 1) {

			SongEntity entity = songs.get(position);
			holder.songName.setText(entity.songName);
			holder.singerName.setText(entity.singerName);
			// Example: position 0 shows "   01 ", position 9 shows "   10 ", and position 99 shows
			// "100 ".
			if (position + 1 < 10) {
				holder.songIndex.setText("   0" + (position + 1) + " ");
			} else if (position + 1 < 100) {
				holder.songIndex.setText("   " + (position + 1) + " ");
			} else {
				holder.songIndex.setText((position + 1) + " ");
			}
			// Stored as a boxed Integer, which the click listener casts back before calling the
			// callback.
			holder.showWindowButton.setTag(position);
			holder.showWindowButton.setOnClickListener(itemClickListener);

		}

		return convertView;
	}

	public void setShowWindowListener(SingerAlbumShowWindowListener listener) {
		showWindowListener = listener;
	}

	/**
	 * Receives the zero-based position of the row whose show-window button was tapped.
	 */
	public static interface SingerAlbumShowWindowListener {

		public void onShowWindowClick(int position);

	}

	private class SingerAlbumViewHolder {
		TextView songName;
		TextView songIndex;
		TextView singerName;
		TextView songNameRemark;
		ImageView showWindowButton;
		TextView noWifiTip;
		TextView noResTip;
	}

}
