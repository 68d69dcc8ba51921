/*
 * Watches every global layout of its view tree, compares the window's visible bottom with the root
 * view's height, and notifies the listener only when the shown or hidden state flips.
 */
package com.iflytek.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/** A screen's root that tells when the soft keyboard comes up (with its height) or goes. */
public class KeyboardLayout extends FrameLayout {

	public interface KeyboardLayoutListener {
		void onKeyboardStateChanged(boolean isActive, int keyboardHeight);
	}

	private KeyboardLayoutListener listener;
	private boolean active;

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect visible = new Rect();
				getWindowVisibleDisplayFrame(visible);
				int screen = getRootView().getHeight();
				int keyboard = screen - visible.bottom;
				// A gap over a quarter of the screen counts as a keyboard, which keeps smaller
				// gaps out; a screen of 1920 with visible bottom 1100 gives 820 > 480, so active
				// with height 820.
				boolean nowActive = keyboard > screen / 4;
				if (nowActive != active) {
					active = nowActive;
					if (listener != null) {
						listener.onKeyboardStateChanged(active, active ? keyboard : 0);
					}
				}
			}
		});
	}

	public void setKeyboardListener(KeyboardLayoutListener listener) {
		this.listener = listener;
	}
}
