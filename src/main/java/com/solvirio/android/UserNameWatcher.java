/*
 * Records the account field's length on LoginActivity after every edit, then asks LoginActivity to
 * decide again whether the login button is on.
 */
package com.solvirio.android;

import android.text.Editable;
import android.text.TextWatcher;

/** LoginActivity's account field: keeps its length and the login button's state. */
class UserNameWatcher implements TextWatcher {
    private final LoginActivity activity;

    UserNameWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // afterTextChanged sees the finished text, so userNameLength is current when
        // updateLoginButton runs; PasswordWatcher supplies the other length.
        activity.userNameLength = s.length();
        LoginActivity.updateLoginButton(activity);
    }
}
