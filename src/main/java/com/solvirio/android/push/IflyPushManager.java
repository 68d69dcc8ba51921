/*
 * Holds push state for the app and turns push messages into screen launches. A caller stores a did
 * and a pid through the setters. boundWithUserId and getPushInfoByPid then send requests through
 * one ReqManager, but only when the relevant id and the stored user id are both non-blank. A
 * successful push-info reply stores the first returned message and calls enterMsgCenter. That
 * opens either the message's detail or the message center list, depending on the flag. enterDetail
 * reports the message through operMessage and picks the target screen from msgtype; all state
 * lives on one lazily created instance, so it persists across calls.
 */
package com.solvirio.android.push;

import android.content.Intent;
import android.net.Uri;

import com.android.volley.VolleyError;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.android.BackPasswordActivity;
import com.solvirio.android.ChatApplication;
import com.solvirio.android.FeedBackAnswerActivity;
import com.solvirio.android.HimalayaRadioInfoAcivity;
import com.solvirio.android.MessageCenterActivity;
import com.solvirio.android.PushTextActivity;
import com.solvirio.android.SonglistByNoActivity;

public class IflyPushManager {

	private IflyPushManager() {
	}

	private static IflyPushManager pushManager = null;
	/**
	 * Set by setDid and read by boundWithUserId; while it is null or blank, binding sends nothing.
	 */
	private String did;
	/**
	 * Set by setPid and read by getPushInfoByPid; while it is null or blank, no lookup is sent.
	 */
	private String pid;
	/**
	 * Holds the last message, set either by a push-info reply or by setmMsgInfo. enterMsgCenter
	 * opens it when isMsgCenter is true.
	 */
	private PushMsgInfo mMsgInfo;
	/**
	 * Decides what enterMsgCenter opens: the stored message's detail when true, the message center
	 * list when false.
	 */
	private boolean isMsgCenter = false;
	/**
	 * Creates the instance on the first call and returns the same one on every later call.
	 */
	public static IflyPushManager getInstance() {
		if (pushManager == null)
			pushManager = new IflyPushManager();
		return pushManager;
	}

	/**
	 * Binding replies are ignored in every case, so boundWithUserId gives its caller no feedback.
	 */
	private ReqManager.ReqListener<NullResult> boundListener = new ReqManager.ReqListener<NullResult>() {

		@Override
		public void onResult(ResponseEntity<NullResult> response) {

		}

		@Override
		public void onFail(ResponseEntity<NullResult> response) {

		}

		@Override
		public void onError(VolleyError error) {

		}
	};
	
	/**
	 * Only onResult acts. Failures and network errors leave mMsgInfo and the screen unchanged.
	 */
	private ReqManager.ReqListener<GetPushInfoResult> getPushInfoListener = new ReqManager.ReqListener<GetPushInfoResult>() {

		@Override
		public void onResult(ResponseEntity<GetPushInfoResult> response) {
			// The reply, its Result and the list are each checked because any of them may be
			// missing. An empty list also does nothing.
			if (response != null && response.Result != null && response.Result.pushmsginfos != null && !response.Result.pushmsginfos.isEmpty()) {
				// Only the first message is kept, and any further entries are dropped.
				IflyPushManager.this.setmMsgInfo(response.Result.pushmsginfos.get(0));
				enterMsgCenter();
			}
		}

		@Override
		public void onFail(ResponseEntity<GetPushInfoResult> response) {

		}

		@Override
		public void onError(VolleyError error) {

		}
	};
	
	/**
	 * Replies to the message report are ignored, and the screen launch in enterDetail goes ahead
	 * whatever this outcome is.
	 */
	private ReqManager.ReqListener<NullResult> operListener = new ReqManager.ReqListener<NullResult>() {

		@Override
		public void onResult(ResponseEntity<NullResult> response) {
		}

		@Override
		public void onFail(ResponseEntity<NullResult> response) {

		}

		@Override
		public void onError(VolleyError error) {

		}
	};
	
	/**
	 * One request manager serves all three requests of this instance.
	 */
	private ReqManager reqManager = new ReqManager();

	/**
	 * Does nothing unless both the did and the stored user id are non-blank. Calling this before
	 * setDid or before a user id is stored sends no request.
	 */
	public void boundWithUserId(String type) {
		if (StringUtil.isNotBlank(did)
				&& StringUtil.isNotBlank(ApplicationPrefsManager
						.getInstance().getJDUserId())) {
			reqManager.boundPushDid(did, type, boundListener);
		}
	}
	
	/**
	 * Same guard as boundWithUserId, using pid. On success, getPushInfoListener stores the message
	 * and navigates.
	 */
	public void getPushInfoByPid() {
		if (StringUtil.isNotBlank(pid)
				&& StringUtil.isNotBlank(ApplicationPrefsManager
						.getInstance().getJDUserId())) {
			reqManager.getPushInfoByPid(pid, getPushInfoListener);
		}
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
	
	public void setDid(String did) {
		this.did = did;
	}
	
	public void setmMsgInfo(PushMsgInfo mMsgInfo) {
		this.mMsgInfo = mMsgInfo;
	}
	
	public PushMsgInfo getmMsgInfo() {
		return this.mMsgInfo;
	}
	
	public void setMsgCenter(boolean flag) {
		this.isMsgCenter = flag;
	}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed because both branches start activities from the application
	 * context rather than from an activity.
	 */
	public void enterMsgCenter() {
		if (isMsgCenter) {
			enterDetail(mMsgInfo);
		} else {
			Intent intent = new Intent(ChatApplication.globalContext(),
					MessageCenterActivity.class);
			intent.putExtra("is_need_enter_more", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ChatApplication.globalContext().startActivity(intent);
		}
	}
	
	/**
	 * A null message does nothing. Otherwise the message is first reported with operation type 2
	 * and its msgid. msgtype, compared ignoring case, then picks the screen: 1 text page, 2 song
	 * list by number, 3 radio detail, 4 in-app web page, 5 external browser, 6 answer detail. Any
	 * other msgtype only sends the report.
	 */
	public void enterDetail(PushMsgInfo msgInfo) {
		if (msgInfo != null) {
			reqManager.operMessage("2", msgInfo.msgid, operListener);
			if (msgInfo.msgtype.equalsIgnoreCase("1")) {
				Intent intent = new Intent(ChatApplication.globalContext(),
						PushTextActivity.class);
				intent.putExtra("push_time", msgInfo.time);
				intent.putExtra("push_title", msgInfo.title);
				// The text page receives msgflag, not content, under push_content.
				intent.putExtra("push_content", msgInfo.msgflag);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ChatApplication.globalContext().startActivity(intent);
			} else if (msgInfo.msgtype.equalsIgnoreCase("2")) {
				Intent intent = new Intent(ChatApplication.globalContext(),
						SonglistByNoActivity.class);
				intent.putExtra("ItemNo", msgInfo.msgflag);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ChatApplication.globalContext().startActivity(intent);
			} else if (msgInfo.msgtype.equalsIgnoreCase("3")) {
				Intent intentHi = new Intent(
						ChatApplication.globalContext(),
						HimalayaRadioInfoAcivity.class);
				// Only the radio number comes from the push, and the other display extras are
				// empty strings.
				intentHi.putExtra("radio_name", "");
				intentHi.putExtra("radio_title", "");
				intentHi.putExtra("radio_no", msgInfo.msgflag);
				intentHi.putExtra("radio_desc", "");
				intentHi.putExtra("radio_pic", "");
				intentHi.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ChatApplication.globalContext()
						.startActivity(intentHi);
			} else if (msgInfo.msgtype.equalsIgnoreCase("4")) {
				String url = msgInfo.msgflag;
				if (!url.startsWith("http://") && !url.startsWith("https://")) {
					url = "http://" + url;
				}
				Intent intent = new Intent(
						ChatApplication.globalContext(),
						BackPasswordActivity.class);
				intent.putExtra("html_url", url);
				intent.putExtra("html_canback", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ChatApplication.globalContext()
						.startActivity(intent);
			} else if (msgInfo.msgtype.equalsIgnoreCase("5")) {
				String url = msgInfo.msgflag;
				// Same scheme rule as type 4. The resulting URI goes to whichever app handles
				// ACTION_VIEW for it.
				if (!url.startsWith("http://") && !url.startsWith("https://")) {
					url = "http://" + url;
				}  
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ChatApplication.globalContext()
						.startActivity(intent);
			} else if (msgInfo.msgtype.equalsIgnoreCase("6")) {
				Intent intent = new Intent(
						ChatApplication.globalContext(),
						FeedBackAnswerActivity.class);				
				intent.putExtra("push_content", msgInfo.msgflag);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ChatApplication.globalContext()
						.startActivity(intent);
			}
		}
	}
}
