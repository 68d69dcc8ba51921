/*
 * Lazily created singleton holding the lyrics directory path. The path is fixed at the first
 * getInstance call, and the folder itself is not created here.
 */
package com.lg.lrcview_master;

import com.iflytek.app.BaseApplication;

import java.io.File;

/** Where lyrics are kept: a folder in the app's files, a file a song. */
public class LrcCache {
	private static LrcCache instance;
	public final String lrcDir;

	private LrcCache() {
		lrcDir = new File(BaseApplication.globalContext().getFilesDir(), "lrc").getAbsolutePath();
	}

	public static synchronized LrcCache getInstance() {
		if (instance == null) {
			instance = new LrcCache();
		}
		return instance;
	}
}
