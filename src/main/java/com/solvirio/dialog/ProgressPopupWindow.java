/*
 * Popup with a progress bar, a text and a cancel button. While shown it dims the activity given
 * through setActivity to 0.6 alpha, and it restores full alpha when hidden. The cancel button only
 * dismisses. On dismissal the base class's listener first calls this class's onDismiss, which is
 * registered as the user listener, and then calls onHidden, which undims the activity.
 */
package com.solvirio.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.vbox.android.util.LogUtil;
import com.solvirio.android.R;

public class ProgressPopupWindow extends BasePopupWindow implements PopupWindow.OnDismissListener {
	private View contentView;
	private TextView cancelView;
	private TextView textView;
	private ProgressBar progressBar;
	private int progress = 0;
	private Activity activity;
	private String logTag = "Popwindow";

	public ProgressPopupWindow(Context context) {
		super(context);

		contentView = LayoutInflater.from(context).inflate(R.layout.pop_progerss, null);
		setContentView(contentView);

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// Applies the size, focus and outside-touch settings made above.
		update();
		cancelView = (TextView) contentView.findViewById(R.id.tvCancle);
		textView = (TextView) contentView.findViewById(R.id.tvText);
		progressBar = (ProgressBar) contentView.findViewById(R.id.progress);
		progressBar.setProgress(progress);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Goes through BasePopupWindow's override, which stores this as the user listener instead
		// of replacing the internal one.
		setOnDismissListener(this);
	}

	public void setActivity(Activity act) {
		this.activity = act;
	}

	public void setProgress(int value) {
		LogUtil.i(logTag, "setProgress:" + value);
		// Clamped to 0..100; for example, 150 becomes 100 and -5 becomes 0.
		if (value < 0) {
			value = 0;
		} else if (value > 100) {
			value = 100;
		}
		this.progress = value;
		if (progressBar != null) {
			progressBar.setProgress(value);
		}
	}

	@Override
	protected void onShown() {
		// When setActivity has not been called, activity is null and setActivityAlpha does
		// nothing.
		setActivityAlpha(activity, 0.6f);
	}

	@Override
	protected void onHidden() {
		setActivityAlpha(activity, 1f);
	}

	@Override
	public void onDismiss() {
		LogUtil.i(logTag, "onDismiss");
	}

}
