/*
 * Binds a list of recently played songs to list rows showing each song's name, singer and optional
 * remark, graying both names of offline songs for accounts that are not VIP or run a low version.
 * getCount and getItemViewType share one test, so an empty list with showEmptyView false yields a
 * single placeholder row of its own view type. getView stores each row's position on its menu
 * button and registers the adapter as the button's click listener, and onClick passes that
 * position on through OnMenuClickListener.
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

/**
 * 最近收听音乐适配器
 */
public class RecentMusicAdapter extends BaseAdapter implements View.OnClickListener {

	private List<Playlistres> playlists;
	private LayoutInflater inflater;
	private Context context;

	/**
	 * 菜单按钮的监听器
	 */
	private OnMenuClickListener menuListener;

	public void setMenuListener(OnMenuClickListener menuListener) {
		this.menuListener = menuListener;
	}

	/**
	 * 控件点击事件的处理。
	 */
	@Override
	public void onClick(View v) {
		// Only the menu button is handled; its tag is the Integer row position set in getView, so
		// the callback receives the same index used to read the list.
		switch (v.getId()) {
		case R.id.iv_menu:
			if (menuListener != null) {
				menuListener.onMenuClick((Integer)v.getTag());
			}
			break;
		}
	}

	/**
	 * 菜单点击接口
	 */
	public interface OnMenuClickListener {
		void onMenuClick(int position);
	}

	public RecentMusicAdapter(Context context, List<Playlistres> playlists) {
		this.context = context;
		this.playlists = playlists;
		inflater = LayoutInflater.from(context);

		// Both colors are resolved once here and reused by every getView call.
		offlineTextColor = this.context.getResources().getColor(
				R.color.text_color_b1b1b1);
		textColor = this.context.getResources().getColor(
				R.color.list_item_song_seletor);
	}

	private boolean showEmptyView = true;

	public void setShowEmptyView(boolean showEmptyView) {
		this.showEmptyView = showEmptyView;
	}

	@Override
	public int getCount() {
		// With an empty list, false gives one placeholder row and true gives zero rows; a
		// non-empty list always yields its own size.
		return (!showEmptyView && playlists.isEmpty()) ? 1 : playlists.size();
	}

	@Override
	public Object getItem(int position) {
		return playlists.get(position);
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
		return (!showEmptyView && playlists.isEmpty()) ? 1 : 0;
	}

	/**
	 * Shared holder, reassigned on every getView call from a new or recycled row's tag.
	 */
	private RecentMusicViewHolder holder;

	@Override
	public View
			getView(final int position, View convertView, ViewGroup parent) {
		// The placeholder is inflated anew each time and never uses convertView.
		if (getItemViewType(position) == 1) {
			return inflater.inflate(R.layout.empty_recently_listen_music_activity,
					null);
		}
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_recent_listen_music,
					null);
			holder = new RecentMusicViewHolder();
			holder.songName = (TextView) convertView
					.findViewById(R.id.tv_song_name);
			holder.remark = (TextView) convertView.findViewById(R.id.song_name_remark);
			holder.singerName = (TextView) convertView
					.findViewById(R.id.tv_singer_name);
			holder.menuButton = (ImageView) convertView
					.findViewById(R.id.iv_menu);
			convertView.setTag(holder);
		} else {
			holder = (RecentMusicViewHolder) convertView.getTag();
		}

		Playlistres playlist = playlists.get(position);
		if (playlist != null) {
			if (playlist.songremark != null
					&& !"".equals(playlist.songremark)) {
				holder.remark.setVisibility(View.VISIBLE);
				holder.remark.setText(context.getString(R.string.song_name_remark,
						playlist.songremark));
			} else {
				holder.remark.setVisibility(View.GONE);
			}
		}
		holder.songName.setText(playlists.get(position).songname);
		holder.singerName.setText(playlists.get(position).singername);

		// 非vip或者低版本用户，离线的歌曲置灰
		if (QueryVboxDeviceInfoMgr.getInstance().isVip()
				&& !QueryVboxDeviceInfoMgr.getInstance().isLowVersion()) {
			holder.songName.setTextColor(textColor);
			holder.singerName.setTextColor(textColor);
		} else if ("1".equals(playlists.get(position).isoffline)) {
			holder.songName.setTextColor(offlineTextColor);
			holder.singerName.setTextColor(offlineTextColor);
		} else {
			holder.songName.setTextColor(textColor);
			holder.singerName.setTextColor(textColor);
		}

		// The tag is set again on each bind so a recycled button reports its current position.
		holder.menuButton.setTag(position);
		holder.menuButton.setOnClickListener(this);
		return convertView;
	}

	class RecentMusicViewHolder {
		TextView songName;
		TextView singerName;
		TextView remark;
		ImageView menuButton;
	}

	private int offlineTextColor;
	private int textColor;
}
