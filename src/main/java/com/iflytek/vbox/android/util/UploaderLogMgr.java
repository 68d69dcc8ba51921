/*
 * Writes each monitor event as one line through a file logger named "monitor".
 */
package com.iflytek.vbox.android.util;

import com.iflytek.log.Logger;

import java.util.Map;

/**
 * Keeps the monitor events the app collects, a line each in the "monitor" log file (nothing is sent
 * anywhere).
 */
public class UploaderLogMgr {
	public enum UploadType {
		MONITOR
	}

	private static final UploaderLogMgr INSTANCE = new UploaderLogMgr();
	private final Logger logger = Logger.log2File("monitor");

	public static UploaderLogMgr getInstance() {
		return INSTANCE;
	}

	public void writeMonitorLog(String name, Map<String, String> values, UploadInfo.LOG_POS pos, String desc,
			UploadType type, UploadInfo.LOG_LEVEL level) {
		// Writes the fields in this order. For example, ERROR, MONITOR, MONITOR, "play", {id=1}
		// and "fail" give "ERROR MONITOR MONITOR play {id=1} fail". values appears as the Map's
		// own toString.
		logger.d(level + " " + pos + " " + type + " " + name + " " + values + " " + desc);
	}
}
