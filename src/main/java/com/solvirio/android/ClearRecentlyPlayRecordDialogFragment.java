/*
 * Dialog fragment asking the user to confirm clearing recently played records. Its two buttons
 * report to an optional ConfirmListener and then dismiss the dialog. The host sets the listener
 * with setConfirmListener; without one, a click only dismisses.
 */
package com.solvirio.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class ClearRecentlyPlayRecordDialogFragment extends DialogFragment
		implements View.OnClickListener {
	private TextView ensureButton;

	private TextView cancelButton;

	private View dialogView;
	/**
	 * Package-private, so only classes in this package can implement it.
	 */
	interface ConfirmListener{
		void onConfirm();
		void onCancel();
	}
	private  ConfirmListener confirmListener;

	public void setConfirmListener(ConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialogView = LayoutInflater.from(getActivity())
				.inflate(R.layout.dialog_clear_recent_play,
						null);
		// Needs dialogView to be inflated first, because it looks the buttons up in that view.
		bindViews();

		AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(
				dialogView).create();
		// Taps outside do not close it, so it ends through a button or the back key, and the back
		// key calls neither listener method.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	private void bindViews() {
		ensureButton = (TextView) dialogView
				.findViewById(R.id.tv_clear_ensure);
		cancelButton = (TextView) dialogView
				.findViewById(R.id.tv_clear_cancel);
		ensureButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_clear_ensure:
				// The listener runs before dismiss, while the dialog is still attached.
				if(confirmListener!=null)
					confirmListener.onConfirm();
				this.dismiss();
				break;
			case R.id.tv_clear_cancel:
				if(confirmListener!=null)
					confirmListener.onCancel();
				this.dismiss();
				break;
		}
	}
}
