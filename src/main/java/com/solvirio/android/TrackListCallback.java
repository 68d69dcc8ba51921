/*
 * Fills AddToPlayListActivity from one page of the user's song lists. A first page clears
 * loadedItems, a page's lists are added, merged and reordered, and the adapter is told. A failure
 * shows a network toast, and onHttpFinish resets the dialog, the refresh and the loading state.
 */
package com.solvirio.android;

import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.network.http.HttpRequester;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistinfo;
import com.iflytek.vbox.embedded.network.http.entity.response.PlaylistListResponse;

import java.util.List;

/** Takes a page of the user's song lists into AddToPlayListActivity's list. */
class TrackListCallback implements HttpRequester.ResponseCallback<PlaylistListResponse> {
    private final AddToPlayListActivity activity;

    TrackListCallback(AddToPlayListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(PlaylistListResponse result) {
        // A missing level at any point in the answer gives a null page.
        List<Playlistinfo> page = result == null || result.playlistinfos == null ? null : result.playlistinfos.playlistinfo;
        // Offset 0 marks a first page, so loadedItems starts over even when the page is null.
        if (activity.offset == 0) {
            activity.loadedItems.clear();
        }
        // A null page adds nothing, and the adapter is still notified below.
        if (page != null) {
            activity.loadedItems.addAll(page);
            AddToPlayListActivity.mergePlaylists(activity, page);
            // The move runs after the merge, so it works on the merged lists.
            AddToPlayListActivity.movePinnedToTop(activity);
        }
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed(int code) {
        ToastUtil.toast(activity.getString(R.string.request_net_error));
    }

    @Override
    public void onHttpFinish() {
        // The cleanup lives here rather than in onSuccess or onFailed, so both paths share it.
        activity.dismissWaitingDialog();
        activity.listView.onRefreshComplete();
        AddToPlayListActivity.resetLoading(activity);
    }
}
