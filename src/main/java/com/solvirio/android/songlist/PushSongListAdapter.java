/*
 * Feeds a list view with pushed playlist entries: one row per Playlistres, or a single placeholder
 * row. The placeholder appears only after setNoWifi has ended the loading state and the list is
 * null or empty. It then shows either the no-Wi-Fi tip or the empty-list tip, depending on the
 * flag passed. Each song row numbers itself from its position and shows an optional remark. It
 * also tags its show-window button with that position, so the shared click listener can report it
 * to the registered SongListAdapter.SongListShowWindowListener.
 */
package com.solvirio.android.songlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.vbox.embedded.network.http.entity.response.Playlistres;
import com.solvirio.android.R;

import java.util.List;

/**
 * 推送歌单列表
 */
public class PushSongListAdapter extends BaseAdapter {
	private Context context;

	/**
	 * Holds the caller's list itself, so getCount and getView see its later changes.
	 */
	private List<Playlistres> playlists;

	/**
	 * Set only when a non-null context is given; song rows are inflated through it.
	 */
	private LayoutInflater inflater;

	/**
	 * Holder of the row most recently bound; getView reassigns it on every call, so it carries
	 * nothing between rows.
	 */
	private PushSongViewHolder holder = null;
	private SongListAdapter.SongListShowWindowListener showWindowListener;
	/**
	 * Starts true, so an empty list yields zero rows rather than the placeholder; only setNoWifi
	 * clears it.
	 */
	private boolean loading = true;
	private boolean noWifi;
	/**
	 * One listener is shared by every row. It takes the row from the button's tag, so a recycled
	 * button reports the row it was last bound to.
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

	public void setShowWindowListener(SongListAdapter.SongListShowWindowListener listener) {
		showWindowListener = listener;
	}

	public PushSongListAdapter(Context context, List<Playlistres> playlists) {
		this.context = context;
		this.playlists = playlists;
		if (null != this.context) {
			inflater = LayoutInflater.from(this.context);
		}

	}

	@Override
	public int getCount() {
		// Example: after setNoWifi(true) with an empty list this returns 1; with 12 playlists it
		// returns 12 whatever the flags.
		return shouldShowEmptyView() ? 1 : playlists.size();
	}

	@Override
	public int getViewTypeCount() {
		// Two types let the list view recycle placeholder and song rows separately, so a
		// placeholder view is never handed back to be filled as a song row.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return shouldShowEmptyView() ? 0 : 1;
	}

	private boolean shouldShowEmptyView() {
		// Example: an empty list gives false while loading is true, and true after
		// setNoWifi(false).
		return !loading && (playlists == null || playlists.isEmpty()) ? true : false;
	}

	/**
	 * Also marks loading as finished, which is what lets the placeholder appear; nothing here sets
	 * loading back to true.
	 */
	public void setNoWifi(boolean noWifi) {
		this.noWifi = noWifi;
		this.loading = false;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		final int viewType = getItemViewType(position);
		if (convertView == null) {
			switch (viewType) {
			case 0:
				convertView = LayoutInflater.from(context).inflate(R.layout.list_empty_layout,
						null);
				holder = new PushSongViewHolder();
				holder.noResTip = (TextView) convertView.findViewById(R.id.no_res_tip);
				holder.noWifiTip = (TextView) convertView.findViewById(R.id.no_wifi_tip);
				convertView.setTag(holder);
				break;
			case 1:
				holder = new PushSongViewHolder();
				convertView = inflater.inflate(R.layout.item_push_song_list, null);
				holder.songName = (TextView) convertView.findViewById(R.id.song_name);
				holder.songNameRemark = (TextView) convertView.findViewById(R.id.song_name_remark);
				holder.songIndex = (TextView) convertView.findViewById(R.id.song_index);
				holder.singerName = (TextView) convertView.findViewById(R.id.singer_name);
				holder.showWindowButton = (ImageView) convertView
						.findViewById(R.id.songlist_showwindow);
				convertView.setTag(holder);
				break;
			}
		} else {
			// A recycled view already carries the holder created when it was inflated, so only the
			// bound values change.
			holder = (PushSongViewHolder) convertView.getTag();
		}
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
			Playlistres playlistres = playlists.get(position);
			// Pads the 1-based number: position 4 shows "   05 ", position 41 shows "   42 ", and
			// position 120 shows "121 " with no leading spaces.
			if (position + 1 < 10) {
				holder.songIndex.setText("   0" + (position + 1) + " ");
			} else if (position + 1 < 100) {
				holder.songIndex.setText("   " + (position + 1) + " ");
			} else {
				holder.songIndex.setText((position + 1) + " ");
			}
			// A null or empty remark hides the view, so a recycled row never keeps an earlier
			// row's remark.
			if (null != playlistres.songremark && !"".equals(playlistres.songremark)) {
				holder.songNameRemark.setVisibility(View.VISIBLE);
				holder.songNameRemark.setText(context.getString(R.string.song_name_remark,
						playlistres.songremark));
			} else {
				holder.songNameRemark.setVisibility(View.GONE);
			}
			holder.songName.setText(playlistres.songname);
			holder.singerName.setText(playlistres.singername);

			holder.showWindowButton.setTag(position);
			holder.showWindowButton.setOnClickListener(itemClickListener);
		}
		return convertView;
	}

	class PushSongViewHolder {
		TextView songName;
		TextView songNameRemark;
		TextView songIndex;
		TextView singerName;
		ImageView showWindowButton;
		TextView noWifiTip;
		TextView noResTip;
	}
}
