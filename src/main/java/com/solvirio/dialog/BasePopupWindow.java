/*
 * Base for popup windows that keeps at most one instance showing at a time, through the static
 * currentShowing field. Each show method first dismisses any other popup still showing, then shows
 * itself, calls onShown and records itself. A dismiss listener installed in the constructor clears
 * that record, forwards to the listener given through setOnDismissListener, and then calls
 * onHidden and onDismissed. Subclasses also get helpers that set a window's or activity's alpha.
 */
package com.solvirio.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.iflytek.vbox.android.util.LogUtil;

/**
 * PopupWindow基类
 *
 */
public abstract class BasePopupWindow extends PopupWindow {
	/**
	 * Static, so it is shared by every subclass: showing any BasePopupWindow dismisses whichever
	 * other one was last recorded.
	 */
	private static BasePopupWindow currentShowing = null;
	protected Context context;
	private OnDismissListener userDismissListener;
	private String logTag = "Popwindow";

	public BasePopupWindow(Context context) {
		super();
		this.context = context;
		// Field initializers have already run once super() returns, so dismissListener is set at
		// this point. It is passed to super because this class's own setOnDismissListener only
		// stores the listener.
		super.setOnDismissListener(dismissListener);
	}

	/**
	 * 当窗口已经消失
	 */
	protected void onDismissed() {
		// 子类实现之
	}

	/**
	 * 当窗口已经显示
	 */
	protected abstract void onShown();

	/**
	 * 当窗口已经被隐藏
	 */
	protected abstract void onHidden();

	/**
	 * 如果上一个窗口未关闭，先关闭之
	 */
	private void dismissPrevious() {
		// equals compares hash codes (see below), so a popup being shown again does not dismiss
		// itself. Another popup is dismissed only if it is still showing.
		if (currentShowing != null && !equals(currentShowing) && currentShowing.isShowing()) {
			currentShowing.dismiss();
			currentShowing = null;
		}
	}

	@Override
	public void showAsDropDown(View anchor) {
		dismissPrevious();
		super.showAsDropDown(anchor);
		onShown();
		// Recorded only after the window is shown and onShown has run.
		currentShowing = this;
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		dismissPrevious();
		super.showAsDropDown(anchor, xoff, yoff);
		onShown();
		currentShowing = this;
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
		dismissPrevious();
		super.showAsDropDown(anchor, xoff, yoff, gravity);
		onShown();
		currentShowing = this;
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		dismissPrevious();
		super.showAtLocation(parent, gravity, x, y);
		onShown();
		currentShowing = this;
	}

	@Override
  public void setOnDismissListener(OnDismissListener onDismissListener) {
	  // The listener is stored, not handed to PopupWindow, so the internal listener stays
	  // installed and calls this one on dismissal.
	  this.userDismissListener = onDismissListener;
  }

	private OnDismissListener dismissListener = new OnDismissListener() {
		@Override
		public void onDismiss() {
			LogUtil.i(logTag, "BasePopwindow onDismiss");
			if (currentShowing != null && BasePopupWindow.this.equals(currentShowing)) {
				currentShowing = null;
			}
			if (userDismissListener != null) {
				userDismissListener.onDismiss();
			}
			// Order on dismissal: the stored user listener runs first, then onHidden, then
			// onDismissed.
			onHidden();
			onDismissed();
		}
	};

	@Override
	public boolean equals(Object o) {
		// Two objects count as equal here when their hash codes match.
		return (o != null && hashCode() == o.hashCode());
	}

	/**
	 * 设置窗口透明度(0-1)
	 */
	protected void setWindowAlpha(Window window, float percent) {
		if (window != null) {
			WindowManager.LayoutParams params = window.getAttributes();
			// Per the doc comment the range is 0 to 1; for example, 0.6 makes the window partly
			// transparent and 1 restores it.
			params.alpha = percent;
			window.setAttributes(params);
		}
	}

	/**
	 * 设置activity透明度(0-1)
	 */
	protected void setActivityAlpha(Activity activity, float percent) {
		if (activity != null && activity.getWindow() != null) {
			setWindowAlpha(activity.getWindow(), percent);
		}
	}

}
