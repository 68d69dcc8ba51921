/*
 * Keeps DanceEnterWifiActivity's connect button in step with its fields. Each edit of the password
 * checks again whether both the password and wifiNameInput hold something other than blanks.
 */
package com.solvirio.android;

import android.text.Editable;
import android.text.TextWatcher;

import com.iflytek.utils.string.StringUtil;

/** The dance guide's password watcher: connect is enabled only while the text and the Wi-Fi name are not blank. */
class PasswordTextWatcher2 implements TextWatcher {
    private final DanceEnterWifiActivity activity;

    PasswordTextWatcher2(DanceEnterWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The Wi-Fi name is read as it stands at each password edit. Example: a password "1234"
        // with a name of "  " trims to empty, so the button stays disabled.
        activity.enterWifiButton.setEnabled(StringUtil.isNotBlank(s)
                && StringUtil.isNotBlank(activity.wifiNameInput.getText().toString().trim()));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
