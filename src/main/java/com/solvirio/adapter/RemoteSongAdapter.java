/*
 * Lists remote songs as rows showing the song name and the singer name. The row layout also holds
 * an index view and a show-window icon, and each bind hides both of them, so only the two text
 * fields stay visible. Rows are reused through a holder stored in each view's tag.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.vbox.embedded.player.model.RemoteSong;
import com.solvirio.android.R;

import java.util.List;

public class RemoteSongAdapter extends BaseAdapter{
	private Context context ;
	private List<RemoteSong> songs ;
	private SongHolder holder = null ;
	private LayoutInflater inflater ;
	public RemoteSongAdapter(Context context,List<RemoteSong> songs){
		this.context = context ;
		this.songs = songs ;
		inflater = LayoutInflater.from(this.context) ;
	}
	@Override
	public int getCount() {
		// The size is read directly, so the list given to the constructor must not be null.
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
		if(convertView == null){
			holder = new SongHolder() ;
			convertView = inflater.inflate(R.layout.music_songlist_item_layout, null) ;
			holder.title = (TextView) convertView.findViewById(R.id.song_name) ;
			holder.index = (TextView) convertView.findViewById(R.id.song_index) ;
			holder.singer = (TextView) convertView.findViewById(R.id.singer_name) ;
			holder.showWindow = (ImageView) convertView.findViewById(R.id.songlist_showwindow) ;			
			convertView.setTag(holder);
		}else{
			holder = (SongHolder) convertView.getTag() ;
		}
		
		RemoteSong song = songs.get(position) ;
		// Hidden on every bind, not only on inflation, so each recycled row ends up in the same
		// state.
		holder.index.setVisibility(View.GONE) ;
		holder.index.setVisibility(View.GONE) ;
		holder.title.setText(song.songName) ;
		holder.singer.setText(song.singerName) ;
		holder.showWindow.setVisibility(View.GONE) ;
		
		return convertView;
	}
	
	class SongHolder{
		TextView index ;
		TextView title ;
		TextView singer ;
		ImageView showWindow ;
	}

}
