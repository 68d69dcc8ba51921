/*
 * Builds analytics events as string-to-string maps and sends them through FlowerCollector. Each
 * public method either fills a fresh HashMap with keys from the constants at the bottom or takes a
 * map the caller built. Where needed it adds values read from ApplicationPrefsManager or the
 * splash manager, then hands the map and an event name to uploadLog. uploadLog sets the
 * collector's user id from preferences before every event, so each event carries the id stored at
 * the moment it is sent. One lazily created instance is reached through getIntence, and the class
 * holds no other state.
 */
package com.solvirio.android.collector;

import android.content.Context;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.vbox.android.util.VboxSplashMgr;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;

import java.util.HashMap;

public class SunFlowerLogManager {

	private SunFlowerLogManager() {
	}

	private static SunFlowerLogManager logManager = null;

	/**
	 * Creates the shared instance on the first call and returns the same one on every later call.
	 */
	public static SunFlowerLogManager getIntence() {
		if (logManager == null) {
			logManager = new SunFlowerLogManager();
		}
		return logManager;
	}

	/**
	 * 歌曲播放开始 上报
	 * 
	 * @param context
	 */
	public void playStartLog(HashMap<String, String> map, Context context) {
		// The caller builds the whole payload; this method adds no keys and sends it under the
		// play_start event.
		uploadLog(map, context, PLAY_START);
	}

	/**
	 * 资源操作 上报
	 * 
	 * @param context
	 */
	public void collectionResLog(HashMap<String, String> map, Context context) {
		// Like playStartLog, the caller's map is sent without added keys, here under
		// collection_resource.
		uploadLog(map, context, COLLECTION_RESOURCE);
	}

	/**
	 * 播放模式切换
	 * 
	 * @param context
	 * @param currMode
	 * @param nextMode
	 *            2: 单曲循环、 4：顺序播放、 5：随机播放
	 */
	public void playStyleLog(Context context, int currMode, int nextMode) {
		// Only modes 2, 4 and 5 get a label, and any other mode leaves out its currentValue or
		// nextValue key. For example, currMode 4 and nextMode 5 send the sequential label as
		// currentValue and the random label as nextValue.
		HashMap<String, String> map = new HashMap<String, String>();
		switch (currMode) {
		case 2:
			map.put(CURRENTVALUE, "单曲循环");
			break;
		case 4:
			map.put(CURRENTVALUE, "顺序播放");
			break;
		case 5:
			map.put(CURRENTVALUE, "随机播放");
			break;
		default:
			break;
		}
		switch (nextMode) {
		case 2:
			map.put(NEXTVALUE, "单曲循环");
			break;
		case 4:
			map.put(NEXTVALUE, "顺序播放");
			break;
		case 5:
			map.put(NEXTVALUE, "随机播放");
			break;
		default:
			break;
		}
		// result is fixed at 1 with an empty description, so this event reports a switch and never
		// a failure.
		map.put(RESULT, "1");
		map.put(RESULTDESCRIPTION, "");
		uploadLog(map, context, PLAY_STYLE);
	}

	/**
	 * 喚醒詞設定 上報
	 * 
	 * @param context
	 * @param currAwoken
	 * @param nextAwoken
	 */
	public void awokenEditLog(Context context, String currAwoken,
			String nextAwoken) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(CURRENTVALUE, currAwoken);
		map.put(NEXTVALUE, nextAwoken);
		// Like playStyleLog, the result is fixed at success with an empty description.
		map.put(RESULT, "1");
		map.put(RESULTDESCRIPTION, "");
		uploadLog(map, context, AWOKEN_EDIT);
	}

	/**
	 * 歌单编辑
	 * 
	 * @param context
	 * @param type
	 * @param remark
	 * @param no
	 * @param name
	 */
	public void songlistEdit(Context context, String type, String remark,
			String no, String name) {
		HashMap<String, String> map = new HashMap<String, String>();
		// The keys and the songlist_edit event name here are literals rather than the shared
		// constants.
		map.put("remark", remark);
		map.put("songlistID", no);
		map.put("songlistname", name);
		map.put(TYPE, type);
		uploadLog(map, context, "songlist_edit");
	}

	/**
	 * Sends the caller's pin as account_id, the stored user id and the caller's result,
	 * description and operation type. The literal event name matches ACCOUNT_EDIT.
	 */
	public void accountEdit(Context context, String type, String pin,
			String result, String resultDesc) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(ACCOUNT_ID, pin);
		map.put(USER_ID, ApplicationPrefsManager.getInstance().getJDUserId());
		map.put(RESULT, result);
		map.put(RESULTDESCRIPTION, resultDesc);
		map.put(OPTYPE, type);
		uploadLog(map, context, "account_edit");
	}

	/**
	 * Reports an update from currVersion to nextVersion, with result and type both fixed at 1.
	 */
	public void systemUpdateLog(Context context, String currVersion,
			String nextVersion) {
		HashMap<String, String> map = new HashMap<String, String>();

		map.put(CURRENT_VERSION, currVersion);
		map.put(NEXT_VERSION, nextVersion);
		map.put(RESULT, "1");
		map.put(RESULTDESCRIPTION, "");
		map.put(TYPE, "1");

		uploadLog(map, context, SYSTEM_UPDATE);
	}

	/**
	 * Reports the final bind step for device sn, with time and tryCount fixed at 0 and result at
	 * 1. The token field is filled with the stored user id.
	 */
	public void bindSuccessLog(Context context, String sn) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(SN, sn);
		map.put(TIME, "0");
		map.put(RESULT, "1");
		map.put(RESULTDESCRIPTION, "");
		map.put(TOKEN, ApplicationPrefsManager.getInstance().getJDUserId());
		map.put(TRYCOUNT, "0");
		uploadLog(map, context, VBOX_NETWORKING_BIND_STEP5);
	}

	/**
	 * box编辑
	 * 
	 * @param context
	 * @param opType
	 * @param resultDesc
	 * @param sn
	 */
	public void vboxEditLog(Context context, String opType, String remark,
			String result, String resultDesc, String sn) {
		// The device serial goes under vboxid and the stored user id under userid. remark uses a
		// literal key.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(OPTYPE, opType);
		map.put("remark", remark);
		map.put(RESULT, result);
		map.put(RESULTDESCRIPTION, resultDesc);
		map.put(USERID, ApplicationPrefsManager.getInstance().getJDUserId());
		map.put(VBOXID, sn);
		uploadLog(map, context, VBOX_EDIT);
	}
	
	/**
	 * Reads splashId and splashName from the splash manager's shared instance at call time, so it
	 * reports whatever values that instance holds when this runs.
	 */
	public void splashArrive(Context context) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("splashPictureID", VboxSplashMgr.getInstance().splashId);
		map.put("splashPictureName", VboxSplashMgr.getInstance().splashName);
		uploadLog(map, context, "splashScreen_arrive");
	}

	/**
	 * Every event passes through here. The user id is reset from preferences before each send, so
	 * a change to the stored id takes effect on the next event with no other call.
	 */
	private void uploadLog(HashMap<String, String> map, Context context,
			String type) {
		FlowerCollector.setUserID(context, ApplicationPrefsManager.getInstance()
				.getFlowerUserID(context));
		FlowerCollector.onEvent(context, type, map);
	}

	/**
	 * Event names passed as the type argument of uploadLog. songlist_edit and splashScreen_arrive
	 * are sent as literals and have no constant here.
	 */
	public static final String PLAY_START = "play_start";
	public static final String COLLECTION_RESOURCE = "collection_resource";
	public static final String PLAY_STYLE = "play_style";
	public static final String AWOKEN_EDIT = "awoken_edit";
	public static final String ACCOUNT_EDIT = "account_edit";
	public static final String SYSTEM_UPDATE = "system_update";
	public static final String VBOX_NETWORKING_BIND_STEP5 = "vbox_networking_bind_step5";
	public static final String VBOX_EDIT = "vbox_edit";

	/**
	 * Payload keys. Callers that build their own map for playStartLog or collectionResLog can use
	 * the same names.
	 */
	public static final String USERID = "userid";
	public static final String VBOXID = "vboxid";
	public static final String TYPE = "type";
	public static final String CURRENT_VERSION = "currentVersion";
	public static final String NEXT_VERSION = "nextVersion";
	public static final String RESULT = "result";
	public static final String RESULTDESCRIPTION = "resultDescription";
	public static final String URL = "url";
	public static final String CURRENTVALUE = "currentValue";
	public static final String NEXTVALUE = "nextValue";
	public static final String SN = "sn";
	public static final String TIME = "time";
	public static final String TOKEN = "token";
	public static final String TRYCOUNT = "tryCount";
	public static final String ACCOUNT_ID = "account_id";
	public static final String USER_ID = "usre_id";
	public static final String RESOURCETYPE = "resourceType";
	public static final String RESOURCENO = "resourceNo";
	public static final String RESOURCENAME = "resourceName";
	public static final String OPTYPE = "optype";
	
	
}
