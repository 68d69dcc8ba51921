/*
 * Fills MySonglistFragment from one page of the user's song lists. A first page clears songs, the
 * like and local lists update their header counts, and the rest go to mergeSonglists. The
 * fragment's list state and adapter are then refreshed, and onHttpFinish ends the pull-to-refresh.
 */
package com.solvirio.android;

import com.iflytek.vbox.embedded.network.http.HttpRequester;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistinfo;
import com.iflytek.vbox.embedded.network.http.entity.response.PlaylistListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes a page of the user's song lists into MySonglistFragment: the like and local lists go to
 * their header entries, the others into the list.
 */
class SonglistResponseHandler implements HttpRequester.Callback<PlaylistListResponse> {
    private final MySonglistFragment fragment;

    SonglistResponseHandler(MySonglistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(PlaylistListResponse result) {
        // A detached fragment cannot reach its resources, so the page is dropped.
        if (fragment.getActivity() == null) {
            return;
        }
        // Offset 0 marks the first page, so earlier results are dropped; later pages add to them.
        if (fragment.requestOffset == 0) {
            fragment.songs.clear();
        }
        List<Playlistinfo> own = new ArrayList<Playlistinfo>();
        // A missing level at any point in the answer leaves own empty, and the merge and refresh
        // below still run.
        if (result != null && result.playlistinfos != null && result.playlistinfos.playlistinfo != null) {
            for (Playlistinfo list : result.playlistinfos.playlistinfo) {
                // Like and local lists are kept out of own, so they never reach mergeSonglists. If
                // a page holds two of a kind, the later one wins.
                if (list.isLikeList()) {
                    fragment.likeSonglist = list;
                    // rescnt fills the songlist_num text, as the list's count.
                    fragment.likeCountText.setText(fragment.getString(R.string.songlist_num, list.rescnt));
                } else if (list.isLocalList()) {
                    fragment.localSonglist = list;
                    fragment.localCountText.setText(fragment.getString(R.string.songlist_num, list.rescnt));
                } else {
                    own.add(list);
                }
            }
        }
        fragment.mergeSonglists(own);
        fragment.updateControlListState();
        fragment.songlistAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHttpFinish() {
        // Ending the refresh here rather than in onSuccess means it also ends when onSuccess
        // returns early.
        fragment.listView.onRefreshComplete();
    }
}
