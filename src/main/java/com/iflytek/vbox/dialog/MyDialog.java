/*
 * Two-button confirm dialog that shows a message and reports the choice to an optional
 * DialogListener before closing. The constructors only store strings; onCreate applies them to the
 * inflated views and keeps the layout's default button labels when a custom label is null or
 * blank.
 */
package com.iflytek.vbox.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.utils.string.StringUtil;
import com.solvirio.android.R;

public class MyDialog extends AlertDialog implements View.OnClickListener {
    private Context mContext;
    private Button mCommitTv;
    private Button mCancelTv;
    private TextView mTitleTv;
    private DialogListener mDialogListener;
    private String mTitle;
    private String mCancelString;
    private String mOkString;

    public void addListener(DialogListener listener) {
        mDialogListener = listener;
    }

    /**
     * This form leaves both button labels unset, so the layout's own labels are shown.
     */
    public MyDialog(Context context, String message) {
        super(context);
        mContext = context;
        mTitle = message;
    }

    public MyDialog(Context context, String message, String cancelString, String okString) {
        super(context);
        mContext = context;
        mTitle = message;
        mCancelString = cancelString;
        mOkString = okString;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_dialog_layout);
        mTitleTv = (TextView) findViewById(R.id.dialog_mesg_tv);
        mTitleTv.setText(mTitle);

        mCancelTv = (Button) findViewById(R.id.stand_on_bt);
        if (StringUtil.isNotBlank(mCancelString)) {
            mCancelTv.setText(mCancelString);
        }
        mCancelTv.setOnClickListener(this);
        mCommitTv = (Button) findViewById(R.id.leave_out_bt);
        if (StringUtil.isNotBlank(mOkString)) {
            mCommitTv.setText(mOkString);
        }
        mCommitTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stand_on_bt:
                if (mDialogListener != null) {
                    mDialogListener.clickCancel();
                }
                // The listener runs first and may already have dismissed the dialog, so dismiss is
                // called only while it is still showing.
                if (isShowing()) {
                    this.dismiss();
                }
                break;
            case R.id.leave_out_bt:
                if (mDialogListener != null) {
                    mDialogListener.clickCommit();
                }
                if (isShowing()) {
                    dismiss();
                }
                break;
        }
    }

    /**
     * clickCommit answers the leave_out_bt button and clickCancel the stand_on_bt button; each is
     * called before the dialog closes.
     */
    public interface DialogListener {
        void clickCommit();

        void clickCancel();
    }
}
