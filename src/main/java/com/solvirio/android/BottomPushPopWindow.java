/*
 * Builds a full-screen popup around a layout with a delete button and a cancel button. The delete
 * button gets the caller's text and click listener, and cancel only dismisses. Touching the root
 * view above the top edge of the delete button also dismisses. The popup is focusable, sits on a
 * translucent black background, and the caller still has to show it.
 */
package com.solvirio.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

public class BottomPushPopWindow extends PopupWindow {
	private Button btn_cancel, btn_delete;
	private View mMenuView;

	public BottomPushPopWindow(Activity context, String deleteTxt,
			View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 mMenuView = inflater.inflate(R.layout.delete_popwindow_layout, null);
		 btn_delete = (Button) mMenuView.findViewById(R.id.pop_delete);
		 btn_delete.setText(deleteTxt);
		 btn_cancel = (Button) mMenuView.findViewById(R.id.pop_cancel);
		 // 取消按钮
		 btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});

		// 设置按钮监听
		btn_delete.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.anim.slide_in_from_bottom);

        // ARGB value: alpha 0xb0 over black, giving a translucent dark backdrop across the
        // full-screen window.
        int backgoundColor = 0xb0000000;
		ColorDrawable dw = new ColorDrawable(backgoundColor);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 点击删除按钮上方的区域时关闭弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The top edge is read on each touch because it is only known after layout; it is
				// compared in the root view's coordinates, the same as event.getY().
				int deleteTop = mMenuView.findViewById(R.id.pop_delete).getTop();
				int y = (int) event.getY();
				// Only the release is checked, so a touch that lifts below the button's top does
				// not dismiss.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < deleteTop) {
						dismiss();
					}
				}
				// Returning true consumes every touch reaching the root, including those below the
				// line.
				return true;
			}
		});

	}

}
