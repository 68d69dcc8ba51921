/*
 * Two-button confirmation dialog with a title, an optional privacy tip and a scrollable bulleted
 * list of items. onCreate inflates the layout and finds the views, so initData works only after
 * the dialog has been shown. A click on either button notifies the optional listener and then
 * dismisses the dialog.
 */
package com.iflytek.vbox.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.utils.string.StringUtil;
import com.solvirio.android.R;

import java.util.List;

public class TwoButtonDescDialog extends AlertDialog implements View.OnClickListener
{

    private TextView mContentTv;

    private LinearLayout mPriDataLayout;

    private TextView mPrivateDataTip;

    private TextView mPrivateDataText;

    private Button mCancelBtn;

    private Button mCommitBtn;

    private Context mContext;

    private OpenUserBizDialogListener dialogListener;

    public void addListener(OpenUserBizDialogListener listener)
    {
        dialogListener = listener;
    }

    public TwoButtonDescDialog(Context context)
    {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vbox_2button_desc_dialog_layout);
        initView();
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
        mContentTv = (TextView)findViewById(R.id.reset_title);
        mPriDataLayout = (LinearLayout)findViewById(R.id.private_data_layout);
        mPrivateDataTip = (TextView)findViewById(R.id.private_data_tip);
        mPrivateDataText = (TextView)findViewById(R.id.private_data_text);
        // Lets the list text scroll inside its own bounds when the items exceed its height.
        mPrivateDataText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * Fills all texts; the views exist only after onCreate has run, so call this after show().
     */
    public void initData(String title, String priDataTip, String ok, String cancel, List<String> dataList)
    {
        mContentTv.setText(title);
        mCancelBtn.setText(cancel);
        mCommitBtn.setText(ok);
        mPrivateDataTip.setText(priDataTip);
        // A null or empty list leaves the list text unchanged, so a second call with no items
        // keeps the earlier items on screen.
        if (dataList != null && dataList.size() > 0)
        {
            // Each item gets a bullet and items are joined by newlines with none after the last:
            // items "A" and "B" give "• A\n• B".
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < dataList.size(); i++)
            {
                sb.append("\u2022 " + dataList.get(i));
                if (i != dataList.size() - 1)
                {
                    sb.append("\n");
                }
            }
            mPrivateDataText.setText(sb.toString());
        }
        // 敏感隐私信息提示
        if (StringUtil.isNotBlank(priDataTip) && dataList != null && dataList.size() > 0)
        {
            // The tip text is always set, but it is shown only when it is not blank and at least
            // one item was given.
            mPrivateDataTip.setVisibility(View.VISIBLE);
        }
        else
        {
            mPrivateDataTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Both buttons follow the same order: optional callback first, then dismiss.
            case R.id.reset_no_btn:
                if (dialogListener != null)
                {
                    dialogListener.clickCancel();
                }
                dismiss();
                break;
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

    public interface OpenUserBizDialogListener
    {
        void clickCancel();

        void clickCommit();
    }
}
