/*
 * Reposts itself every 1000 ms on the activity's handler, so it keeps running until it is removed
 * from that handler. Each run counts up and flips the tip image's visibility.
 */
package com.solvirio.android;

import android.view.View;

/** The dance guide's second page tip: blinks the tip image once a second. */
class CountdownRunnable implements Runnable {
    private final DanceStateStepTwo activity;

    CountdownRunnable(DanceStateStepTwo activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.counter++;
        activity.blinking = !activity.blinking;
        activity.tipImage.setVisibility(activity.blinking ? View.VISIBLE : View.INVISIBLE);
        activity.handler.postDelayed(this, 1000);
    }
}
