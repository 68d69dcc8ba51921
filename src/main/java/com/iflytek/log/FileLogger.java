/*
 * Writes one line per call by opening the file in append mode, writing and closing it, so nothing
 * stays open between calls.
 */
package com.iflytek.log;

import android.content.Context;

import com.iflytek.app.BaseApplication;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Appends time-stamped lines to files/DIR/NAME.log in the app's private storage. */
public class FileLogger {
	private final String dir;
	private final String name;

	public FileLogger(String dir, String name) {
		this.dir = dir;
		this.name = name;
	}

	/**
	 * Locking is per instance: two FileLoggers on the same file do not wait for each other.
	 * Without an application context yet, the line is dropped.
	 */
	public synchronized void println(String msg) {
		Context context = BaseApplication.globalContext();
		if (context == null) {
			return;
		}
		File folder = new File(context.getFilesDir(), dir);
		folder.mkdirs();
		try {
			FileWriter writer = new FileWriter(new File(folder, name + ".log"), true);
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
			writer.write(time + " " + msg + "\n");
			writer.close();
		} catch (Exception e) {
			// a log that can't be written is dropped
		}
	}
}
