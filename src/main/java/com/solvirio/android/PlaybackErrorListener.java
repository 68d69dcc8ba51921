/*
 * Stops DanceStateStepThree's playback when MediaPlayer reports an error.
 */
package com.solvirio.android;

import android.media.MediaPlayer;

/** A dance clip failed: the player stops and the play button shows again. */
class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    private final DanceStateStepThree activity;

    PlaybackErrorListener(DanceStateStepThree activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        activity.playing = true;
        activity.stopPlayback();
        // Returning true tells MediaPlayer the error is handled, so it does not call the
        // completion listener as well.
        return true;
    }
}
