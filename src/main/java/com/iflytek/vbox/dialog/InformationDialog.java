/*
 * AlertDialog with a title, a message and a single confirm button whose text the caller sets;
 * pressing it notifies an optional InformationDialogListener and then dismisses.
 */
package com.iflytek.vbox.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvirio.android.R;

public class InformationDialog extends AlertDialog implements View.OnClickListener {
    private Button mCommitBtn;
    private TextView mTitleTv;
    private TextView mContentTv;
    private InformationDialogListener dialogListener;

    public void addListener(InformationDialogListener listener) {
        dialogListener = listener;
    }

    public InformationDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_layout);
        // The views exist only after onCreate, which AlertDialog runs when the dialog is first
        // shown or created.
        initView();
    }

    private void initView() {
        mCommitBtn = (Button) findViewById(R.id.information_yes_btn);
        mCommitBtn.setOnClickListener(this);
        mTitleTv = (TextView) findViewById(R.id.info_title);
        mContentTv = (TextView) findViewById(R.id.info_content);
    }

    /**
     * Call after show(): before onCreate the view fields are null and these setters would throw a
     * NullPointerException.
     */
    public void initData(String title, String content, String committext) {
        mTitleTv.setText(title);
        mContentTv.setText(content);
        mCommitBtn.setText(committext);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.information_yes_btn:
                if (dialogListener != null) {
                    // The listener runs before dismiss, while the dialog is still showing.
                    dialogListener.clickCommit();
                }
                this.dismiss();
                break;
        }
    }

    public interface InformationDialogListener {
        void clickCommit();
    }
}
