/*
 * Shows a full-screen popup with a caller-labelled delete button and a cancel button. The caller's
 * listener handles delete taps. Cancel, or a tap released above the delete button, dismisses the
 * popup.
 */
package com.solvirio.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

public class DeletePopWindow extends PopupWindow
{
	private View contentView ;
	private Button deleteButton;
	private Button cancelButton;
	
	public DeletePopWindow(final Activity activity,String deleteMsg,View.OnClickListener listener)
	{
		super(activity);
		LayoutInflater inflater = (LayoutInflater)activity. getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.delete_popwindow_layout, null);
		deleteButton= (Button) contentView.findViewById(R.id. pop_delete);
		deleteButton.setText(deleteMsg);
		
		cancelButton = (Button) contentView.findViewById(R.id. pop_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The popup does not dismiss itself on delete; the caller's listener must call dismiss if
		// it wants that.
		deleteButton.setOnClickListener(listener);


		this.setContentView(contentView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		
		// Making the popup focusable lets it receive key events, including back.
		this.setFocusable(true);
		
        this.setAnimationStyle(R.anim.	slide_in_from_bottom);
		
        
		
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		
		// Returning true consumes every touch on the content view. Only ACTION_UP is checked,
		// against the delete button's top in content-view coordinates. For example, with the
		// button's top at 800, releasing at y 300 dismisses and releasing at y 900 does not.
		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int top = contentView.findViewById(R.id.pop_delete).getTop();
				int y = (int) event.getY();    
           
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					if (y < top) {				   
						dismiss();			
					} 
				}
			        return true;			                   
			}
		});
	}
	
	/**
	 * Replaces the delete button's background after construction. Call it only after the
	 * constructor has bound the button.
	 */
	public void setDeleteBackground(Drawable backGroundDrawable)
	{
		  deleteButton.setBackgroundDrawable(backGroundDrawable);
	}
}
