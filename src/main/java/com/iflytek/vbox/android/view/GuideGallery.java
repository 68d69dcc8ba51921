/*
 * Turns a Gallery into a self-advancing banner: after startShow, a Handler runs mChangePageRun
 * every 5000 ms. Each run steps one item right, or wraps to the first item, and then repaints the
 * indicator dots held in mPointLayout. Flings move exactly one item through the same key handling,
 * and selecting an item also repaints the dots. Attaching to a window restarts the timer and
 * detaching cancels it, but only once startShow has created the Handler. Touches are kept from the
 * parent so that it does not take over swipes.
 */
package com.iflytek.vbox.android.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.solvirio.android.R;

/**
 * 自定义Gallery
 */
public class GuideGallery extends Gallery {
	private LinearLayout mPointLayout;	 //图片切换时标识点
	private Context m_iact;
	private Handler hand;
	/**
	 * Reposts itself at the end of each run, so a single post keeps the cycle going until
	 * removeCallbacks. Example with 3 items: selected 2 gives (2+1)%3 == 0, so it jumps back to 0;
	 * selected 1 moves right to 2.
	 */
	private Runnable mChangePageRun = new Runnable() {
		@Override
		public void run() {
			Adapter mAdapter = getAdapter();
			if(mAdapter.getCount() > 0){
				if((getSelectedItemPosition() + 1) % mAdapter.getCount() == 0){
					setSelection(0);
				}else{
					onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				}
				changePointView(getSelectedItemPosition());
			}
	        hand.postDelayed(mChangePageRun, 5000);
		}
	};

	public GuideGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GuideGallery(Context context) {
		super(context);
	}

	public void setPointLayout(LinearLayout view) {
		mPointLayout = view;
	}

	public void setImageActivity(Handler act) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A finger moving right (end x greater than start x) shows the previous item, otherwise
		// the next. The default fling is not run, so each fling moves one item.
		if (isScrollingLeft(e1, e2))
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		else
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}

	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

	private void changePointView(int position) {
		// Child i is the dot for position i; every other child is set to the unselected
		// background.
		if(mPointLayout == null){
			return;
		}
		for (int i = 0; i < mPointLayout.getChildCount(); i++) {
			if (i == position) {
				mPointLayout.getChildAt(i).setBackgroundResource(R.drawable.banner_select);
			} else {
				mPointLayout.getChildAt(i).setBackgroundResource(R.drawable.banner_nosel);
			}
		}
	}

	public void setImageActivity(Context iimgAct, Handler hand) {
	}
	
	public void startShow(){
		if(hand == null){
			hand = new Handler();
		}
		// Removing first keeps repeated startShow calls from stacking several timers.
		hand.removeCallbacks(mChangePageRun);
		hand.postDelayed(mChangePageRun, 5000);
		setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
				changePointView(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (hand != null) {
			hand.removeCallbacks(mChangePageRun);
			hand.postDelayed(mChangePageRun, 5000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (hand != null) {
			hand.removeCallbacks(mChangePageRun);
		}
		super.onDetachedFromWindow();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}
}
