/*
 * Turns an online report into a found-speaker message for SoundInteractionSearchActivity. The
 * serial becomes deviceId, bindMode is set to true, and FOUND goes to the handler.
 */
package com.solvirio.android;

import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;

/** A speaker that comes online while the page searches is offered for binding. */
class SearchCloudListener extends CloudCmdManager.CloudListener {
	private final SoundInteractionSearchActivity activity;

	SearchCloudListener(SoundInteractionSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onlineChanged(String serial, boolean online) {
		// Offline reports are ignored and leave deviceId as it was.
		if (online) {
			activity.deviceId = serial;
			activity.bindMode = true;
			activity.handler.sendEmptyMessage(SearchHandlerCallback.FOUND);
		}
	}
}
