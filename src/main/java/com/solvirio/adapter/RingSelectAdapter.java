/*
 * Lists playlist songs for choosing a ring and shows a check mark on each row whose resid matches
 * selectedResId, ignoring case. The selected id is fixed when the adapter is built.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.vbox.embedded.network.http.entity.response.Playlistres;
import com.solvirio.android.R;

import java.util.List;

public class RingSelectAdapter extends BaseAdapter {
	private Context context;
	private List<Playlistres> playlist;
	private RingSelectHolder viewHolder = null;
	private LayoutInflater inflater;
	/**
	 * Can match more than one row; every matching row shows the check.
	 */
	private String selectedResId;

	public RingSelectAdapter(Context context, List<Playlistres> playlist, String selectedResId) {
		this.context = context;
		this.playlist = playlist;
		this.selectedResId = selectedResId;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return playlist.size();
	}

	@Override
	public Object getItem(int position) {
		return playlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new RingSelectHolder();
			convertView = inflater.inflate(R.layout.select_remind_ring_item_layout, null);
			viewHolder.songNameText = (TextView) convertView.findViewById(R.id.select_ring_item_songname);
			viewHolder.checkImage = (ImageView) convertView
					.findViewById(R.id.select_ring_item_chk);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RingSelectHolder) convertView.getTag();
		}
		Playlistres playlistres = playlist.get(position);
		viewHolder.checkImage.setTag(position);
		// resid must not be null or this call throws; a null selectedResId matches no row.
		if (playlistres.resid.equalsIgnoreCase(selectedResId)) {
			viewHolder.checkImage.setVisibility(View.VISIBLE);
		} else {
			// GONE also removes the check's space on rows that are not selected.
			viewHolder.checkImage.setVisibility(View.GONE);
		}
		viewHolder.songNameText.setText(playlistres.songname);
		return convertView;
	}

	class RingSelectHolder {
		TextView songNameText;
		ImageView checkImage;
	}
}
