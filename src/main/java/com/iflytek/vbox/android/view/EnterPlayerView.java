/*
 * A self-wired view: the constructor sets the play icon, its spoken description and itself as its
 * click listener, and each click starts PlayActivity from the view's context.
 */
package com.iflytek.vbox.android.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.solvirio.android.PlayActivity;
import com.solvirio.android.R;

/** The title bar's way into the player: a play icon that opens the player screen. */
public class EnterPlayerView extends ImageView implements View.OnClickListener {

	public EnterPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setImageResource(R.drawable.player_play_normal);
		setContentDescription(context.getString(R.string.enter_player));
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Starts from the view's own context with no extra flags.
		getContext().startActivity(new Intent(getContext(), PlayActivity.class));
	}
}
