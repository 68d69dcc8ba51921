/*
 * Wraps one shared Gson, which is thread-safe, and org.json, turning every parse failure into
 * null, a fallback or a skipped element instead of an exception.
 */
package com.iflytek.utils.json;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** JSON through Gson; text that doesn't parse gives null rather than an exception. */
public class JsonUtil {
	private static final Gson GSON = new Gson();

	public static String toJson(Object obj) {
		return GSON.toJson(obj);
	}

	public static <T> T fromJson(String json, Class<T> cls) {
		try {
			// Gson also gives null for null or empty input, so callers see the same null for
			// nothing and for broken text.
			return GSON.fromJson(json, cls);
		} catch (Exception e) {
			return null;
		}
	}

	public static <T> T fromJson(String json, TypeToken<T> type) {
		try {
			return GSON.fromJson(json, type.getType());
		} catch (Exception e) {
			return null;
		}
	}

	/** The value in json, or fallback when it doesn't parse (logged when logError is set). */
	public static <T> T fromJson(String json, TypeToken<T> type, T fallback, boolean logError) {
		try {
			T value = GSON.fromJson(json, type.getType());
			// A null result, as from "" or "null", also gives fallback.
			return value == null ? fallback : value;
		} catch (Exception e) {
			if (logError) {
				Log.e("JsonUtil", "bad json: " + json, e);
			}
			return fallback;
		}
	}

	/** The array under key in obj, each element read as cls; empty when the key is missing. */
	public static <T> List<T> parseList(JSONObject obj, String key, Class<T> cls) {
		List<T> list = new ArrayList<T>();
		JSONArray array = obj == null ? null : obj.optJSONArray(key);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// optString turns each element into text for Gson; elements that don't parse are
				// skipped, so [{"a":1}, 5] read as an object class gives one item.
				T item = fromJson(array.optString(i), cls);
				if (item != null) {
					list.add(item);
				}
			}
		}
		return list;
	}

	/** The text of an asset file, "" when it can't be read. */
	public static String readJson(Context context, String assetName) {
		try {
			// The stream is read in 4 KB chunks until read returns -1 and decoded as UTF-8 in one
			// go, so a multi-byte character split across chunks stays whole.
			InputStream in = context.getAssets().open(assetName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
