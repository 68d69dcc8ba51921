/*
 * Edits a text of up to 200 characters and hands it back to the caller under "alarm_ring_diy" when
 * it is not blank. Input filters reject text matching emojiFilter's pattern and cap the length. A
 * TextWatcher keeps a live character count, and any text passed in under the same key is shown for
 * editing.
 */
package com.solvirio.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * DIY Prompt Tone
 */
public class AlarmRingDIYActivity extends BaseActivity implements
        View.OnClickListener {

    private EditText contentEdit;
    private TextView countText;

    /**
     * Holds the text passed in, and later the text being submitted; both directions use the key
     * "alarm_ring_diy".
     */
    private String diyText;

    InputFilter emojiFilter = new InputFilter() {
        // If the inserted text contains any character matching this pattern, the whole insertion
        // is dropped by returning an empty string. Returning null keeps the insertion as typed, so
        // a paste containing one match inserts nothing.
        Pattern pattern = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = pattern.matcher(source);
            if (emojiMatcher.find()) {
                return "";
            }
            return null;
        }

    };


    private TextWatcher textWatcher = new TextWatcher() {
        String lastText;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Captures the full text after each change, so afterTextChanged can show its length
            // next to the 200 limit through the format string.
            lastText = contentEdit.getText().toString();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            countText.setText(String.format(getResources().getString(R.string.oneinput_dialog_edit_num), lastText.length(), 200));

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_ring_diy);
        contentEdit = (EditText) findViewById(R.id.edit);
        InputFilter[] filters = {emojiFilter, new InputFilter.LengthFilter(200)};
        contentEdit.setFilters(filters);
        countText = (TextView) findViewById(R.id.num);
        // The watcher is added before the initial setText, so the count is also shown for text
        // passed in by the caller.
        contentEdit.addTextChangedListener(textWatcher);


        diyText = getIntent().getStringExtra("alarm_ring_diy");
        if (StringUtil.isNotBlank(diyText)) {
            contentEdit.setText(diyText);
        }

        findViewById(R.id.base_back).setOnClickListener(this);
        findViewById(R.id.base_title_opera).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back:
                finish();
                break;
            case R.id.base_title_opera:
                submitDiyText();
                break;
            default:
                break;
        }

    }


    private void submitDiyText() {
        diyText = contentEdit.getText().toString();
        // Blank text is refused with a toast and the screen stays open. Back finishes without
        // setting a result, which the caller treats as cancelled.
        if (StringUtil.isNotBlank(diyText)) {
            Intent intent = new Intent();
            intent.putExtra("alarm_ring_diy", contentEdit.getText().toString());
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            ToastUtil.toast(R.string.content_is_empty);
        }
    }

}
