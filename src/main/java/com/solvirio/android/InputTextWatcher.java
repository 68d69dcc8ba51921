/*
 * Keeps APLinknetOne's connect button in step with its two fields. Every edit of the watched text
 * checks again whether both that text and wifiNameEdit hold something other than blanks.
 */
package com.solvirio.android;

import android.text.Editable;
import android.text.TextWatcher;

import com.iflytek.utils.string.StringUtil;

/** The access-point page's input watcher: connect is enabled only while the text and the Wi-Fi name are not blank. */
class InputTextWatcher implements TextWatcher {
    private final APLinknetOne activity;

    InputTextWatcher(APLinknetOne activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only edits of the watched field run this check, and the Wi-Fi name is read as it stands
        // at that moment. Example: typed "ab" with a name of " " trims to empty, so connect stays
        // off.
        activity.connectButton.setEnabled(StringUtil.isNotBlank(s)
                && StringUtil.isNotBlank(activity.wifiNameEdit.getText().toString().trim()));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
