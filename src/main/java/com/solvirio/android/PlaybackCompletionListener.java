/*
 * Moves DanceStateStepThree's clip sequence forward when a clip finishes, through the activity's
 * handler, until the list runs out.
 */
package com.solvirio.android;

import android.media.MediaPlayer;

import com.iflytek.vbox.android.pojo.SoundClip;

/** A dance clip ended: the next one is played, and after the last the player stops. */
class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    private final DanceStateStepThree activity;
    private final SoundClip clip;

    PlaybackCompletionListener(DanceStateStepThree activity, SoundClip clip) {
        this.activity = activity;
        this.clip = clip;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The next index comes from the finished clip's place in audioItems, not from
        // currentIndex. Example: the clip at index 2 of 4 gives 3, which is played next. A clip no
        // longer in the list gives -1 + 1 = 0.
        activity.currentIndex = activity.audioItems.indexOf(clip) + 1;
        if (activity.currentIndex < activity.audioItems.size()) {
            // Playback is posted to the handler rather than started here; PlaybackHandlerCallback
            // picks it up.
            activity.handler.sendEmptyMessage(DanceStateStepThree.PLAYBACK_PLAY);
        } else {
            activity.playing = true;
            activity.stopPlayback();
        }
    }
}
