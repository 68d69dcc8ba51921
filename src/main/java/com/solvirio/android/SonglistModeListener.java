/*
 * Shows or hides MySonglistFragment's local list entry on every link state change.
 */
package com.solvirio.android;

import android.view.View;

import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;

/** Hides MySonglistFragment's local song list entry while the speaker is reached over a local link. */
class SonglistModeListener implements CloudCmdManager.ILinkStateObserver {
    private final MySonglistFragment fragment;

    SonglistModeListener(MySonglistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLinkStateChange(boolean online) {
        // The layout may not exist yet; the change is then skipped, and nothing here applies it
        // later.
        if (fragment.localLayout != null) {
            // Visibility follows isLocalConnector, not the online argument. INVISIBLE keeps the
            // entry's space in the layout.
            fragment.localLayout.setVisibility(CloudCmdManager.getInstance().isLocalConnector() ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onBindSuccess(boolean isBlueBind) {
    }
}
