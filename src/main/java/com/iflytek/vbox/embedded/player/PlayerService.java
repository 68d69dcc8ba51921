/*
 * A bound Android service that holds one ExoCachePlayer in a static field, so its instance methods
 * and static controls all reach the same player. newExoCachePlayer has to run before the listener,
 * auto-start, seek or playback calls, because until then they do nothing. onDestroy releases the
 * player.
 */
package com.iflytek.vbox.embedded.player;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.iflytek.audioplayer.ExoCachePlayer;
import com.iflytek.audioplayer.PlayerEvents;

/**
 * Keeps the phone's own player (for a Bluetooth headset) in a service, so playback goes on while
 * the screens change. One stream at a time: newExoCachePlayer replaces it.
 */
public class PlayerService extends Service {
	/** The stream being played, null before the first one. */
	public static ExoCachePlayer mExoCachePlayer;
	private final PlayerBinder binder = new PlayerBinder();

	/**
	 * Returned from onBind so a bound client can call getService and reach this instance directly.
	 */
	public class PlayerBinder extends Binder {
		public PlayerService getService() {
			return PlayerService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		release();
		super.onDestroy();
	}

	/** Replaces the stream with uri (released first). */
	public void newExoCachePlayer(Context context, Handler handler, String uri) {
		// Releasing first frees the previous player before the reference is overwritten; without
		// this the old one would never be released.
		release();
		// A listener or auto-start setting applied to the old player does not carry over; set them
		// again after this call.
		mExoCachePlayer = new ExoCachePlayer(context, handler, uri);
	}

	/**
	 * Each wrapper skips silently when no player exists, so calls made before newExoCachePlayer or
	 * after release are no-ops.
	 */
	public void enableAutoStartPlay(boolean enable) {
		if (mExoCachePlayer != null) {
			mExoCachePlayer.enableAutoStartPlay(enable);
		}
	}

	public void setPlayEventListener(PlayerEvents listener) {
		if (mExoCachePlayer != null) {
			mExoCachePlayer.setPlayEventListener(listener);
		}
	}

	/** To a position in milliseconds. */
	public void seek(float position) {
		if (mExoCachePlayer != null) {
			mExoCachePlayer.seek(position);
		}
	}

	/**
	 * Static, so code without a binding can drive playback, but it acts on whatever player the
	 * service created last.
	 */
	public static void start() {
		if (mExoCachePlayer != null) {
			mExoCachePlayer.start();
		}
	}

	public static void play() {
		if (mExoCachePlayer != null) {
			mExoCachePlayer.play();
		}
	}

	public static void pause() {
		if (mExoCachePlayer != null) {
			mExoCachePlayer.pause();
		}
	}

	public static void stop() {
		if (mExoCachePlayer != null) {
			mExoCachePlayer.stop();
		}
	}

	public static void release() {
		if (mExoCachePlayer != null) {
			mExoCachePlayer.release();
			// Nulling the field turns every later call into a no-op until a new player is built,
			// and keeps release from running twice on the same player.
			mExoCachePlayer = null;
		}
	}
}
