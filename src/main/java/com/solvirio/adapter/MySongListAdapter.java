/*
 * Backs a list of playlist songs that switches between a plain view and an edit view with
 * checkboxes and an optional sort handle. getView binds each row and attaches a checkbox listener
 * that keeps two selection lists: every checked song, and the checked songs flagged offline. The
 * offline list is only filled when the device query reports no VIP or a low version. The checkbox
 * listener, selectAll and clearSelection each report both counts to the optional
 * SelectionChangeListener. The songs list is kept by reference, so removeSong and insertSong
 * change the list passed to the constructor or to setSongs.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistres;
import com.solvirio.android.R;

import java.util.ArrayList;
import java.util.List;

public class MySongListAdapter extends BaseAdapter {
	
	/**
	 * Gets the total number of selected songs and, of those, how many have isoffline "1"; the
	 * second count only grows while the device is not VIP or is a low version.
	 */
	public interface SelectionChangeListener {
		void onSelectionChanged(int selectedSongCount, int offlineSongCount);
	}
	
	private Context context;
	private List<Playlistres> songs;
	/**
	 * Songs whose checkbox is checked; contains and remove match songs through Playlistres.equals.
	 */
	private List<Playlistres> selectedSongs;
	/**
	 * Subset of selectedSongs with isoffline "1"; every path that clears or unchecks selectedSongs
	 * does the same here.
	 */
	private List<Playlistres> offlineSelected;
	/**
	 * Shared across getView calls; it only holds the holder of the row currently being bound.
	 */
	private MySongListHolder viewHolder = null;
	private boolean editMode = false;
	private boolean showSortIcon = false;
	private SelectionChangeListener selectionListener;
	private int grayColor;
	private int highlightColor;
	
	public MySongListAdapter(Context context, List<Playlistres> songs, boolean editMode, boolean showSortIcon) {
		this.context = context;
		this.songs = songs;
		this.editMode = editMode;
		this.selectedSongs = new ArrayList<Playlistres>();
		this.offlineSelected = new ArrayList<Playlistres>();
		this.showSortIcon = showSortIcon;
		// Colors are resolved once: gray for offline songs and the highlight color for the rest.
		grayColor = this.context.getResources().getColor(R.color.text_color_b1b1b1);
		highlightColor = this.context.getResources().getColor(R.color.list_item_song_seletor);
	}
	
	public void setSelectionListener(SelectionChangeListener listener) {
		this.selectionListener = listener;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_songlist, null);
			viewHolder = new MySongListHolder();
			viewHolder.coverImage = (ImageView) convertView.findViewById(R.id.my_songlist_item_img);
			viewHolder.numText = (TextView) convertView.findViewById(R.id.my_songlist_item_numtv);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.my_songlist_item_nametv);
			viewHolder.divider = convertView.findViewById(R.id.item_my_line);
			viewHolder.arrowImage = (ImageView) convertView.findViewById(R.id.songlist_item_rigth_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MySongListHolder) convertView.getTag();
		}
		// The checkbox is looked up on every bind instead of being kept in the holder.
		CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.my_songlist_item_radiobutton);
		if (editMode) {
			checkBox.setVisibility(View.VISIBLE);
			viewHolder.divider.setVisibility(View.GONE);
            viewHolder.coverImage.setImageResource(R.drawable.newsonglist_icon);
            // numText shows the singer name here.
            viewHolder.numText.setText(songs.get(position).singername);
            viewHolder.titleText.setText(songs.get(position).songname);
            String isoffline = songs.get(position).isoffline;
            // VIP on a non-low version highlights every song; otherwise isoffline "1" turns the
            // text gray, e.g. a non-VIP device with isoffline "1" shows both texts gray.
            if (QueryVboxDeviceInfoMgr.getInstance().isVip() && !QueryVboxDeviceInfoMgr.getInstance().isLowVersion()) {
                viewHolder.numText.setTextColor(highlightColor);
                viewHolder.titleText.setTextColor(highlightColor);
            } else if ("1".equals(isoffline)) {
				viewHolder.numText.setTextColor(grayColor);
				viewHolder.titleText.setTextColor(grayColor);
			} else {
                viewHolder.numText.setTextColor(highlightColor);
                viewHolder.titleText.setTextColor(highlightColor);
            }
			// The song is stored on the checkbox so the listener finds the right song even after
			// the row view is recycled for another position.
			checkBox.setTag(songs.get(position));
			viewHolder.arrowImage.setImageResource(R.drawable.pull_sort_button);
			if (!showSortIcon) {
			    viewHolder.arrowImage.setVisibility(View.INVISIBLE);
			}
			
			// The previous binding's listener is still attached and already reads this row's song
			// from the tag. Because the new checked state matches selectedSongs, any callback this
			// fires leaves both lists unchanged and only reports the counts.
			if (selectedSongs.contains(songs.get(position))) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
		} else {
			checkBox.setVisibility(View.GONE);
			viewHolder.coverImage.setImageResource(R.drawable.newsonglist_icon);
			viewHolder.numText.setText(songs.get(position).singername);
			viewHolder.titleText.setText(songs.get(position).songname);
			if (QueryVboxDeviceInfoMgr.getInstance().isVip() && !QueryVboxDeviceInfoMgr.getInstance().isLowVersion()) {
				viewHolder.numText.setTextColor(highlightColor);
				viewHolder.titleText.setTextColor(highlightColor);
			} else if ("1".equals(songs.get(position).isoffline)) {
                viewHolder.numText.setTextColor(grayColor);
				viewHolder.titleText.setTextColor(grayColor);
			} else {
				viewHolder.numText.setTextColor(highlightColor);
				viewHolder.titleText.setTextColor(highlightColor);
			}
			
            viewHolder.arrowImage.setVisibility(View.INVISIBLE);
		}
		
        // The cover image is hidden in both modes after its resource is set.
        viewHolder.coverImage.setVisibility(View.GONE);
	    
		
		// A new listener is attached on each bind; it takes the song from the tag and does not
		// capture position.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Playlistres song = (Playlistres) buttonView.getTag();
				if (isChecked) {
					// Prevents duplicates when setChecked fires again for a song that is already
					// selected.
					if (!selectedSongs.contains(song)) {
						selectedSongs.add(song);
						if (!QueryVboxDeviceInfoMgr.getInstance().isVip() || QueryVboxDeviceInfoMgr.getInstance().isLowVersion()) {
							if ("1".equals(song.isoffline)) {
								offlineSelected.add(song);
							}
						}
					}
				} else {
					// Unchecking removes the song from both lists; removing a song that is not in
					// a list does nothing.
					selectedSongs.remove(song);
					offlineSelected.remove(song);
				}
				if (selectionListener != null) {
					selectionListener.onSelectionChanged(selectedSongs.size(), offlineSelected.size());
				}
			}
		});
		return convertView;
	}

	class MySongListHolder {
		TextView titleText;
		TextView numText;
		ImageView coverImage;
		ImageView arrowImage;
		View divider;
	}
	
	/**
	 * Removes the first song equal to the argument and redraws; the selection lists are not
	 * changed.
	 */
	public void removeSong(Playlistres song) {
		songs.remove(song);
		notifyDataSetChanged();
	}
	
	/**
	 * position must be between 0 and size, or List.add throws IndexOutOfBoundsException.
	 */
	public void insertSong(Playlistres song, int position) {
		songs.add(position, song);
		notifyDataSetChanged();
	}
	
	public List<Playlistres> getSongs() {
		return songs;
	}
	
	public List<Playlistres> getSelectedSongs() {
		return selectedSongs;
	}
	
	/**
	 * Selects every song; offline songs are counted before the listener is told, so it sees the
	 * offline count.
	 */
	public void selectAll() {
		// Both lists are cleared first so that repeated calls do not duplicate entries.
		selectedSongs.clear();
		offlineSelected.clear();
		selectedSongs.addAll(songs);
		notifyDataSetChanged();
		if (!QueryVboxDeviceInfoMgr.getInstance().isVip() || QueryVboxDeviceInfoMgr.getInstance().isLowVersion()) {
			for(int index = 0; index < songs.size(); index++) {
				if ("1".equals(songs.get(index).isoffline)) {
					offlineSelected.add(songs.get(index));
				}
			}	
		}
		if (selectionListener != null) {
			selectionListener.onSelectionChanged(selectedSongs.size(), offlineSelected.size());
		}
		
	}
	
	public void clearSelection() {
		selectedSongs.clear();
		offlineSelected.clear();
		notifyDataSetChanged();
		if (selectionListener != null) {
			selectionListener.onSelectionChanged(selectedSongs.size(), offlineSelected.size());
		}
	}
	
	/**
	 * Only compares sizes; e.g. 5 songs with 5 selected gives true, and an empty list with nothing
	 * selected also gives true.
	 */
	public boolean isAllSelected() {
		return songs.size() == selectedSongs.size();
	}
	
	/**
	 * Swaps in the new list without clearing the selection lists.
	 */
	public void setSongs(List<Playlistres> songs) {
		this.songs = songs;
		notifyDataSetChanged();
	}
}
