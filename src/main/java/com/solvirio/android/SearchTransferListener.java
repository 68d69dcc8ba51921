/*
 * Receives data decoded from sound and hands it to the search page as deviceId, with bindMode set
 * to false, through the FOUND message.
 */
package com.solvirio.android;

import com.iflytek.utils.soundwavetransfer.SoundWaveTransfer;

/** A speaker that is not on the network yet sends its id as sound: the page offers to link it. */
class SearchTransferListener implements SoundWaveTransfer.TransferListener {
	private final SoundInteractionSearchActivity activity;

	SearchTransferListener(SoundInteractionSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onReceived(String data) {
		// Both fields are set before the message is sent, so showFoundVbox later reads these
		// values rather than an earlier speaker's.
		activity.deviceId = data;
		activity.bindMode = false;
		activity.handler.sendEmptyMessage(SearchHandlerCallback.FOUND);
	}

	@Override
	public void onStop() {
	}
}
