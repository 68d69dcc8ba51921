/*
 * Shows a full-screen popup offering pick photo, take photo and cancel. All three options report
 * to one caller listener, which tells them apart by view id. A release anywhere except the bottom
 * strip of the screen dismisses it.
 */
package com.solvirio.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import org.common.base.util.ScreenUtil;

public class HeadPickPopWindow extends PopupWindow {
	
	private LinearLayout pickPhotoLayout ;
	private LinearLayout takePhotoLayout ;
	private LinearLayout cancelLayout;
	private View contentView ;
	
	public HeadPickPopWindow(final Activity activity,View.OnClickListener listener)
	{
		super(activity);
		LayoutInflater inflater = (LayoutInflater)activity. getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.pop_choose_head, null);
		pickPhotoLayout= (LinearLayout) contentView.findViewById(R. id.btn_pick_photo);
		takePhotoLayout = (LinearLayout) contentView.findViewById(R. id.btn_take_photo);
		cancelLayout = (LinearLayout) contentView.findViewById(R.id. btn_cancel);
		// Cancel goes to the same listener as the two photo options. This class does not dismiss
		// on any option tap, so the listener must.
		cancelLayout.setOnClickListener(listener);
		takePhotoLayout.setOnClickListener(listener);
		pickPhotoLayout.setOnClickListener(listener);


		this.setContentView(contentView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
        this.setAnimationStyle(R.anim.	slide_in_from_bottom);
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));


		
		// On ACTION_UP, a release with y less than screen height minus 75 dismisses the popup. For
		// example, on a 1920 screen the threshold is 1845: a release at 1900 keeps the popup open
		// and one at 1000 closes it. The handler returns true, so every touch is consumed.
		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				contentView.findViewById(R.id.btn_cancel).getTop();
				int bottom = ScreenUtil.getScreenHeight();
				int y = (int) event.getY();    
				if (event.getAction() == MotionEvent.ACTION_UP) {					 
					bottom -= 75;                                                    
					if(y < bottom){
						
						dismiss();
				 
					}                                                                              
			    }                                                                              
			                                                                                   
			        return true;
			}
		});
	}

	
}
