/*
 * Fixes PlaylistAdapter2's two flags to false and true for this page. Everything else is
 * inherited.
 */
package com.solvirio.adapter;

import android.content.Context;

import com.iflytek.vbox.embedded.network.http.entity.response.Playlistinfo;

import java.util.List;

/** More song lists of a column: the rows of PlaylistAdapter2, with their arrows, not editable. */
public class PlaylistMoreAdapter extends PlaylistAdapter2 {

	public PlaylistMoreAdapter(Context context, List<Playlistinfo> playlists) {
		super(context, playlists, false, true);
	}
}
