/*
 * Shows a two-button confirm dialog and passes each press to a ResetDialogListener before closing
 * itself. The views are only looked up in onCreate, which AlertDialog runs on first show, so
 * initData, initColor and the color presets must be called after show().
 */
package com.iflytek.vbox.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvirio.android.R;

public class VboxTipDialog extends AlertDialog implements View.OnClickListener{

	private Button mCancelBtn;
	private Button mCommitBtn;
	private TextView mContentTv;
	/**
	 * Optional; when null, a button press only dismisses the dialog.
	 */
	private ResetDialogListener dialogListener;
	
	public void addListener(ResetDialogListener dialogListener){
	    this.dialogListener = dialogListener;
	}
	
	public VboxTipDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vbox_tip_dialog_layout);
	    initView();
	}
	
	/**
	 * setContentView in onCreate must run first; otherwise findViewById returns null and the
	 * setters later fail.
	 */
	private void initView(){
		mCancelBtn = (Button)findViewById(R.id.reset_no_btn);
		mCommitBtn = (Button)findViewById(R.id.reset_yes_btn);
		mContentTv = (TextView)findViewById(R.id.reset_title);
		
		mCancelBtn.setOnClickListener(this);
		mCommitBtn.setOnClickListener(this);
	}
	
	public void initData(String mContent, String mCommitStr, String mCancelStr){
		mContentTv.setText(mContent);
		mCancelBtn.setText(mCancelStr);
		mCommitBtn.setText(mCommitStr);
	}

	/**
	 * Each argument is a color resource ID, not an ARGB value; getTextColorValue resolves it.
	 */
	public void initColor(int contentColor, int mCancelStrColor, int mCommitStrColor){
		mContentTv.setTextColor(getTextColorValue(contentColor,mContentTv.getContext()));
		mCancelBtn.setTextColor(getTextColorValue(mCancelStrColor,mContentTv.getContext()));
		mCommitBtn.setTextColor(getTextColorValue(mCommitStrColor,mContentTv.getContext()));

	}
	
	public void initBlackColor(){
		mCancelBtn.setTextColor(mContentTv.getContext().getResources().getColor(R.color.black));
		mCommitBtn.setTextColor(mContentTv.getContext().getResources().getColor(R.color.black));
	}
	
	public void initBlueColor(){
		mCancelBtn.setTextColor(mContentTv.getContext().getResources().getColor(R.color.color_1481fd));
		mCommitBtn.setTextColor(mContentTv.getContext().getResources().getColor(R.color.color_1481fd));
	}
	
	/**
	 * Turns a color resource ID into its color value through the given context's resources.
	 */
	public static int getTextColorValue(int v, Context context) {
		if (context != null) {
			return context.getResources().getColor(v);
		}
		return context.getResources().getColor(R.color.black);
	}

	@Override
	public void onClick(View v) {
		// The listener runs before dismiss, so it still sees the dialog as showing; the isShowing
		// check skips dismissing a dialog that is already closed.
		switch (v.getId()) {
		case R.id.reset_no_btn:
			if (dialogListener != null) {
				dialogListener.clickCancel();
			}
			if (isShowing()) {
				dismiss();
			}
			break;
		case R.id.reset_yes_btn:
			if (dialogListener != null) {
				dialogListener.clickCommit();
			}
			if (isShowing()) {
				dismiss();
			}
			break;
		default:
			break;
		}
	}
	
	public interface ResetDialogListener {
		void clickCommit();

		void clickCancel();
	}

}
