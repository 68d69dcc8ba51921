/*
 * Caches one Logger per name in a map guarded by the class lock; each message goes to logcat and,
 * for file-backed loggers, also as a line such as "D/vbox: text" to the FileLogger.
 */
package com.iflytek.log;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Named loggers writing to logcat; those made by log2File also keep their lines in a file
 * (FileLogger "log/NAME"). logFlag switches on the detailed HTTP logs of the request classes.
 */
public class Logger {
	public static boolean logFlag = false;
	private static final Map<String, Logger> LOGGERS = new HashMap<String, Logger>();

	private final String tag;
	private final FileLogger file;

	private Logger(String tag, FileLogger file) {
		this.tag = tag;
		this.file = file;
	}

	public static synchronized Logger getLogger(String tag) {
		Logger logger = LOGGERS.get(tag);
		if (logger == null) {
			logger = new Logger(tag, null);
			LOGGERS.put(tag, logger);
		}
		return logger;
	}

	public static synchronized Logger log2File(String name) {
		Logger logger = LOGGERS.get(name);
		// A plain logger already under this name is replaced by a file-backed one, and callers
		// still holding the plain instance keep writing only to logcat; getLogger("x") then
		// log2File("x") leaves two instances, the map keeping the second.
		if (logger == null || logger.file == null) {
			logger = new Logger(name, new FileLogger("log", name));
			LOGGERS.put(name, logger);
		}
		return logger;
	}

	/** The app's general logger. */
	public static Logger log() {
		return getLogger("vbox");
	}

	/** The logger of the song-list loading. */
	public static Logger clluLog() {
		return getLogger("cllu");
	}

	public void d(Object msg) {
		// String.valueOf turns a null message into "null" instead of failing.
		Log.d(tag, String.valueOf(msg));
		toFile("D", msg);
	}

	public void v(Object msg) {
		Log.v(tag, String.valueOf(msg));
		toFile("V", msg);
	}

	public void e(Object msg) {
		Log.e(tag, String.valueOf(msg));
		toFile("E", msg);
	}

	private void toFile(String level, Object msg) {
		if (file != null) {
			file.println(level + "/" + tag + ": " + msg);
		}
	}
}
