/*
 * Moves APLinknetTwo's progress wheel forward one step each second by posting itself again.
 */
package com.solvirio.android;

/** The access-point page's progress wheel: one step a second. */
class ProgressStartTask implements Runnable {
    private final APLinknetTwo activity;

    ProgressStartTask(APLinknetTwo activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressStep++;
        // The wheel shows progressSpeed times the step count. Example: a speed of 2.5 at step 4
        // shows 10.
        activity.progressWheel.setProgress((int) (activity.progressSpeed * activity.progressStep));
        // The repost has no condition, so the loop stops only when this runnable is removed from
        // the handler.
        activity.handler.postDelayed(this, 1000);
    }
}
