/*
 * Progress dialog that ignores the search key and tells an optional listener when the back key is
 * pressed.
 */
package com.iflytek.vbox.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

public class MyProgressDialog extends ProgressDialog{
	
	public interface IDownloadDialogListener{
		void onKeyBack();
	}
	
	private IDownloadDialogListener mListener;

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public MyProgressDialog(Context context) {
		super(context);
	}
	
	public void setDownloadDialogListener(IDownloadDialogListener listener){
		this.mListener = listener;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_SEARCH){
			return true;
		}
		// The listener is told first and the default handling runs afterwards, so the back key can
		// still cancel the dialog.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(mListener != null){
				mListener.onKeyBack();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
