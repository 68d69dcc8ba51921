/*
 * Opens with the "sayToDingdongContent" extra, if any, in the edit field. The title's action
 * button returns the trimmed text under the same key with RESULT_OK. Back finishes without setting
 * a result, so the caller gets RESULT_CANCELED.
 */
package com.solvirio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.vbox.android.util.ToastUtil;
import com.solvirio.android.BaseActivity;
import com.solvirio.android.R;

/**
 * Edits what the user says to the speaker to start a custom conversation; comes in and goes back as
 * "sayToDingdongContent".
 */
public class SayToDingdongActivity extends BaseActivity implements View.OnClickListener {

    private EditText sayEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_say_to_dingdong);
        findViewById(R.id.base_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.base_title)).setText(R.string.calls_say_to_speaker);
        findViewById(R.id.base_title_opera).setOnClickListener(this);
        sayEdit = (EditText) findViewById(R.id.et_say);
        String content = getIntent().getStringExtra("sayToDingdongContent");
        if (!TextUtils.isEmpty(content)) {
            sayEdit.setText(content);
            // Moves the cursor to the end so typing continues after the prefilled text.
            sayEdit.setSelection(content.length());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.base_back) {
            finish();
        } else if (v.getId() == R.id.base_title_opera) {
            String content = sayEdit.getText().toString().trim();
            // Whitespace-only input is empty after trim. The screen stays open with a hint, so an
            // empty phrase is never returned.
            if (content.isEmpty()) {
                ToastUtil.toast(getString(R.string.calls_say_something));
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("sayToDingdongContent", content));
            finish();
        }
    }
}
