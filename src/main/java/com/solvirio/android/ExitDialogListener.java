/*
 * Confirm handler for LoginActivity's leave dialog. Every tracked activity is cleared through the
 * application, then the login screen finishes itself. Cancelling does nothing.
 */
package com.solvirio.android;

import com.iflytek.app.BaseApplication;
import com.iflytek.vbox.dialog.MyDialog;

/** LoginActivity's leave dialog: confirming closes every screen of the app. */
class ExitDialogListener implements MyDialog.DialogListener {
    private final LoginActivity activity;

    ExitDialogListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void clickCommit() {
        BaseApplication.getAppInstance().clearAllActivity();
        activity.finish();
    }

    @Override
    public void clickCancel() {
    }
}
