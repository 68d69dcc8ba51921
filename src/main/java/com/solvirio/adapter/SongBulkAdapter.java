/*
 * Fits SonglistBulkAdapter to its screen's names. The count listener is wrapped in a
 * SelectSizeListener. clearSelection and getSelectedSongs hand on to cancelSelectAll and getList.
 */
package com.solvirio.adapter;

import android.content.Context;

import com.iflytek.vbox.embedded.player.model.SongEntity;

import java.util.List;

/** Songs to tick for a batch action: SonglistBulkAdapter under the names its screen uses. */
public class SongBulkAdapter extends SonglistBulkAdapter {

	/** Told how many songs are ticked after each change. */
	public interface OnCountChangedListener {
		void onCountChanged(int count);
	}

	public SongBulkAdapter(Context context, List<SongEntity> songs, final OnCountChangedListener listener) {
		super(context, songs, new SelectSizeListener() {
			@Override
			public void onCheckChaged(int size) {
				listener.onCountChanged(size);
			}
		});
	}

	public void clearSelection() {
		cancelSelectAll();
	}

	/** The ticked songs, in list order. */
	public List<SongEntity> getSelectedSongs() {
		return getList();
	}
}
