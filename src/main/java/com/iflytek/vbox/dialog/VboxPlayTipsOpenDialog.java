/*
 * One-button notice dialog: onCreate inflates the layout and binds the title text and the confirm
 * button, and initData fills their texts. initData needs those views, so it must be called after
 * show(). A confirm click calls the optional listener's clickCommit and then dismisses the dialog.
 */
package com.iflytek.vbox.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvirio.android.R;

public class VboxPlayTipsOpenDialog extends AlertDialog implements View.OnClickListener
{

    private TextView mContentTv;

    private Button mCommitBtn;

    private ResetDialogListener dialogListener;

    public void addListener(ResetDialogListener listener)
    {
        dialogListener = listener;
    }

    public VboxPlayTipsOpenDialog(Context context)
    {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vbox_palytips_open_dialog_layout);
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView()
    {
        mCommitBtn = (Button)findViewById(R.id.reset_yes_btn);
        mCommitBtn.setOnClickListener(this);
        mContentTv = (TextView)findViewById(R.id.reset_title);
    }

    /**
     * Views are found in onCreate, so this must run after the dialog has been shown.
     */
    public void initData(String title, String ok)
    {
        mContentTv.setText(title);
        mCommitBtn.setText(ok);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The listener is optional; the dialog is dismissed whether or not one was set.
            case R.id.reset_yes_btn:
                if (dialogListener != null)
                {
                    dialogListener.clickCommit();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface ResetDialogListener
    {
        void clickCommit();
    }
}
