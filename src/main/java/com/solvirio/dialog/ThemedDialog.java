/*
 * Dialog that must be built with an explicit theme resource, which it passes straight to Dialog.
 */
package com.solvirio.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 用于实现自定义皮肤的对话框.
 */
public class ThemedDialog extends Dialog {
	public ThemedDialog(Context context, int theme) {
		super(context, theme);
	}
}
