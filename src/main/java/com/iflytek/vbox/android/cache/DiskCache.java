/*
 * Stores any serialisable object in its own file under the app's cache folder and reads it back,
 * so values outlive a restart until the system clears the cache. Every failure ends quietly: put
 * keeps nothing and get answers null.
 */
package com.iflytek.vbox.android.cache;

import com.iflytek.app.BaseApplication;
import com.iflytek.vbox.android.util.DigestUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Lists kept between launches: serialised to files in the app's cache folder under a key. */
public class DiskCache {

	/**
	 * Hashing maps any key, even one with slashes, to one valid file name; the folder is made on
	 * each call in case the cache was cleared.
	 */
	private static File file(String key) {
		File dir = new File(BaseApplication.globalContext().getCacheDir(), "objects");
		dir.mkdirs();
		return new File(dir, DigestUtil.digest(key));
	}

	/**
	 * A later put under the same key overwrites the file.
	 */
	public static void put(String key, Object value) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)));
			out.writeObject(value);
			out.close();
		} catch (Exception e) {
			// not serialisable or no room: nothing is kept
		}
	}

	/** What was put under key, null when nothing (readable) was. */
	public static Object get(String key) {
		File f = file(key);
		if (!f.isFile()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
			Object value = in.readObject();
			in.close();
			return value;
		} catch (Exception e) {
			return null;
		}
	}
}
