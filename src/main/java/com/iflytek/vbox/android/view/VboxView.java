/*
 * Stacks the speaker icon above a text showing the given device id, centred horizontally; both
 * views are built in the constructor.
 */
package com.iflytek.vbox.android.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvirio.android.R;

/** A found speaker: its icon with its id below. */
public class VboxView extends LinearLayout {

	public VboxView(Context context, String deviceId) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		ImageView icon = new ImageView(context);
		icon.setImageResource(R.drawable.vbox_black);
		TextView id = new TextView(context);
		id.setText(deviceId);
		addView(icon);
		addView(id);
	}
}
