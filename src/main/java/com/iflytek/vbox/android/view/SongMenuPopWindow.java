/*
 * Builds a new white popup at the bottom of parent on each call, with a grey title row for the
 * song and two tappable rows. The popup field holds that window so the row listeners can dismiss
 * it. Tapping the add row closes this popup and opens AddToPlayListPopWindow on the same parent,
 * passing the song's resid and a JSON list holding one SongGroupInfo built from the song.
 */
package com.iflytek.vbox.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.phone.DensityUtils;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistres;
import com.solvirio.android.R;
import com.solvirio.android.data.SongGroupInfo;

import java.util.Collections;

/**
 * A song's menu at the bottom of the screen: its name and singer, "add to a song list" (which opens
 * AddToPlayListPopWindow with the song) and cancel.
 */
public class SongMenuPopWindow {
	private final Context context;
	/**
	 * Set only in showPopUpWindow; the click listeners read it when tapped, by which time it holds
	 * the shown window.
	 */
	private PopupWindow popup;

	public SongMenuPopWindow(Context context) {
		this.context = context;
	}

	public void showPopUpWindow(final View parent, final Playlistres song) {
		LinearLayout menu = new LinearLayout(context);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setBackgroundColor(Color.WHITE);
		// The singer part is appended only when singername is not null, giving "Song - Singer" or
		// just "Song".
		TextView title = row(song.songname + (song.singername == null ? "" : " - " + song.singername));
		title.setTextColor(Color.GRAY);
		menu.addView(title);
		TextView add = row(context.getString(R.string.add_to));
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				// Half the screen height when the context is an Activity (a 1920 px tall screen
				// gives 960), otherwise wrap content.
				int height = context instanceof Activity ? DensityUtils.getScreenSize((Activity) context)[1] / 2
						: ViewGroup.LayoutParams.WRAP_CONTENT;
				new AddToPlayListPopWindow(context, height).showPopUpWindow(parent, song.resid,
						JsonUtil.toJson(Collections.singletonList(
								new SongGroupInfo(song.resid, song.songname, song.singerpics, song.singername))));
			}
		});
		menu.addView(add);
		TextView cancel = row(context.getString(R.string.cancel));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		menu.addView(cancel);
		// The focusable flag, the background drawable and outside touch together let a tap outside
		// or Back close the popup.
		popup = new PopupWindow(menu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popup.setOutsideTouchable(true);
		popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	private TextView row(String text) {
		TextView row = new TextView(context);
		// 14 dp in pixels, e.g. 42 px at density 3.
		int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		row.setGravity(Gravity.CENTER);
		row.setTextColor(Color.BLACK);
		row.setText(text);
		return row;
	}
}
