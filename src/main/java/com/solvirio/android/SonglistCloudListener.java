/*
 * Updates MySonglistFragment's local song list count when the speaker answers with its local list.
 */
package com.solvirio.android;

import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;

import java.util.List;

/** Shows how many local song lists the speaker holds, as its answer to getlocalsonglist says. */
class SonglistCloudListener extends DefaultICloundCmdListener {
    private final MySonglistFragment fragment;

    SonglistCloudListener(MySonglistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLocalList(final List<String> list) {
        // The base listener receives the list first, before the fragment is updated.
        super.onLocalList(list);
        // Told on the channel's thread: the count is shown on the main thread.
        if (fragment.getActivity() == null) {
            // A fragment that is not attached to an activity has no UI thread to post to, so the
            // answer is dropped.
            return;
        }
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null list counts as 0. The count is kept in localSongCount as well as shown in
                // the formatted text.
                fragment.localSongCount = list == null ? 0 : list.size();
                fragment.localCountNumText.setText(String.format(fragment.getString(R.string.local_songlist_name),
                        fragment.localSongCount, ChatApplication.maxRetry));
            }
        });
    }
}
