/*
 * showPopUpWindow builds a three-row menu in code and keeps the popup in a field, so the row
 * handlers can close it. The two share rows call send with a different WeChat scene. send closes
 * the menu, checks the WeChat app, and builds a text message from the song fields with the cover
 * as thumbnail. The fields are set once in the constructor and reused by every send.
 */
package com.iflytek.vbox.android.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.vbox.android.util.ToastUtil;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.solvirio.android.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Sharing the playing song: a menu at the bottom to send its name and singer, with its cover, to
 * a WeChat chat or to WeChat Moments. Sending goes through the WeChat app (when there is none, a
 * toast says so).
 */
public class MSharePopUpWindow {
	private final Activity activity;
	private final Bitmap thumb;
	private final String songName;
	private final String songId;
	private final String singerName;
	/**
	 * Set in showPopUpWindow and used by the click handlers, so it exists by the time a row can be
	 * tapped.
	 */
	private PopupWindow popup;

	public MSharePopUpWindow(Activity activity, Bitmap thumb, String songName, String songId, String singerName) {
		this.activity = activity;
		this.thumb = thumb;
		this.songName = songName;
		this.songId = songId;
		this.singerName = singerName;
	}

	public void showPopUpWindow(View parent, WbShareHandler weiboHandler, final IWXAPI wxApi) {
		LinearLayout menu = new LinearLayout(activity);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.addView(row(activity.getString(R.string.share_wechat_friend), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(wxApi, SendMessageToWX.Req.WXSceneSession);
			}
		}));
		menu.addView(row(activity.getString(R.string.share_wechat_moments), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(wxApi, SendMessageToWX.Req.WXSceneTimeline);
			}
		}));
		menu.addView(row(activity.getString(R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		}));
		// Focusable (last argument), so a back press closes the popup. Outside touches close it as
		// well, with a background set.
		popup = new PopupWindow(menu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	private void send(IWXAPI wxApi, int scene) {
		// The menu closes before the check, so it also closes when sharing fails.
		popup.dismiss();
		if (wxApi == null || !wxApi.isWXAppInstalled()) {
			ToastUtil.toast(R.string.weibosdk_demo_toast_share_failed);
			return;
		}
		WXTextObject text = new WXTextObject();
		// "Song - Singer", or just the song name when there is no singer.
		text.text = songName + (singerName == null ? "" : " - " + singerName);
		WXMediaMessage message = new WXMediaMessage(text);
		message.description = text.text;
		if (thumb != null) {
			message.setThumbImage(thumb);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The song id plus the current milliseconds keeps each request's transaction distinct.
		req.transaction = "song" + songId + System.currentTimeMillis();
		req.message = message;
		req.scene = scene;
		wxApi.sendReq(req);
	}

	private TextView row(String text, View.OnClickListener click) {
		TextView row = new TextView(activity);
		// The 14 dp padding is turned into pixels with the screen density.
		int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		row.setGravity(Gravity.CENTER);
		row.setTextColor(Color.BLACK);
		row.setText(text);
		row.setOnClickListener(click);
		return row;
	}
}
