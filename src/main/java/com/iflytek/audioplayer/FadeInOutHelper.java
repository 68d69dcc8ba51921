/*
 * Ramps a player's volume in 100 integer steps on a daemon Timer, one step every 3 ms across the
 * 300 ms fade, mapping each step to a gain from 0 to 1 on a log curve. Fade-in and fade-out cancel
 * each other by clearing the other's volatile flag, and a running timer task checks its flag every
 * tick and stops itself once the flag is cleared or the end volume is reached. A fade-out can
 * carry an action that runs on the timer thread when volume hits 0.
 */
package com.iflytek.audioplayer;

import java.util.Timer;
import java.util.TimerTask;

public class FadeInOutHelper {
    private static final float FLOAT_VOLUME_MAX = 1.0f;

    private static final float FLOAT_VOLUME_MIN = 0f;

    private static final int FADE_DURATION = 300;

    private static final int INT_VOLUME_MAX = 100;

    private static final int INT_VOLUME_MIN = 0;

    private PlayerImpl mPlayer;

    private int mVolume;

    private volatile boolean mIsFadeIn = false;

    private volatile boolean mIsFadeOut = false;

    public void attach(PlayerImpl player) {
        mPlayer = player;
        // Starts at 50, so the first fadeIn or fadeOut is not skipped by the already-at-limit
        // checks.
        mVolume = (INT_VOLUME_MAX - INT_VOLUME_MIN) / 2;
    }

    /**
     * Cancelling only clears the flags; any running timer stops itself on its next tick.
     */
    public void detach() {
        cancelFadeInTimer();
        cancelFadeOutTimer();
        mPlayer = null;
    }

    /**
     * Ignored while a fade-in is running, so play and onPlay calling it back to back start one
     * ramp.
     */
    public void fadeIn() {
        if (!mIsFadeIn) {
            fadeIn(FADE_DURATION);
        }
    }

    public void fadeOut(Runnable action) {
        if (!mIsFadeOut) {
            fadeOut(FADE_DURATION, action);
        }
    }

    private void fadeIn(final int duration) {
        cancelFadeOutTimer();
        // At full volume after a finished fade-in nothing restarts; a fade-out first has to move
        // the volume off 100.
        if (mVolume == INT_VOLUME_MAX) {
            return;
        }
        if (duration > 0) {
            mVolume = 0;
        } else {
            mVolume = INT_VOLUME_MAX;
        }
        if (duration > 0) {
            final Timer timer = new Timer(true);
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (mIsFadeIn) {
                        updateVolume(1);
                    }
                    if (mVolume == INT_VOLUME_MAX || !mIsFadeIn) {
                        timer.cancel();
                        timer.purge();
                        mIsFadeIn = false;
                    }
                }
            };


            // 300 / 100 gives a 3 ms tick, so 100 steps take about 300 ms; a duration below 100 is
            // raised to a 1 ms tick.
            int delay = duration / INT_VOLUME_MAX;
            if (delay == 0) {
                delay = 1;
            }

            mIsFadeIn = true;
            timer.schedule(task, delay, delay);
        }
    }

    private void fadeOut(final int duration, final Runnable action) {
        cancelFadeInTimer();
        // Already silent, so the action runs at once on the caller's thread.
        if (mVolume == INT_VOLUME_MIN) {
            if (action != null) {
                action.run();
            }
            return;
        } else {
            if (duration > 0) {
                mVolume = INT_VOLUME_MAX;
            } else {
                mVolume = INT_VOLUME_MIN;
            }

            if (duration > 0) {
                final Timer timer = new Timer(true);
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        if (mIsFadeOut) {
                            updateVolume(-1);
                        }

                        if (mVolume == INT_VOLUME_MIN || !mIsFadeOut) {
                            timer.cancel();
                            timer.purge();
                            // The action runs only if the fade reached 0 with its flag still set;
                            // if fadeIn or detach cleared the flag, the action is skipped.
                            if (action != null && mIsFadeOut) {
                                action.run();
                            }
                            mIsFadeOut = false;
                        }
                    }
                };


                int delay = duration / INT_VOLUME_MAX;
                if (delay == 0) {
                    delay = 1;
                }

                mIsFadeOut = true;
                timer.schedule(task, delay, delay);
            }
        }
    }


    /**
     * Steps 0, 50, 90 and 99 give gains of 0, about 0.15, 0.5 and 1; at 100 the log of 0 is
     * negative infinity, so the ratio becomes infinite and the clamp turns it into 1. Exceptions
     * from the player's setVolume are ignored.
     */
    private synchronized void updateVolume(int change) {
        mVolume += change;
        if (mVolume < INT_VOLUME_MIN) {
            mVolume = INT_VOLUME_MIN;
        } else if (mVolume > INT_VOLUME_MAX) {
            mVolume = INT_VOLUME_MAX;
        }

        // logarithmic curve from linear step volume to player gain
        float ratio = 1 - (float) Math.log(INT_VOLUME_MAX - mVolume) / (float) Math.log(INT_VOLUME_MAX);

        if (ratio < FLOAT_VOLUME_MIN) {
            ratio = FLOAT_VOLUME_MIN;
        } else if (ratio > FLOAT_VOLUME_MAX) {
            ratio = FLOAT_VOLUME_MAX;
        }

        try {
            if (mPlayer != null) {
                mPlayer.setVolume(ratio, ratio);
            }
        } catch (Exception e) {
        }

    }

    private synchronized void cancelFadeInTimer() {
        mIsFadeIn = false;
    }

    private synchronized void cancelFadeOutTimer() {
        mIsFadeOut = false;
    }

    public boolean isFadeOut() {
        return mIsFadeOut;
    }

    public boolean isFadeIn() {
        return mIsFadeIn;
    }
}
