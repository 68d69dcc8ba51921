/*
 * Reacts to the buttons of a login message dialog. Commit opens BackPasswordActivity on the page
 * held in extra; cancel does nothing.
 */
package com.solvirio.android;

import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.vbox.dialog.MessageDialog;
import com.iflytek.vbox.dialog.MyDialog;

/** LoginActivity's message dialog (it closes itself): OK opens the page extra names, if any. */
class MessageDialogListener implements MyDialog.DialogListener {
    private final LoginActivity activity;
    private final String extra;

    MessageDialogListener(LoginActivity activity, MessageDialog dialog, String extra) {
        this.activity = activity;
        this.extra = extra;
    }

    @Override
    public void clickCommit() {
        // A null or empty extra means there is no page, so OK only closes the dialog. Otherwise
        // the page is passed as html_url, with html_canback set to true.
        if (!TextUtils.isEmpty(extra)) {
            Intent intent = new Intent(activity, BackPasswordActivity.class);
            intent.putExtra("html_url", extra);
            intent.putExtra("html_canback", true);
            activity.startActivity(intent);
        }
    }

    @Override
    public void clickCancel() {
    }
}
