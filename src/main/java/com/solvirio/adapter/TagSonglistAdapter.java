/*
 * Shows a song list whose rows have song and singer names, and falls back to a single tip row when
 * the list is empty after loading. mIsFirstLoad starts true and setIsNoWifi clears it. Until then
 * an empty list yields zero rows; afterwards it yields one tip row whose text depends on
 * mIsNoWifi. getCount, getItem and getItemViewType test the same condition, so view type 1 means
 * song rows and type 0 means the tip row. Each song row's mPullUpDown image gets a click listener
 * that forwards the position to the onOperationListener, if one is set.
 */
package com.solvirio.adapter;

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

public class TagSonglistAdapter extends BaseAdapter {

	private Context mContext;
	public List<SongEntity> mSongEntities;

	/**
	 * Stays true until the first setIsNoWifi call; while true, an empty list shows no tip row.
	 */
	private boolean mIsFirstLoad = true;
	private boolean mIsNoWifi;

	private onOperationListener mListener;

	private LayoutInflater inflater;

	/**
	 * Types 0 and 1 are both used, and ListView needs every getItemViewType result to lie below
	 * this count so it recycles tip and song rows separately.
	 */
	private final static int VIEW_TYPE_COUNT = 2;

	public TagSonglistAdapter(Context context, List<SongEntity> songEntities) {
		mContext = context;
		mSongEntities = songEntities;
		inflater = LayoutInflater.from(mContext);
	}

	public void setIsNoWifi(boolean isNoWifi) {
		mIsNoWifi = isNoWifi;
		mIsFirstLoad = false;
	}

	public void setListener(onOperationListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		// For example, an empty list before setIsNoWifi gives 0 rows, and the same list after
		// setIsNoWifi(true) gives 1 tip row.
		return (mIsFirstLoad || !mSongEntities.isEmpty()) ? mSongEntities
				.size() : 1;
	}

	@Override
	public Object getItem(int position) {
		// The tip row has no backing entity, so it maps to null.
		return (mIsFirstLoad || !mSongEntities.isEmpty()) ? mSongEntities
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return (mIsFirstLoad || !mSongEntities.isEmpty()) ? 1
				: 0;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// With two view types declared, a recycled convertView always matches this type, so its
		// tag holds the fields this branch needs.
		int type = getItemViewType(position);

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			switch (type) {
			case 1:
				convertView = inflater.inflate(
						R.layout.music_songlist_item_layout, null);
				holder.mSongNameTv = (TextView) convertView
						.findViewById(R.id.song_name);
				holder.mSingerNameTv = (TextView) convertView
						.findViewById(R.id.singer_name);
				holder.mPullUpDown = (ImageView) convertView
						.findViewById(R.id.songlist_showwindow);
				convertView.setTag(holder);
				break;
			case 0:
				convertView = inflater.inflate(R.layout.tip_list_item, null);
				// Replaces the holder created just above, so the tip row's holder has only the tip
				// fields set.
				holder = new ViewHolder();
				holder.mNoResTv = (TextView) convertView
						.findViewById(R.id.no_res_tip);
				holder.mNoWifiTv = (TextView) convertView
						.findViewById(R.id.no_wifi_tip);
				convertView.setTag(holder);
				break;
			}

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (type == 1) {
			SongEntity songEntity = mSongEntities.get(position);
			holder.mSongNameTv.setText(songEntity.songName);
			holder.mSingerNameTv.setText(songEntity.singerName);
			// Every song row hides this image, though the click listener below is still attached.
			holder.mPullUpDown.setVisibility(View.GONE);

			holder.mPullUpDown.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onOpera(position);
					}
				}
			});
		} else {
			// Exactly one of the two tip texts is shown, chosen by the last value passed to
			// setIsNoWifi.
			if (mIsNoWifi) {
				holder.mNoResTv.setVisibility(View.GONE);
				holder.mNoWifiTv.setVisibility(View.VISIBLE);
			} else {
				holder.mNoResTv.setVisibility(View.VISIBLE);
				holder.mNoWifiTv.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	private class ViewHolder {
		public TextView mSongNameTv;
		public TextView mSingerNameTv;
		public ImageView mPullUpDown;

		public TextView mNoResTv;
		public TextView mNoWifiTv;
	}

	public interface onOperationListener {
		/**
		 * position is the song row's index in mSongEntities, as captured when the row was bound.
		 */
		public void onOpera(int position);
	}
}
