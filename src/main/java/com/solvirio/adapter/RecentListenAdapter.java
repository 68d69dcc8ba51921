/*
 * Shows recently played songs, each row with the song name, an optional remark, the singer and a
 * menu icon. Text color depends on the device state and on each song's offline flag. Clicks on a
 * row's menu icon go to the adapter itself. The adapter reads the row position from the icon's tag
 * and passes it to the OnMenuClickListener set through setMenuListener. removeItem changes the
 * same list that was passed to the constructor, so the caller's list shrinks as well.
 */
package com.solvirio.adapter;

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

public class RecentListenAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private List<Playlistres> items;
	private ViewHolder2 holder;
	private OnMenuClickListener menuListener;
	/**
	 * Both colors are read from resources once, in the constructor, and reused for every row.
	 */
	private int normalColor;
	private int highlightColor;

	public RecentListenAdapter(Context context, List<Playlistres> items) {
		super();
		this.context = context;
		this.items = items;
		normalColor = context.getResources().getColor(R.color.text_color_b1b1b1);
		highlightColor = context.getResources().getColor(R.color.list_item_song_seletor);
	}

	public void setMenuListener(OnMenuClickListener menuListener) {
		this.menuListener = menuListener;
	}

	/**
	 * List.remove(Object) drops the first element equal to item. If no element matches, the list
	 * stays unchanged, but the view is still refreshed.
	 */
	public void removeItem(Playlistres item) {
		items.remove(item);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_recent_listen_music, null);
			holder = new ViewHolder2();
			holder.titleView = (TextView) view.findViewById(R.id.tv_song_name);
			holder.remarkView = (TextView) view.findViewById(R.id.song_name_remark);
			holder.singerView = (TextView) view.findViewById(R.id.tv_singer_name);
			holder.menuView = (ImageView) view.findViewById(R.id.iv_menu);
			view.setTag(holder);
		} else {
			holder = (ViewHolder2) view.getTag();
		}
		// VIP on a device that is not low version: always highlight. Otherwise, isoffline "1" gets
		// the normal color and any other value, null included, gets highlight. Example: a non-VIP
		// device with isoffline "1" shows text_color_b1b1b1.
		if (QueryVboxDeviceInfoMgr.getInstance().isVip() && !QueryVboxDeviceInfoMgr.getInstance().isLowVersion()) {
			holder.titleView.setTextColor(highlightColor);
			holder.singerView.setTextColor(highlightColor);
		} else if ("1".equals(items.get(position).isoffline)) {
			holder.titleView.setTextColor(normalColor);
			holder.singerView.setTextColor(normalColor);
		} else {
			holder.titleView.setTextColor(highlightColor);
			holder.singerView.setTextColor(highlightColor);
		}
		Playlistres playlistres = items.get(position);
		if (playlistres != null) {
			// Visibility is set in both branches because a recycled row may still carry the state
			// of the song it showed before.
			if (playlistres.songremark == null || "".equals(playlistres.songremark)) {
				holder.remarkView.setVisibility(View.GONE);
			} else {
				holder.remarkView.setVisibility(View.VISIBLE);
				holder.remarkView.setText(context.getString(R.string.song_name_remark, playlistres.songremark));
			}
		}
		holder.titleView.setText(items.get(position).songname);
		holder.singerView.setText(items.get(position).singername);
		// The tag is rewritten on every bind, so a recycled icon reports the position it shows
		// now, not the one it was created for.
		holder.menuView.setTag(position);
		holder.menuView.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_menu:
			if (menuListener != null) {
				// The tag is the Integer stored in getView, unboxed here to the row's position.
				menuListener.onMenuClick((Integer) v.getTag());
			}
			break;
		default:
			break;
		}
	}

	public interface OnMenuClickListener {
		void onMenuClick(int position);
	}

	class ViewHolder2 {
		TextView titleView;
		TextView remarkView;
		TextView singerView;
		ImageView menuView;
	}

}
