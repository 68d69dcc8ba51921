/*
 * Declares the controls of a single-stream player: start prepares the stream, startPlay or
 * auto-start begins playback, pause and play suspend and resume it, and events reach the
 * PlayerEvents listener.
 */
package com.iflytek.audioplayer;

/**
 * A player of one stream. getPlayState: 1 buffering, 2 paused, 3 playing, 4 stopped, 0 otherwise.
 * Times are in milliseconds.
 */
public interface PlayerImpl {
	/** Prepares the stream (and plays it once ready when auto-start is on). */
	void start();

	/** Plays on after a pause. */
	void play();

	void pause();

	void stop();

	void release();

	float getDuration();

	float getProgress();

	boolean seek(float pos);

	int getPlayState();

	void setVolume(float volLeft, float volRight);

	void setPlayEventListener(PlayerEvents listener);

	void enableAutoStartPlay(boolean enable);

	/** Starts playing a prepared stream. */
	void startPlay();
}
