/*
 * Dispatches the search page's handler messages to the activity: FOUND shows the found speaker and
 * LINKED opens the link result.
 */
package com.solvirio.android;

import android.os.Handler;
import android.os.Message;

/** The sound-wave search page's messages: a speaker was found (1), or it is linked (2). */
class SearchHandlerCallback implements Handler.Callback {
	static final int FOUND = 1;
	static final int LINKED = 2;

	private final SoundInteractionSearchActivity activity;

	SearchHandlerCallback(SoundInteractionSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == FOUND) {
			activity.showFoundVbox();
		} else if (msg.what == LINKED) {
			activity.startLinkResult();
		}
		// Every message counts as handled, even one with an unknown what, so the Handler's own
		// handleMessage never runs.
		return true;
	}
}
