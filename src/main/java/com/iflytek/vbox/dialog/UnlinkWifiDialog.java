/*
 * A CommitDialog whose message and button text come from string resources; its listener interface
 * adds nothing to CommitDialogListener and only gives callers a name.
 */
package com.iflytek.vbox.dialog;

import android.content.Context;

import com.solvirio.android.R;

/** Tells that the phone isn't on Wi-Fi; its one button (to the settings) calls the listener back. */
public class UnlinkWifiDialog extends CommitDialog {

	public interface UnlinkWifiDialogListener extends CommitDialogListener {
	}

	public UnlinkWifiDialog(Context context) {
		super(context, context.getString(R.string.unlink_wifi_tip), context.getString(R.string.go_setting));
	}
}
