/*
 * Reads back what DiskCache.put stored under the key, or null when nothing readable is there.
 */
package com.iflytek.vbox.android.cache;

import android.content.Context;

/** Reads an object kept under a key (see DiskCache). */
public class ObjectCache {

	public static Object read(Context context, String key) {
		return DiskCache.get(key);
	}
}
