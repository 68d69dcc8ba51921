/*
 * Each show registers a new relay with MyDialog that forwards a tap to listener and then to
 * callback, skipping whichever is null and reading both fields at tap time. The constructor hands
 * MyDialog the cancel text before the confirm text, the order MyDialog takes them in, so callers
 * give confirm first.
 */
package com.iflytek.vbox.dialog;

import android.content.Context;

/**
 * A question with a confirm and a cancel button. listener and callback, set before show, both hear
 * which button was tapped.
 */
public class ConfirmDialog extends MyDialog {
	public DialogListener listener;
	public DialogListener callback;

	public ConfirmDialog(Context context, String message, String confirmString, String cancelString) {
		super(context, message, cancelString, confirmString);
	}

	@Override
	public void show() {
		addListener(new DialogListener() {
			@Override
			public void clickCommit() {
				if (listener != null) {
					listener.clickCommit();
				}
				if (callback != null) {
					callback.clickCommit();
				}
			}

			@Override
			public void clickCancel() {
				if (listener != null) {
					listener.clickCancel();
				}
				if (callback != null) {
					callback.clickCancel();
				}
			}
		});
		super.show();
	}
}
