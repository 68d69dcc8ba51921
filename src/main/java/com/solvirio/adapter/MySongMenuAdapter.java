/*
 * Shows two playlist lists in one list view: the user's own playlists first, then a single manager
 * row, then collected playlists. With S own and C collected entries, positions 0 to S-1 are own
 * entries, position S is the manager row and S+1 to S+C are collected ones. getCount, getItem and
 * getView all apply this mapping. Every row uses the same layout, which holds both a menu part and
 * a manager part, and getView shows one and hides the other.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.image.ImageLoadManager;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistinfo;
import com.solvirio.android.R;

import java.util.List;

public class MySongMenuAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Both lists are read on each call, so they must be non-null; an empty list just leaves the
	 * manager row at its edge.
	 */
	private List<Playlistinfo> mSelfList, mCollectList;

	public MySongMenuAdapter(Context mContext, List<Playlistinfo> mSelfList,
			List<Playlistinfo> mCollectList) {
		this.mContext = mContext;
		this.mSelfList = mSelfList;
		this.mCollectList = mCollectList;
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		int mSelfSize = mSelfList.size();
		int mCollectSize = mCollectList.size();
		// one extra row between both lists for the manager entry
		int mManagerCount = 1;
		// Example: 3 own and 2 collected playlists give 3 + 2 + 1 = 6 rows; two empty lists still
		// give 1 row, the manager.
		return mSelfSize + mCollectSize + mManagerCount;
	}

	@Override
	public Object getItem(int position) {
		if (position < mSelfList.size()) {
			return mSelfList.get(position);
		} else if (position > mSelfList.size()) {
			return mCollectList.get(position - mSelfList.size() - 1);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getViewTypeCount is not overridden, so a recycled view may come from either kind of row
		// and both parts must be set on each bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.my_songmenu_item_layout,
					null);
			holder.mMenuLayout = (LinearLayout) convertView
					.findViewById(R.id.my_menu_item_menu);
			holder.mManagerLayout = (LinearLayout) convertView
					.findViewById(R.id.my_collect_manager_layout);
			holder.mManagerTv = (TextView) convertView
					.findViewById(R.id.my_collect_manager);
			holder.mSongNameTv = (TextView) convertView
					.findViewById(R.id.my_songmenu_item_songname);
			holder.mSingerNameTv = (TextView) convertView
					.findViewById(R.id.my_songmenu_item_singername);
			holder.mSongImg = (ImageView) convertView
					.findViewById(R.id.my_songmenu_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (position < mSelfList.size()) {
			Playlistinfo mSelf = mSelfList.get(position);

			// The menu part's tag holds the absolute list position, not the index within
			// mSelfList.
			holder.mMenuLayout.setTag(position);
			// The manager part is hidden and the menu part shown explicitly, in case this view
			// last showed the manager row.
			holder.mManagerLayout.setVisibility(View.GONE);
			holder.mMenuLayout.setVisibility(View.VISIBLE);
			holder.mSongNameTv.setText(mSelf.playlistname);
			// rescnt is formatted into the songlist_num string resource.
			holder.mSingerNameTv.setText(String.format(mContext
					.getResources().getString(R.string.songlist_num),
					mSelfList.get(position).rescnt));
			ImageLoadManager.getLoaderInstace().disPlayNormalImg(
					Util.androidPicUrl(mSelf.playlistpics),
					holder.mSongImg,
					R.drawable.my_songmenu_default_icon);

		} else if (position > mSelfList.size()) {
			// Skips the S own rows and the manager row; with S = 3, position 5 becomes collected
			// index 1.
			int mPosition = position - mSelfList.size() - 1;

			holder.mMenuLayout.setTag(position);
			holder.mManagerLayout.setVisibility(View.GONE);
			holder.mMenuLayout.setVisibility(View.VISIBLE);
			Playlistinfo mCollect = mCollectList.get(mPosition);
			holder.mSongNameTv.setText(mCollect.playlistname);
			holder.mSingerNameTv.setText(String.format(mContext
					.getResources().getString(R.string.songlist_num),
					mCollectList.get(mPosition).rescnt));
			ImageLoadManager.getLoaderInstace().disPlayNormalImg(
					Util.androidPicUrl(mCollect.playlistpics),
					holder.mSongImg,
					R.drawable.my_songmenu_default_icon);
		} else {
			// The manager row shows only the manager part; mManagerTv is not set here, so it keeps
			// the text from the layout.
			holder.mManagerLayout.setVisibility(View.VISIBLE);
			holder.mManagerLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			holder.mMenuLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Shared by getView calls and reassigned on each, like the holder fields of the other
	 * adapters.
	 */
	private ViewHolder holder;

	class ViewHolder {
		LinearLayout mMenuLayout;
		LinearLayout mManagerLayout;
		TextView mManagerTv;
		TextView mSongNameTv;
		TextView mSingerNameTv;
		ImageView mSongImg;
	}
}
