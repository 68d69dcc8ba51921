/*
 * Two-button dialog with two modes chosen by the constructor. The one-argument form keeps mIsReset
 * true, and the left button then reports clickCommit while the right one reports clickCancel. The
 * titled form clears mIsReset, and onCreate applies initData(title), which hides the content line,
 * sets fixed button labels and gives each button its usual meaning. Either button calls the
 * optional listener and then dismisses the dialog.
 */
package com.iflytek.vbox.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvirio.android.R;

/**
 * 重置Vbox
 */
@SuppressLint("ResourceAsColor")
public class VboxResetDialog extends AlertDialog implements View.OnClickListener
{

    private TextView mContentTv;

    private TextView mTitleTv;

    private Button mCancelBtn;

    private Button mCommitBtn;

    private ResetDialogListener dialogListener;

    /**
     * True by default; while true, the two buttons' callbacks are swapped, as onClick shows.
     */
    private boolean mIsReset = true;

    private String mTitle;

    public void addListener(ResetDialogListener listener)
    {
        dialogListener = listener;
    }

    public VboxResetDialog(Context context)
    {
        super(context);
    }

    public VboxResetDialog(Context context, String title)
    {
        super(context);
        mIsReset = false;
        // Stored because the views do not exist yet; onCreate applies it once the layout is
        // inflated.
        mTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_dialog_layout);
        initView();
        // Only the titled constructor fills the texts automatically; the other mode needs the
        // four-argument initData after show().
        if (!mIsReset)
        {
            initData(mTitle);
        }
    }

    /**
     * 初始化界面
     */
    private void initView()
    {
        mCancelBtn = (Button)findViewById(R.id.reset_no_btn);
        mCancelBtn.setOnClickListener(this);
        mCommitBtn = (Button)findViewById(R.id.reset_yes_btn);
        mCommitBtn.setOnClickListener(this);
        mTitleTv = (TextView)findViewById(R.id.reset_title);
        mContentTv = (TextView)findViewById(R.id.reset_content);
    }

    public void initData(String title, String content, String cancel, String ok)
    {
        mTitleTv.setText(title);
        mContentTv.setText(content);
        mCancelBtn.setText(cancel);
        mCommitBtn.setText(ok);
    }

    /**
     * Also clears mIsReset, so calling it on a dialog built without a title switches the buttons
     * to their usual meaning.
     */
    public void initData(String title)
    {
        mIsReset = false;
        initData(title, "", "取消", "确定关闭");
        mContentTv.setVisibility(View.GONE);
        mCommitBtn.setTextColor(R.color.playing_blue);
        mCancelBtn.setTextColor(R.color.playing_blue);
    }

    /**
     * Passing true hides the content line and false shows it.
     */
    public void setContenShow(boolean isShow)
    {
        if (isShow)
        {
            mContentTv.setVisibility(View.GONE);
        }
        else
        {
            mContentTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.reset_no_btn:
                if (dialogListener != null)
                {
                    // In reset mode the left button reports clickCommit, and in titled mode it
                    // reports clickCancel.
                    if (mIsReset)
                    {
                        dialogListener.clickCommit();
                    }
                    else
                    {
                        dialogListener.clickCancel();
                    }
                }
                dismiss();
                break;
            case R.id.reset_yes_btn:
                if (dialogListener != null)
                {
                    // The mirror of the left button: clickCancel in reset mode, clickCommit in
                    // titled mode.
                    if (mIsReset)
                    {
                        dialogListener.clickCancel();
                    }
                    else
                    {
                        dialogListener.clickCommit();
                    }
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface ResetDialogListener
    {
        void clickCancel();

        void clickCommit();
    }
}
