/*
 * Handles the reply to adding songs to a song list for AddToPlayListActivity. A toast names the
 * list on success or on failure, and the loading state is reset when the request finishes.
 */
package com.solvirio.android;

import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.network.http.HttpRequester;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;

/** Tells how adding the songs to a song list went; the screen closes once they are in. */
class AddToPlaylistCallback implements HttpRequester.ResponseCallback<NullResult> {
    private final AddToPlayListActivity activity;
    private final String playlistName;

    AddToPlaylistCallback(AddToPlayListActivity activity, String playlistId, String playlistName) {
        this.activity = activity;
        this.playlistName = playlistName;
    }

    @Override
    public void onSuccess(NullResult result) {
        // The list name is appended to the string resource, so the toast reads the message
        // followed by the name.
        ToastUtil.toast(activity.getString(R.string.have_add_to_menu) + playlistName);
        // The screen finishes only on success. After a failure the user stays on it.
        activity.finish();
    }

    @Override
    public void onFailed(int code) {
        ToastUtil.toast(activity.getString(R.string.add_to) + playlistName + activity.getString(R.string.failed));
    }

    @Override
    public void onHttpFinish() {
        // Resets the loading state through the activity's static helper once the request has
        // finished.
        AddToPlayListActivity.resetLoading(activity);
    }
}
