/*
 * Enforces input rules on one EditText by removing whitespace, optionally passing the text through
 * Util.FilterStr, and capping its length. onTextChanged builds the cleaned text and stores it in
 * filteredText. If the cleaned text differs from what the field shows, it shows a toast and writes
 * the cleaned text back. afterTextChanged then reads filteredText, trims the text when it is over
 * the limit, and moves the cursor to the end. It depends on TextWatcher calling onTextChanged
 * before afterTextChanged, because filteredText is null until the first onTextChanged call.
 */
package com.solvirio.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;

public class MyTextWatcher implements TextWatcher {
    /**
     * The default of 30 is always replaced by the constructor's count.
     */
    private int mMaxCount = 30;
    private EditText mEditText;
    private String filteredText;
    private int editStart;
    private int editEnd;
    private boolean mFilter = false;
    private boolean blank;

    public MyTextWatcher(int count, EditText editText, boolean filter,
            boolean blank) {
        this.mEditText = editText;
        this.mMaxCount = count;
        this.mFilter = filter;
        this.blank = blank;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String mText = mEditText.getText().toString();
        if (mFilter) {
            // When mFilter is set, blank is ignored: whitespace is stripped first, then FilterStr
            // runs. For example, "a b" becomes "ab" before filtering.
            mText = Util.FilterStr(mText.replaceAll("\\s*", ""));
        }
        else if (blank) {
            // The pattern "\\s*" removes every whitespace character, so "a b c" becomes "abc".
            mText = mText.replaceAll("\\s*", "");
        }
        filteredText = mText;
        // setText fires this watcher again. On that pass the text is already filtered, so it
        // equals filteredText and the loop stops.
        if (!mEditText.getText().toString().equals(filteredText)) {
            ToastUtil.toast("输入字符不合法");
            mEditText.setText(filteredText);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        editStart = filteredText.length();
        editEnd = mEditText.getText().length();

        // Example with mMaxCount 30 and a 31-character result: editStart 30 and editEnd 31 give
        // delete(29, 31), which removes the last two characters.
        if (filteredText.length() > mMaxCount) {
            editable.delete(editStart - 1, editEnd);
            mEditText.setSelection(editStart);
        }
        // Puts the cursor after the cleaned text, so it lands at the end after a rewrite instead
        // of at index 0.
        mEditText.setSelection(filteredText.length());

    }
}
