/*
 * Plays the clip at DanceStateStepThree's current index when a PLAYBACK_PLAY message arrives.
 */
package com.solvirio.android;

import android.os.Handler;
import android.os.Message;

/** The dance steps' player queue: message 1 plays the clip at the current index. */
class PlaybackHandlerCallback implements Handler.Callback {
    private final DanceStateStepThree activity;

    PlaybackHandlerCallback(DanceStateStepThree activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The index is checked again because the message is handled after it was sent. A message
        // of any other kind, or an index past the end, returns false, so the Handler's own
        // handleMessage runs.
        if (msg.what == DanceStateStepThree.PLAYBACK_PLAY && activity.currentIndex < activity.audioItems.size()) {
            activity.playItem(activity.audioItems.get(activity.currentIndex));
            return true;
        }
        return false;
    }
}
