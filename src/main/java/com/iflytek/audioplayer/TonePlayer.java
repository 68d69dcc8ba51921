/*
 * Fires a one-shot sound through an IJKPlayer whose events are posted on the main looper, and maps
 * both completion and error to one onDone callback.
 */
package com.iflytek.audioplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Plays a short sound (an address or "/android_asset/..." file) once, then runs onDone. */
public class TonePlayer {

	/**
	 * The listener is set before start so it is in place when playback begins, and the returned
	 * player lets the caller stop or release the sound early; onDone may be null.
	 */
	public static PlayerImpl play(Context context, String uri, final Runnable onDone) {
		IJKPlayer player = new IJKPlayer(uri, new Handler(Looper.getMainLooper()));
		player.setPlayEventListener(new PlayerEvents() {
			@Override
			public void onStreamOver(String u, boolean bCompleted) {
				if (onDone != null) {
					onDone.run();
				}
			}

			@Override
			public void onError(int error) {
				if (onDone != null) {
					onDone.run();
				}
			}

			@Override
			public void onPlay() {
			}

			@Override
			public void onPlayUpdate(float cur, float duration) {
			}

			@Override
			public void onStop(boolean isUserStop) {
			}

			@Override
			public void onMusicInfo(String u, String quality, String bitrate, String format) {
			}

			@Override
			public void onResume() {
			}
		});
		player.start();
		return player;
	}
}
