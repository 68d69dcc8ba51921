/*
 * Binds a list of music items into list rows that show the song name and the singer name, reusing
 * recycled rows through a holder stored in each row's tag.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.vbox.embedded.cloudcmd.MusicItem;
import com.solvirio.android.R;

import java.util.List;

public class SongListAdapter2 extends BaseAdapter{
	private List<MusicItem> songs;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Holds whichever row holder getView touched last; each call reassigns it before reading it,
	 * so it carries nothing from one call to the next.
	 */
	private SongListViewHolder holder = null;
	
	public SongListAdapter2(Context c, List<MusicItem> list){
		context = c;
		songs = list;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return songs.size();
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
		if (convertView == null){
			holder = new SongListViewHolder();
			// The row is inflated with a null parent, so the root's layout attributes are not
			// resolved against the list.
			convertView = inflater.inflate(R.layout.tf_songlist_item_layout, null);
			holder.songNameText = (TextView) convertView.findViewById(R.id.tf_item_song_name);
			holder.singerNameText = (TextView) convertView.findViewById(R.id.tf_item_singer_name);
			convertView.setTag(holder);
		}  else {
			holder = (SongListViewHolder) convertView.getTag();
		}
		// The list is read live here and in getCount, so the caller's list must not shrink below
		// the count the list view last saw.
		MusicItem song = songs.get(position);
		holder.songNameText.setText(song.songname);
		holder.singerNameText.setText(song.singername);
		return convertView;
	}
	
	class SongListViewHolder {
		TextView songNameText;
		TextView singerNameText;
	}

}
