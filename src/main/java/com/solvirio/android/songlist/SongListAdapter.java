/*
 * Feeds a list view with a base playlist: one numbered row per Playlistres, or a single
 * placeholder row once setNoWifi has ended loading and the list is null or empty. Song rows are
 * coloured by device state and entry. When QueryVboxDeviceInfoMgr reports VIP and not low version,
 * every song name is highlighted. Otherwise, entries whose isoffline is "1" show a grey song name
 * and the rest are highlighted. Rows also show an optional remark and report show-window taps by
 * position through SongListShowWindowListener, which PushSongListAdapter reuses.
 */
package com.solvirio.android.songlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistres;
import com.solvirio.android.R;

import java.util.List;

/**
 * 基础歌单列表
 */
public class SongListAdapter extends BaseAdapter {
	private Context context;

	private List<Playlistres> playlists;

	private LayoutInflater inflater;
	private int highlightTextColor;// 高亮显色
	private int greyTextColor;// 灰色

	/**
	 * Reassigned on every getView call to the holder of the row being bound; no state is kept in
	 * it between rows.
	 */
	private SongListViewHolder holder = null;
	private SongListShowWindowListener showWindowListener;
	/**
	 * Starts true, so an empty list yields zero rows until setNoWifi ends loading and lets the
	 * placeholder appear.
	 */
	private boolean loading = true;
	private boolean noWifi;
	/**
	 * One listener is shared by all rows; the position comes from the button's tag, so recycled
	 * buttons report the row they were last bound to.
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

	public void setShowWindowListener(SongListShowWindowListener listener) {
		showWindowListener = listener;
	}

	public SongListAdapter(Context context, List<Playlistres> playlists) {
		this.context = context;
		this.playlists = playlists;
		inflater = LayoutInflater.from(this.context);
		// Both colours are resolved once here, which needs a non-null context; getView only reuses
		// them.
		greyTextColor = this.context.getResources().getColor(R.color.text_color_b1b1b1);
		highlightTextColor = this.context.getResources().getColor(R.color.list_item_song_seletor);
	}

	@Override
	public int getCount() {
		// Example: 0 playlists after setNoWifi gives 1 placeholder row; 30 playlists give 30.
		return shouldShowEmptyView() ? 1 : playlists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, and getItemId returns 0, so callers map clicks to rows
		// by position alone.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Two types keep placeholder and song views in separate recycling pools, so each getView
		// receives a view of the matching layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return shouldShowEmptyView() ? 0 : 1;
	}

	private boolean shouldShowEmptyView() {
		// Example: an empty list gives false while loading and true after setNoWifi(true).
		return !loading && (playlists == null || playlists.isEmpty()) ? true : false;
	}

	public void setNoWifi(boolean noWifi) {
		this.noWifi = noWifi;
		this.loading = false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int viewType = getItemViewType(position);
		if (convertView == null) {
			switch (viewType) {
			case 0:
				convertView = LayoutInflater.from(context).inflate(R.layout.list_empty_layout,
						null);
				holder = new SongListViewHolder();
				holder.noResTip = (TextView) convertView.findViewById(R.id.no_res_tip);
				holder.noWifiTip = (TextView) convertView.findViewById(R.id.no_wifi_tip);
				convertView.setTag(holder);
				break;
			case 1:
				convertView = inflater.inflate(R.layout.item_base_song_list, null);
				holder = new SongListViewHolder();
				holder.songName = (TextView) convertView.findViewById(R.id.song_name);
				holder.songIndex = (TextView) convertView.findViewById(R.id.song_index);
				holder.singerName = (TextView) convertView.findViewById(R.id.singer_name);
				holder.songNameRemark = (TextView) convertView.findViewById(R.id.song_name_remark);
				holder.showWindowButton = (ImageView) convertView
						.findViewById(R.id.songlist_showwindow);
				convertView.setTag(holder);
				break;
			}
		} else {
			// The tag holds the holder created when this recycled view was first inflated.
			holder = (SongListViewHolder) convertView.getTag();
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
			// Example: position 0 shows "   01 ", position 10 shows "   11 ", and position 100
			// shows "101 ".
			if (position + 1 < 10) {
				holder.songIndex.setText("   0" + (position + 1) + " ");
			} else if (position + 1 < 100) {
				holder.songIndex.setText("   " + (position + 1) + " ");
			} else {
				holder.songIndex.setText((position + 1) + " ");
			}
			// Colours are set on every bind, so a recycled row never keeps another row's colour.
			// Singer and index are grey in every branch; only the song name changes. When this
			// check holds, isoffline is not consulted.
			if (QueryVboxDeviceInfoMgr.getInstance().isVip() && !QueryVboxDeviceInfoMgr.getInstance().isLowVersion()) {
				holder.songName.setTextColor(highlightTextColor);
				holder.singerName.setTextColor(greyTextColor);
				holder.songIndex.setTextColor(greyTextColor);
			} else {
				// Compared as the string "1"; any other value, including null, gets the highlight
				// colour.
				if ("1".equals(playlistres.isoffline)) {
					holder.songName.setTextColor(greyTextColor);
					holder.singerName.setTextColor(greyTextColor);
					holder.songIndex.setTextColor(greyTextColor);
				} else {
					holder.songName.setTextColor(highlightTextColor);
					holder.singerName.setTextColor(greyTextColor);
					holder.songIndex.setTextColor(greyTextColor);
				}
			}
			// A null or empty remark hides the view; otherwise it is formatted into the remark
			// string resource.
			if (null != playlistres.songremark && !"".equals(playlistres.songremark)) {
				holder.songNameRemark.setVisibility(View.VISIBLE);
				holder.songNameRemark.setText(context.getString(R.string.song_name_remark,
						playlistres.songremark));
			} else {
				holder.songNameRemark.setVisibility(View.GONE);
			}
			holder.songName.setText(playlistres.songname);
			holder.singerName.setText(playlistres.singername);
			// Stored as a boxed Integer, which the click listener casts back to int for the
			// callback.
			holder.showWindowButton.setTag(position);
			holder.showWindowButton.setOnClickListener(itemClickListener);
		}
		return convertView;
	}

    class SongListViewHolder {
		TextView songName;
		TextView songIndex;
		TextView singerName;
		TextView songNameRemark;
		ImageView showWindowButton;
		TextView noResTip;
		TextView noWifiTip;
    }

	/**
	 * Implemented by callers to receive the zero-based position of a tapped show-window button;
	 * PushSongListAdapter uses the same interface.
	 */
	public static interface SongListShowWindowListener {

		public void onShowWindowClick(int position);
	}
}
