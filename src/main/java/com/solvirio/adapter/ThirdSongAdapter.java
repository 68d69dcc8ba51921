/*
 * Lists third-party songs with a serial number, a name, an optional singer and a checkbox, and
 * tracks which positions are checked in a SparseBooleanArray keyed by list position. The
 * constructor preselects at most the first 200 songs. After that, checkbox toggles in getView add
 * or remove positions and report the new count through the registered listener. Callers can read
 * or change the same map through getCheckedStates.
 */
package com.solvirio.adapter;

import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.embedded.network.http.entity.response.ThirdSongInfo;
import com.solvirio.android.R;

import java.util.List;

public class ThirdSongAdapter extends BaseAdapter {
	private List<ThirdSongInfo> songs;
	// 添加map集合来保存状态
	private SparseBooleanArray checkedStates;
	private OnSelectionCountChangedListener listener;

	public ThirdSongAdapter(List<ThirdSongInfo> songs) {
		this.songs = songs;
		checkedStates = new SparseBooleanArray();
		selectFirstUpTo200(true);
	}

	/**
	 * Clears the map, then, when check is true, marks positions 0 to min(size, 200) - 1: 350 songs
	 * give 0 to 199 and 50 songs give 0 to 49, while check false only clears. It does not call
	 * notifyDataSetChanged, so visible checkboxes change only after the caller refreshes the list.
	 */
	public void selectFirstUpTo200(boolean check) {
		checkedStates.clear();
		if (songs.size() >= 200) {
			for (int i = 0; check && i < 200; i++) {
				checkedStates.put(i, check);
			}
		} else {
			for (int i = 0; check && i < songs.size(); i++) {
				checkedStates.put(i, check);
			}
		}
	}

	/**
	 * Returns the adapter's own map, so edits made by the caller change what getView shows.
	 */
	public SparseBooleanArray getCheckedStates() {
		return checkedStates;
	}

	@Override
	public int getCount() {
		return songs.size();
	}

	@Override
	public Object getItem(final int position) {
		return songs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ThirdSongViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_third_song_info, parent, false);
			holder = new ThirdSongViewHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			holder.serialNumberText = (TextView) convertView.findViewById(R.id.tv_serial_number);
			holder.songNameText = (TextView) convertView.findViewById(R.id.tv_song_name);
			holder.singerNameText = (TextView) convertView.findViewById(R.id.tv_singer_name);
			convertView.setTag(holder);
		} else {
			holder = (ThirdSongViewHolder) convertView.getTag();
		}

		ThirdSongInfo songInfo = songs.get(position);
		// Serial numbers are one-based, so position 0 shows "1".
		holder.serialNumberText.setText(String.valueOf(position + 1));
		holder.songNameText.setText(songInfo.songname);
		// 歌手为空时隐藏歌手
		if (TextUtils.isEmpty(songInfo.singername)) {
			holder.singerNameText.setVisibility(View.GONE);
		} else {
			// Visibility is reset here because a recycled row may still have the singer hidden
			// from an earlier song.
			holder.singerNameText.setVisibility(View.VISIBLE);
			holder.singerNameText.setText(songInfo.singername);
		}
		// The tag is set before setChecked, so a listener left from this row's earlier binding
		// reads the new position and stores back the state just read, which leaves the selection
		// unchanged.
		holder.checkBox.setTag(position);
		holder.checkBox.setChecked(checkedStates.get(position, false));
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				LogUtil.d("gys", "adapter isChecked= " + isChecked);
				// The position is recovered from the tag at click time, not captured, so it always
				// names the row the checkbox currently shows.
				int p = Integer.valueOf(String.valueOf(buttonView.getTag()));
				if (isChecked) {
					ThirdSongAdapter.this.checkedStates.put(p, isChecked);
				} else {
					// Removing instead of storing false keeps size() equal to the checked count
					// after manual toggles. An unchecked selectFirstUpTo200 pass stores no false
					// entries either.
					ThirdSongAdapter.this.checkedStates.delete(p);
				}
				if (listener != null) {
					listener.onSelectionCountChanged(checkedStates.size());
				}
			}
		});

		return convertView;
	}

	public static class ThirdSongViewHolder {
		public CheckBox checkBox;
		TextView serialNumberText;
		TextView songNameText;
		TextView singerNameText;
	}

	public static interface OnSelectionCountChangedListener {
		/**
		 * 选中数量发生变化时回调
		 * 
		 * @param selectedCount
		 *            选中的数量
		 */
		public void onSelectionCountChanged(int selectedCount);
	}

	public void setOnSelectionCountChangedListener(OnSelectionCountChangedListener listener) {
		this.listener = listener;
	}
}
