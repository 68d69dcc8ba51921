/*
 * A listener for one player. IJKPlayer calls onPlay, onResume, onStop, onError and onStreamOver;
 * it never calls onPlayUpdate or onMusicInfo.
 */
package com.iflytek.audioplayer;

/** What a player tells its listener. Times are in milliseconds. */
public interface PlayerEvents {
	void onPlay();

	void onPlayUpdate(float cur, float duration);

	void onStop(boolean isUserStop);

	/**
	 * IJKPlayer passes MediaPlayer's what code here, or -1 when the source can't be set.
	 */
	void onError(int error);

	/** The stream has ended (bCompleted) or was left before its end. */
	void onStreamOver(String uri, boolean bCompleted);

	void onMusicInfo(String uri, String quality, String bitrate, String format);

	void onResume();
}
