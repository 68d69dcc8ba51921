/*
 * Shows SongInfo entries in the shared song-list row layout, hiding the index and show-window
 * views that layout carries. The list given to the constructor is kept and edited in place by
 * setList. The caller's list and the adapter therefore always hold the same songs.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.vbox.embedded.network.http.entity.response.SongInfo;
import com.solvirio.android.R;

import java.util.ArrayList;
import java.util.List;

/** The song list of the music store: each row shows a song's name and singer. */
public class MusicListAdapter extends BaseAdapter {
	private final List<SongInfo> songs;
	private final LayoutInflater inflater;

	public MusicListAdapter(Context context, List<SongInfo> songs) {
		this.songs = songs;
		inflater = LayoutInflater.from(context);
	}

	/** Shows list instead of the songs shown now. */
	public void setList(List<SongInfo> list) {
		// The copy is taken before clearing, so the new items survive even if list shares storage
		// with songs. When list is songs itself, clearing would empty both, so that case only
		// refreshes.
		if (list != songs) {
			List<SongInfo> copy = new ArrayList<SongInfo>(list);
			songs.clear();
			songs.addAll(copy);
		}
		// Runs in both cases, so the view also redraws after in-place edits to songs.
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
			// Inflated with no parent, so the root layout params written in the XML are not
			// applied.
			convertView = inflater.inflate(R.layout.music_songlist_item_layout, null);
			// Hidden only when the row is first inflated. Recycled rows already carry this state.
			convertView.findViewById(R.id.song_index).setVisibility(View.GONE);
			convertView.findViewById(R.id.songlist_showwindow).setVisibility(View.GONE);
		}
		SongInfo song = songs.get(position);
		((TextView) convertView.findViewById(R.id.song_name)).setText(song.songname);
		((TextView) convertView.findViewById(R.id.singer_name)).setText(song.singername);
		return convertView;
	}
}
