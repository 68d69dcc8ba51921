/*
 * Binds recently played programs to rows showing a cover image, a title and a singer name, graying
 * the title of offline items for accounts that are not VIP or run a low version. showEmptyView
 * starts true and is not changed in this file, so getCount returns the list size. getItemViewType
 * separately returns 1 for every position whenever the list is empty, and getView then inflates a
 * placeholder layout.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.image.FrescoHelper;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.embedded.cloudcmd.MusicItem;
import com.solvirio.android.R;

import java.util.List;

public class RecentRadioBroadcastAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MusicItem> items;
	private Context context;

	public RecentRadioBroadcastAdapter(Context context,
			List<MusicItem> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(this.context);
		textColorGray = this.context.getResources().getColor(R.color.text_color_b1b1b1);
		textColorWhite = this.context.getResources().getColor(R.color.list_item_song_seletor);
	}

	/**
	 * 没有收听任何节目单的时候需要额外执行一个空界面
	 */
	private boolean showEmptyView = true;
	
	@Override
	public int getCount() {
		// With showEmptyView true this is plain items.size(), so an empty list reports zero rows.
		return (!showEmptyView && items.isEmpty()) ? 1 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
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
		// Unlike getCount, this test ignores showEmptyView.
		return items.isEmpty() ? 1 : 0;
	}

	/**
	 * One holder field shared by all getView calls and overwritten on each.
	 */
	private BroadcastViewHolder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 1) {
			return inflater.inflate(R.layout.empty_recently_listen_activity, null);
		}
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_recent_listen_radio_and_broadcast, null);
			holder = new BroadcastViewHolder();
			holder.image = (SimpleDraweeView) convertView.findViewById(R.id.iv_check);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.description = (TextView) convertView.findViewById(R.id.tv_description);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.broadcastImage = (ImageView) convertView.findViewById(R.id.broadcast_im);
			convertView.setTag(holder);
		} else {
			holder = (BroadcastViewHolder) convertView.getTag();
		}
		MusicItem item = items.get(position);
		holder.title.setText(item.getSongname());
		
		if (!QueryVboxDeviceInfoMgr.getInstance().isVip() || QueryVboxDeviceInfoMgr.getInstance().isLowVersion()) {// 非vip或者低版本用户，离线的节目置灰
			// Here isoffline is compared as the int 1.
			if (1 == item.isoffline) {
				holder.title.setTextColor(textColorGray);
			} else {
				holder.title.setTextColor(textColorWhite);
			}
		} else {
			holder.title.setTextColor(textColorWhite);
		}
		
		String singername = item.getSingername();
		// A blank singer name is replaced by the fixed label so the description line is never
		// empty.
		if (StringUtil.isBlank(item.getSingername())) {
			singername = "广播";
		}
		holder.description.setText(singername);
		// The broadcast badge is hidden on every bind, including for recycled rows; the time view
		// is found but not filled here.
		holder.broadcastImage.setVisibility(View.GONE);
		// The cover is loaded from the item's songpic string parsed as a Uri.
		FrescoHelper.disPlayNormalImg(holder.image, 
				Uri.parse(item.getSongpic()));
		
		return convertView;
	}
	
	
	class BroadcastViewHolder {
		SimpleDraweeView image;
		TextView title;
		TextView description;
		TextView time;
		ImageView broadcastImage;
	}

	private int textColorGray;
	private int textColorWhite;

}
