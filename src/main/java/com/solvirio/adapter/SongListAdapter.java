/*
 * Lists playlist songs with a name, a singer, an optional remark and a menu icon on each row. The
 * adapter itself is the click listener for every menu icon. Each icon carries its row position as
 * a tag, and onClick forwards that position to the optional OnMenuClickListener. Text color
 * follows one rule: VIP on a non-low version highlights everything, otherwise songs with isoffline
 * "1" are gray.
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

public class SongListAdapter extends BaseAdapter implements View.OnClickListener {
	
	public interface OnMenuClickListener {
		void onMenuClick(int position);
	}
	
	private List<Playlistres> songs;
	private Context context;
	/**
	 * Shared field that holds the holder of the row being bound.
	 */
	private SongListHolder viewHolder;
	private OnMenuClickListener menuListener;
	private int grayColor;
	private int highlightColor;
	public SongListAdapter(Context context, List<Playlistres> songs) {
		this.context = context;
		this.songs = songs;
		grayColor = this.context.getResources().getColor(R.color.text_color_b1b1b1);
		highlightColor = this.context.getResources().getColor(R.color.list_item_song_seletor);
	}	
	
	public void setMenuListener(OnMenuClickListener menuListener) {
		this.menuListener = menuListener;
	}
	
	/**
	 * Removes the first equal song and redraws; the redraw also updates the position tags on the
	 * visible menu icons.
	 */
	public void removeSong(Playlistres song) {
		songs.remove(song);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return songs.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.item_self_song_list, null);
			viewHolder = new SongListHolder();
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_song_name);
			viewHolder.remarkText = (TextView) convertView.findViewById(R.id.song_name_remark);
			viewHolder.singerText = (TextView) convertView.findViewById(R.id.tv_singer_name);
			viewHolder.menuIcon = (ImageView) convertView.findViewById(R.id.iv_menu);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SongListHolder) convertView.getTag();
		}
		
		// E.g. a non-VIP device with isoffline "1" makes both texts gray.
		if (QueryVboxDeviceInfoMgr.getInstance().isVip() && !QueryVboxDeviceInfoMgr.getInstance().isLowVersion()) {
            viewHolder.nameText.setTextColor(highlightColor);
            viewHolder.singerText.setTextColor(highlightColor);
        } else if ("1".equals(songs.get(position).isoffline)) {
			viewHolder.nameText.setTextColor(grayColor);
			viewHolder.singerText.setTextColor(grayColor);
		} else {
            viewHolder.nameText.setTextColor(highlightColor);
            viewHolder.singerText.setTextColor(highlightColor);
        }

		Playlistres playlistres = songs.get(position);
		
		if (playlistres != null) {
			// A non-empty remark is shown through a formatted string resource; a null or empty
			// remark hides the view so a recycled row does not keep the old one.
			if (playlistres.songremark != null && !"".equals(playlistres.songremark)) {
				viewHolder.remarkText.setVisibility(View.VISIBLE);
				viewHolder.remarkText.setText(context.getString(R.string.song_name_remark, playlistres.songremark));
			} else {
				viewHolder.remarkText.setVisibility(View.GONE);
			}
				
		}
	
		
		viewHolder.nameText.setText(songs.get(position).songname);
		viewHolder.singerText.setText(songs.get(position).singername);
		// The tag is reset on each bind so a recycled icon reports its current position.
		viewHolder.menuIcon.setTag(position);
		// One listener instance, the adapter, serves every row.
		viewHolder.menuIcon.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Only the menu icon id is handled; clicks from any other id are ignored.
		switch (v.getId()) {
		case R.id.iv_menu:
			if (menuListener != null) {
				// The position is the one stored at the icon's last bind.
				int position = (Integer) v.getTag();
				menuListener.onMenuClick(position);
			}
			break;
		default:
			break;
		}
	}

	class SongListHolder {
		TextView nameText;
		TextView remarkText;
		TextView singerText;
		ImageView menuIcon;
	}
}
