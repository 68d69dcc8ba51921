/*
 * Passes clickListener to MyDialog only when show is called, so it must be assigned before then; a
 * later assignment is not seen.
 */
package com.iflytek.vbox.dialog;

import android.content.Context;

/** A message with a cancel and an OK button; clickListener, set before show, hears which was tapped. */
public class MessageDialog extends MyDialog {
	public DialogListener clickListener;

	public MessageDialog(Context context, String message, String cancelString, String okString) {
		super(context, message, cancelString, okString);
	}

	@Override
	public void show() {
		addListener(clickListener);
		super.show();
	}
}
