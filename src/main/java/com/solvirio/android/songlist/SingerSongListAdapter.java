/*
 * Feeds a list view with a singer's songs: one row per SongEntity with a padded index and the song
 * and singer names, or one placeholder row. The placeholder appears only after setNoWifi has ended
 * loading and the list is null or empty. It then shows the no-Wi-Fi tip or the empty-list tip
 * depending on the flag. Show-window taps on song rows are reported by position to the
 * SingerSongShowWindowListener set through setShowWindowListener.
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
 * 歌手歌曲列表
 */
public class SingerSongListAdapter extends BaseAdapter {
	private Context context;

	/**
	 * Public and read by reference on each getCount, getItem and getView call.
	 */
	public List<SongEntity> songs;

	private LayoutInflater inflater;
	private SingerSongShowWindowListener showWindowListener;
	/**
	 * True until setNoWifi is called, which keeps an empty list at zero rows instead of the
	 * placeholder.
	 */
	private boolean loading = true;
	private boolean noWifi;

	/**
	 * Shared by all rows; it reads the position from the tapped button's tag, set during binding.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.songlist_showwindow:
				if (showWindowListener != null) {
					showWindowListener.onShowWindowClick((Integer) v.getTag());
				}
				break;
			}
		}
	};

	public SingerSongListAdapter(Context context, List<SongEntity> songs) {
		this.context = context;
		this.songs = songs;
		// Without a context the inflater stays null, and song rows inflate through it.
		if (null != this.context) {
			inflater = LayoutInflater.from(this.context);
		}

	}

	@Override
	public int getCount() {
		// Returns 1 for the placeholder, otherwise the list size.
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
		// Example: a null list while loading returns false; a null list after setNoWifi(true)
		// returns true.
		return !loading && (songs == null || songs.isEmpty()) ? true : false;
	}

	public void setNoWifi(boolean noWifi) {
		this.noWifi = noWifi;
		this.loading = false;
	}

	@Override
	public Object getItem(int position) {
		// The position must be a valid list index; the placeholder row has no song.
		return songs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder comes either from a fresh inflate or from the tag set when a recycled view
		// was first created.
		SingerSongViewHolder holder = null;
		final int viewType = getItemViewType(position);
		if (convertView == null) {
			switch (viewType) {
				case 0:
					holder = new SingerSongViewHolder();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.list_empty_layout, null);
					holder.noResTip = (TextView) convertView.findViewById(R.id.no_res_tip);
					holder.noWifiTip = (TextView) convertView.findViewById(R.id.no_wifi_tip);
					convertView.setTag(holder);
					break;
				case 1:
					holder = new SingerSongViewHolder();
					convertView = inflater.inflate(R.layout.item_singer_song_list, null);
					holder.songName = (TextView) convertView.findViewById(R.id.song_name);
					holder.singerName = (TextView) convertView.findViewById(R.id.singer_name);
					holder.songIndex = (TextView) convertView.findViewById(R.id.song_index);
					holder.showWindowButton = (ImageView) convertView
							.findViewById(R.id.songlist_showwindow);
					convertView.setTag(holder);
					break;
			}
		} else {
			holder = (SingerSongViewHolder) convertView.getTag();
		}
		// Type 0 only ever occurs as the lone placeholder row, so the position is not used here.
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

			// Pads the 1-based number to line up: 7 shows "   07 ", 58 shows "   58 ", and 150
			// shows "150 ".
			if (position + 1 < 10) {
				holder.songIndex.setText("   0" + (position + 1) + " ");
			} else if (position + 1 < 100) {
				holder.songIndex.setText("   " + (position + 1) + " ");
			} else {
				holder.songIndex.setText((position + 1) + " ");
			}

			// Rebound on every call, so a recycled row reports its new position.
			holder.showWindowButton.setTag(position);
			holder.showWindowButton.setOnClickListener(itemClickListener);
		}
		return convertView;
	}

	public void setShowWindowListener(SingerSongShowWindowListener listener) {
		showWindowListener = listener;
	}

	/**
	 * Called with the zero-based row position when that row's show-window button is tapped.
	 */
	public static interface SingerSongShowWindowListener {

		public void onShowWindowClick(int position);

	}

	private class SingerSongViewHolder {
		TextView songName;
		TextView songIndex;
		TextView singerName;
		ImageView showWindowButton;
		TextView noWifiTip;
		TextView noResTip;
	}
}
