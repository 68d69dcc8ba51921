/*
 * Builds a dialog from a layout id and a ViewConvertListener supplied through chained setters
 * after init(); convertView hands the inflated views to that listener and does nothing without
 * one. The listener is written to the saved state and read back in onCreate, so a dialog the
 * system recreates still binds its views, while intLayoutId returns whatever setLayoutId stored.
 */
package com.iflytek.vbox.customDialog;

import android.os.Bundle;
import android.support.annotation.Nullable;

/** The dialog the screens build: a layout id and a ViewConvertListener that binds its views. */
public class CustomDialog extends BaseCustomDialog {
	private static final String LISTENER = "convert_listener";
	private ViewConvertListener convertListener;

	public static CustomDialog init() {
		return new CustomDialog();
	}

	@Override
	public int intLayoutId() {
		return layoutId;
	}

	@Override
	public void convertView(ViewHolder holder, BaseCustomDialog dialog) {
		if (convertListener != null) {
			convertListener.convertView(holder, dialog);
		}
	}

	public CustomDialog setLayoutId(int layoutId) {
		this.layoutId = layoutId;
		return this;
	}

	public CustomDialog setConvertListener(ViewConvertListener convertListener) {
		this.convertListener = convertListener;
		return this;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			convertListener = savedInstanceState.getParcelable(LISTENER);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(LISTENER, convertListener);
	}
}
