/*
 * Records the password field's length on LoginActivity after every edit, then asks LoginActivity
 * to decide again whether the login button is on.
 */
package com.solvirio.android;

import android.text.Editable;
import android.text.TextWatcher;

/** LoginActivity's password field: keeps its length and the login button's state. */
class PasswordWatcher implements TextWatcher {
    private final LoginActivity activity;

    PasswordWatcher(LoginActivity activity) {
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
        // afterTextChanged sees the finished text, so passwordLength is current when
        // updateLoginButton runs; UserNameWatcher supplies the other length.
        activity.passwordLength = s.length();
        LoginActivity.updateLoginButton(activity);
    }
}
