/*
 * Binds a history of played radio programs to rows showing a cover, a title, the play date as
 * month and day, and a label telling broadcast from radio. The title of an offline item is grayed
 * for accounts that are not VIP or run a low version. getCount and getItemViewType share one test,
 * so an empty list with showEmptyView false produces a single placeholder row of view type 1,
 * while with the default true an empty list shows no rows.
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
import com.iflytek.vbox.embedded.player.songlist.AbstractPlayList;
import com.solvirio.android.R;

import java.util.Calendar;
import java.util.List;

public class RecentRadioHistoryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MusicItem> items;
	private Context context;

	public RecentRadioHistoryAdapter(Context context, List<MusicItem> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(this.context);

		offlineTextColor = this.context.getResources().getColor(R.color.text_color_b1b1b1);
		textColor = this.context.getResources().getColor(R.color.list_item_song_seletor);
	}

	private boolean showEmptyView = true;

	public void setShowEmptyView(boolean showEmptyView) {
		this.showEmptyView = showEmptyView;
	}

	@Override
	public int getCount() {
		// Example: an empty list with showEmptyView false gives 1, the same list with true gives
		// 0, and five items give 5 either way.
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
		return (!showEmptyView && items.isEmpty()) ? 1 : 0;
	}

	private RecentRadioViewHolder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The placeholder is inflated fresh each time; convertView is not reused for it.
		if (getItemViewType(position) == 1) {
			return inflater.inflate(R.layout.empty_recently_listen_activity, null);
		}
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_recent_listen_radio_and_broadcast, null);
			holder = new RecentRadioViewHolder();
			holder.image = (SimpleDraweeView) convertView.findViewById(R.id.iv_check);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.description = (TextView) convertView.findViewById(R.id.tv_description);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (RecentRadioViewHolder) convertView.getTag();
		}
		MusicItem item = items.get(position);
		holder.title.setText(item.getSongname());
		// playtime is read as epoch milliseconds by formatDate.
		holder.time.setText(formatDate(item.playtime));

		if (!QueryVboxDeviceInfoMgr.getInstance().isVip() || QueryVboxDeviceInfoMgr.getInstance().isLowVersion()) {
			// 非vip或者低版本用户，离线的节目置灰
			if (1 == item.isoffline) {
				holder.title.setTextColor(offlineTextColor);
			} else {
				holder.title.setTextColor(textColor);
			}
		} else {
			holder.title.setTextColor(textColor);
		}
		// restype 为 4 时是广播
		if (item.restype == AbstractPlayList.RES_TYPE.RES_FM) {
			// Items whose restype equals RES_FM get the broadcast label; every other type is
			// labelled radio.
			holder.description.setText(context.getString(R.string.broadcast));
		} else {
			holder.description.setText(context.getString(R.string.radio));
		}
		FrescoHelper.disPlayNormalImg(holder.image,
				Uri.parse(item.getSongpic()));
		return convertView;
	}

	class RecentRadioViewHolder {
		SimpleDraweeView image;
		TextView title;
		TextView time;
		TextView description;
	}

	private int offlineTextColor;
	private int textColor;

	/**
	 * Uses the default time zone. MONTH is zero-based and the int addition runs before
	 * concatenation, so month index 2 and day 5 give 2 + 1 = 3, then "3月5日"; no year appears.
	 */
	private String formatDate(long timestamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);
		return calendar.get(Calendar.MONTH) + 1 + "月"
				+ calendar.get(Calendar.DAY_OF_MONTH) + "日";
	}

}
