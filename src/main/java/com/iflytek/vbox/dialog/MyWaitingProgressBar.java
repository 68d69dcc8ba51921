/*
 * Untitled dialog with a transparent window that shows a text line. It carries an id that callers
 * can read back, and it forwards cancellation to an optional listener.
 */
package com.iflytek.vbox.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.utils.string.StringUtil;
import com.solvirio.android.R;

public class MyWaitingProgressBar extends Dialog implements DialogInterface.OnCancelListener{
	
	public interface IProgressBarCancelListener{
		void onCancelProgressBar(MyWaitingProgressBar dialog);
	}
	
	/**
	 * Stays Integer.MIN_VALUE when the one-argument constructor is used.
	 */
	private int mDialogId = Integer.MIN_VALUE;
	private IProgressBarCancelListener mListener;
	private Context mContext = null;
	/**
	 * Applied to the view only in onCreate, so changes made after the dialog is first shown do not
	 * appear.
	 */
	String txt = "";

	public MyWaitingProgressBar(Context context) 
	{
		super(context);
		mContext = context;
	}
	
	public MyWaitingProgressBar(Context context,int dialogid, String text)
	{
		super(context);
		mDialogId = dialogid;
		txt = text;
		mContext = context;
	}
	
	public MyWaitingProgressBar(Context context,int dialogid)
	{
		super(context);
		mDialogId = dialogid;
		txt = context.getString(R.string.loading);
		mContext = context;
		
	}
	
	public void setProgressBarCancelListener(IProgressBarCancelListener listener){
		this.mListener = listener;
		// Cancellation is forwarded only once this has been called; it also stops outside touches
		// from cancelling the dialog.
		this.setOnCancelListener(this);
		this.setCanceledOnTouchOutside(false);
	}
	
	public int getDialogId(){
		return mDialogId;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.progress_dialog);
		Window window=getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));

		TextView content_txt = (TextView)findViewById(R.id.progress_txt);
		content_txt.setText(txt);
		if (StringUtil.isEmpty(txt)) {
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if(mListener != null){
			mListener.onCancelProgressBar(this);
		}
	}

}
