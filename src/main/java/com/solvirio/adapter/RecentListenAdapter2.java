/*
 * Binds MusicItem entries to rows showing the singer name as the title, the song name as the
 * description and a cover image loaded through Fresco. Two view types exist: type 1 is a single
 * placeholder row used when showEmpty is false and the list is empty, and type 0 is the normal
 * song row. Both colors are read from resources once in the constructor, and getView picks between
 * them for each item from the VIP state and the item's offline flag.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.image.FrescoHelper;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.embedded.cloudcmd.MusicItem;
import com.solvirio.android.R;

import java.util.List;

public class RecentListenAdapter2 extends BaseAdapter {

	private List<MusicItem> songs;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Shared across getView calls; each call reassigns it before use, so it only refers to the row
	 * being bound.
	 */
	private RecentListenViewHolder holder;
	private int normalColor;
	private int highlightColor;
	/**
	 * With its initial value true, an empty list gives zero rows and no placeholder row.
	 */
	private boolean showEmpty = true;

	public RecentListenAdapter2(Context cxt, List<MusicItem> items) {
		context = cxt;
		songs = items;
		inflater = LayoutInflater.from(cxt);
		normalColor = context.getResources()
				.getColor(R.color.text_color_b1b1b1);
		highlightColor = context.getResources().getColor(
				R.color.list_item_song_seletor);
	}

	@Override
	public int getCount() {
		// Example: with showEmpty false and no songs the count is 1, the placeholder row; in every
		// other case there is one row per song.
		return (!showEmpty && songs.isEmpty()) ? 1 : songs.size();
	}

	@Override
	public Object getItem(int position) {
		return songs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return (!showEmpty && songs.isEmpty()) ? 1 : 0;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The placeholder is inflated fresh instead of reusing convertView, and returning here
		// avoids songs.get on an empty list.
		if (getItemViewType(position) == 1) {
			convertView = inflater.inflate(R.layout.empty_recently_listen_activity,null);
			return convertView;
		}

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_recent_listen_radio_and_broadcast, null);
			holder = new RecentListenViewHolder();
			holder.cover = (SimpleDraweeView) convertView.findViewById(R.id.iv_check);
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
			holder.descriptionText = (TextView) convertView.findViewById(R.id.tv_description);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (RecentListenViewHolder) convertView.getTag();
		}

		MusicItem item = songs.get(position);
		holder.titleText.setText(item.getSingername());
		// A VIP on a device that is not low-version sees every title highlighted; otherwise an
		// isoffline of 1 dims the title to the normal color and any other value highlights it.
		if (QueryVboxDeviceInfoMgr.getInstance().isVip()
				&& !QueryVboxDeviceInfoMgr.getInstance().isLowVersion()) {
			holder.titleText.setTextColor(highlightColor);
		} else {
			if (1 == item.isoffline) {
				holder.titleText.setTextColor(normalColor);
			} else {
				holder.titleText.setTextColor(highlightColor);
			} 
		}
		
		holder.descriptionText.setText(item.getSongname());

		// The cover is set on every bind, so a recycled row always shows this item's image.
		FrescoHelper.disPlayNormalImg(holder.cover,Uri.parse(item.getSongpic()));
		return convertView;
	}

	class RecentListenViewHolder {
		SimpleDraweeView cover;
		TextView titleText;
		TextView descriptionText;
		TextView timeText;
	}

}
