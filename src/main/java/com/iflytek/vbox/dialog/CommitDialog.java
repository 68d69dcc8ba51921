/*
 * Single-button dialog built on the exit dialog layout: it hides the second button and its
 * divider, then shows the given title and button text. A click on the remaining button notifies
 * the optional listener and then dismisses the dialog.
 */
package com.iflytek.vbox.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvirio.android.R;

/**
 * 提交对话框
 *
 */
public class CommitDialog extends AlertDialog implements View.OnClickListener {
	private CommitDialogListener dialogListener;
	
	private TextView mTitleTv;
	private Button mCommitTv;
	private Button mCancelTv;
	private View mLineView;
	private String mTitle;
	private String mCommitStr;

	/**
	 * Optional: the click handler checks for null, and a later call replaces the earlier listener.
	 */
	public void addListener(CommitDialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}

	public CommitDialog(Context context, String title, String commitStr) {
		super(context);
		mTitle = title;
		mCommitStr = commitStr;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_dialog_layout);
		
		mTitleTv = (TextView) findViewById(R.id.dialog_mesg_tv);
		mCancelTv = (Button) findViewById(R.id.stand_on_bt);
		mLineView = findViewById(R.id.exit_line);
		// With the divider and cancel button gone, leave_out_bt is the only button and gets the
		// bottom-button background.
		mLineView.setVisibility(View.GONE);
		mCancelTv.setVisibility(View.GONE);
		mCommitTv = (Button) findViewById(R.id.leave_out_bt);
		mCommitTv.setOnClickListener(this);
		mCommitTv.setBackgroundResource(R.drawable.dialog_btn_bottom_selector);
		
		// The constructor only stores the texts; they are applied here, once the views exist.
		mTitleTv.setText(mTitle);
		mCommitTv.setText(mCommitStr);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leave_out_bt:
			// The listener runs before dismiss, while the dialog is still showing.
			if(dialogListener != null){
				dialogListener.clickCommit();
			}
			dismiss();
			break;

		default:
			break;
		}
	}
	
	public interface CommitDialogListener{
		void clickCommit();
	}

}
