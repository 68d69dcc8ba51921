/*
 * One push message as exchanged in JSON. IflyPushManager reads msgtype to pick a screen and
 * msgflag as that screen's id or address.
 */
package com.solvirio.android.push;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;

public class PushMsgInfo {
	// 推送id, 用于标识每条推送 
	@Expose
	@SerializedName("pid")
	public String pid = "";
	
	/**
	 * Identifies the message when IflyPushManager reports it through operMessage.
	 */
	@Expose
	@SerializedName("msgid")
	public String msgid = "";

	// 推送标题 
	@Expose
	@SerializedName("title")
	public String title = "";
	
	// 推送内容 
	@Expose
	@SerializedName("content")
	public String content = "";
	
	// 消息类型 1：跳转文字页; 2: 歌单详情; 3：电台详情; 4: H5页面; 5: 其他，跳转到brower打开; 6：问答详情
	@Expose
	@SerializedName("msgtype")
	public String msgtype = "";
	
	// 根据msgtype不同，传给不同的页面做为页面id，或者跳转地址
	@Expose
	@SerializedName("msgflag")
	public String msgflag = "";
	
	// 消息来源，默认是1
	@Expose
	@SerializedName("source")
	public String source = "1";
	
	// 推送时间
	@Expose
	@SerializedName("time")
	public String time = "";
	
	@Expose
	@SerializedName("status")
	public String status = "0";
	
	
	/**
	 * Only a status of 0 counts as unread; any other value, including an empty string, reads as
	 * read.
	 */
	public boolean msgIsRead() {
		return !status.equalsIgnoreCase("0");
	}
	
	/**
	 * Type token for a response whose Result is a single message, keeping the nested generic type
	 * for Gson.
	 */
	public static final TypeToken<ResponseEntity<PushMsgInfo>> getTypeToken() {
		return new TypeToken<ResponseEntity<PushMsgInfo>>(){};
	}
}
