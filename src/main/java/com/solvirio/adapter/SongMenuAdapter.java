/*
 * Binds a list of Playlistinfo entries to list rows that show a cover image, a name and a
 * description. getView inflates the row layout only when no recycled view is passed in. It caches
 * the three child views in a ViewHolder stored as the row's tag, then fills them from the entry at
 * that position. getCount reads the list size directly, so the list must not be null. getItem and
 * getItemId return null and 0 for every position.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.image.ImageLoadManager;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistinfo;
import com.solvirio.android.R;

import java.util.List;

/** 
 * <p/>
 * 推荐歌单适配器类
 * 
 */
public class SongMenuAdapter extends BaseAdapter {
	private Context mContext;
	private List<Playlistinfo> mPlaylistinfos;
	/**
	 * Shared across calls and reassigned at the start of every getView, so it only refers to the
	 * row being bound during that call.
	 */
	private ViewHolder holder = null;
	private LayoutInflater inflater;

	public SongMenuAdapter(Context context, List<Playlistinfo> playlistinfos) {
		mContext = context;
		mPlaylistinfos = playlistinfos;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mPlaylistinfos.size();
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
		// A recycled row already carries its ViewHolder as its tag, so only new rows pay for
		// inflation and findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.vbox_music_more_item_layout,
					null);
			holder.mMenuImg = (ImageView) convertView
					.findViewById(R.id.music_more_item_img);
			holder.mMenuNameTv = (TextView) convertView
					.findViewById(R.id.music_more_item_text);
			holder.mMenuDescTv = (TextView) convertView
					.findViewById(R.id.music_more_item_text_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Playlistinfo playlistinfo = mPlaylistinfos.get(position);
		// The raw playlistpics value is turned into a URL by Util.androidPicUrl before loading,
		// and R.drawable.default_colome is passed to the loader with it.
		String imgUrl = Util.androidPicUrl(playlistinfo.playlistpics);
		ImageLoadManager.getLoaderInstace().disPlayNormalImg(imgUrl,
				holder.mMenuImg, R.drawable.default_colome);

		holder.mMenuNameTv.setText(playlistinfo.playlistname);
		holder.mMenuDescTv.setText(playlistinfo.playlistdesc);

		return convertView;
	}

	class ViewHolder {
		public ImageView mMenuImg;
		public TextView mMenuNameTv;
		public TextView mMenuDescTv;
	}

}
