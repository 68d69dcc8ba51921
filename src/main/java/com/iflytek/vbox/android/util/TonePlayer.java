/*
 * Starts a looping playback of one asset file.
 */
package com.iflytek.vbox.android.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/** Plays an asset sound over and over (the sound-wave set-up tone). */
public class TonePlayer {

	/** The started player, null when the asset can't be played. */
	public static MediaPlayer loopPlay(Context context, String assetPath) {
		// The caller owns the returned player and has to stop and release it to end the loop.
		MediaPlayer player = new MediaPlayer();
		try {
			AssetFileDescriptor fd = context.getAssets().openFd(assetPath);
			player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			// The descriptor is closed once the data source is set; the player is only prepared
			// after that.
			fd.close();
			// Looping is set before prepare and start, so the sound repeats from its very first
			// play.
			player.setLooping(true);
			player.prepare();
			player.start();
			return player;
		} catch (Exception e) {
			// On any failure, such as a missing asset or an unplayable format, the player is
			// released here and nothing is returned for the caller to free.
			player.release();
			return null;
		}
	}
}
