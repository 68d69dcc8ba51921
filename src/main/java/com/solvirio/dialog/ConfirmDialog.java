/*
 * Confirmation dialog with a reminder text and cancel and confirm buttons, laid out full width on
 * a transparent window background. A button click reports to whichever callbacks are set, a
 * ConfirmResultListener and/or a ConfirmCallback, and then dismisses the dialog. On dismissal the
 * dialog notifies the listener given through setOnDismissListener, then clears extras and
 * callbacks. Callbacks therefore apply to a single showing.
 */
package com.solvirio.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.iflytek.vbox.android.util.LogUtil;
import com.solvirio.android.R;

/**
 * 确认框
 *
 */
public class ConfirmDialog extends ThemedDialog implements View.OnClickListener, DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
	private Context context;
	private View contentView;
	private TextView reminderView;
	private TextView cancelView;
	private TextView confirmView;
	private String logTag = "ConfirmDlg";

	private OnDismissListener dismissListener;
	private ConfirmResultListener popup;
	private ConfirmCallback confirmCallback;
	/**
	 * position, extraText and extraData are passed to ConfirmResultListener. reset clears the text
	 * and the data but leaves position unchanged.
	 */
	private int position = -1;
	private String extraText = "";
	private Object extraData = null;

	public ConfirmDialog(Context context) {
		this(context, R.style.NotitleDlg);
	}

	public ConfirmDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
		Window window = getWindow();
		// Attributes are read here and written back after the width is changed.
		WindowManager.LayoutParams lp = window.getAttributes();
		// 加载完整的布局文件:
		contentView = LayoutInflater.from(context).inflate(R.layout.dlg_reminder_with_btn, null);
		setContentView(contentView);
		setOnCancelListener(this);
		setCanceledOnTouchOutside(true);
		setCancelable(false);
		setOnCancelListener(this);

		// 对window设置,使内部布局充满dialog.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;

		// Fully transparent color, so only the inflated layout's own background shows.
		window.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
		window.setAttributes(lp);
		// super is used because this class's override only stores the listener. That keeps this
		// dialog as the platform-level dismiss listener.
		super.setOnDismissListener(this);

		reminderView = (TextView) contentView.findViewById(R.id.tvReminder);
		cancelView = (TextView) contentView.findViewById(R.id.tvCancle);
		confirmView = (TextView) contentView.findViewById(R.id.tvConfirm);
		confirmView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}

	public void setReminderText(String msg) {
		// A null or empty message leaves the layout's default text in place.
		if (!TextUtils.isEmpty(msg)) {
			reminderView.setText(msg);
		}
	}

	public void setConfirmText(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			confirmView.setText(msg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvCancle:
			if (popup != null) {
				popup.onCancel(position, extraText, extraData);
			}
			if (confirmCallback != null) {
				confirmCallback.onCancel();
			}
			// Callbacks are invoked before dismiss, because dismissal runs reset and clears them.
			dismiss();
			break;
		case R.id.tvConfirm:
			if (popup != null) {
				popup.onConfirm(position, extraText, extraData);
			}
			if (confirmCallback != null) {
				confirmCallback.onConfirm();
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void setOnDismissListener(OnDismissListener listener) {
		// The listener is stored and called from onDismiss below; the dialog itself stays
		// registered with the platform.
		dismissListener = listener;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		LogUtil.i(logTag, "onCancel");
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		LogUtil.i(logTag, "onDismiss");
		if (dismissListener != null) {
			dismissListener.onDismiss(this);
		}
		// Runs after the user listener, so the next showing starts with no callbacks; setCallback
		// has to be called again before each show.
		reset();
	}

	private void reset() {
		extraText = "";
		extraData = null;
		popup = null;
		confirmCallback = null;
	}

	/**
	 * Setting a ConfirmCallback clears any ConfirmResultListener, so the two are never both active
	 * after this call.
	 */
	public synchronized void setCallback(ConfirmCallback confirmCallback) {
		this.confirmCallback = confirmCallback;
		this.popup = null;
	}

	public static interface ConfirmCallback {
		void onConfirm();

		void onCancel();
	}

	public interface ConfirmResultListener {
		void onConfirm(int i, String s, Object o);// 确定

		void onCancel(int i, String s, Object o);// 取消
	}
}
