/*
 * Reacts only to media-button broadcasts while the headset is the chosen speaker, acting on key
 * release, and drives ExoCachePlayerController directly.
 */
package com.iflytek.vbox.embedded.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.iflytek.vbox.embedded.player.ExoCachePlayerController;

/**
 * The media buttons of a Bluetooth headset while it is the chosen speaker: play/pause toggles the
 * phone's playback, next and previous change the song.
 */
public class MusicIntentReceiver extends BroadcastReceiver {
	/**
	 * Passed with next and previous as the source of the song change.
	 */
	private static final String SRC = "headset_button";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())
				|| !BlueConnectController.getInstance().mIsSelectBlueHeadset) {
			return;
		}
		KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		// Only the release is acted on, so one press, which sends down and then up, acts once.
		if (event == null || event.getAction() != KeyEvent.ACTION_UP) {
			return;
		}
		ExoCachePlayerController player = ExoCachePlayerController.getInstance();
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
		// The single headset button counts as play/pause; which way it goes follows the player's
		// mIsPlaying flag at that moment.
		case KeyEvent.KEYCODE_HEADSETHOOK:
			if (player.mIsPlaying) {
				player.pause();
			} else {
				player.play();
			}
			break;
		case KeyEvent.KEYCODE_MEDIA_PLAY:
			player.play();
			break;
		case KeyEvent.KEYCODE_MEDIA_PAUSE:
			player.pause();
			break;
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			player.nextSong(SRC);
			break;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			player.preSong(SRC);
			break;
		default:
			break;
		}
	}
}
