/*
 * Reuses the exit dialog layout, hiding its second button and divider and relabelling the
 * remaining button so it closes the dialog. Text can be set before or after the views exist:
 * setContent stores it, and onCreate copies the stored text in.
 */
package com.solvirio.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvirio.android.R;

/** A tip with one button that closes it. */
public class TipDialog extends ThemedDialog {
	private String content;
	private TextView contentView;

	public TipDialog(Context context) {
		super(context, R.style.NotitleDlg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_dialog_layout);
		contentView = (TextView) findViewById(R.id.dialog_mesg_tv);
		contentView.setText(content);
		// Hides the layout's other button and its divider line so that only one button shows.
		findViewById(R.id.stand_on_bt).setVisibility(View.GONE);
		findViewById(R.id.exit_line).setVisibility(View.GONE);
		TextView ok = (TextView) findViewById(R.id.leave_out_bt);
		ok.setText(R.string.submit);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setContent(String content) {
		this.content = content;
		// Before onCreate the view is still null, so the text is only stored and gets applied
		// there.
		if (contentView != null) {
			contentView.setText(content);
		}
	}
}
