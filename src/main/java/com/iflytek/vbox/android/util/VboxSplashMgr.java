/*
 * Reads the splash list from the preferences on every call and decodes it with Gson's TypeToken,
 * so the JSON keys must match Splash's field names. getTimeBitmap returns the first entry whose
 * window holds the time and whose file decodes. It records that entry's id and name on the shared
 * singleton.
 */
package com.iflytek.vbox.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.reflect.TypeToken;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;

import java.util.List;

/**
 * The splash pictures kept in the preferences (getSplashList: a JSON list of id, name, the time
 * window in milliseconds and the picture's file); which one the start screen shows now.
 */
public class VboxSplashMgr {
	private static VboxSplashMgr instance;

	/** The picture shown last, for the statistics ("" when none). */
	public String splashId = "";
	public String splashName = "";

	static class Splash {
		String id;
		String name;
		long begin;
		long end;
		String path;
	}

	public static synchronized VboxSplashMgr getInstance() {
		if (instance == null) {
			instance = new VboxSplashMgr();
		}
		return instance;
	}

	/** The picture whose window holds time, null when there is none. */
	public Bitmap getTimeBitmap(long time) {
		List<Splash> splashes = JsonUtil.fromJson(ApplicationPrefsManager.getInstance().getSplashList(),
				new TypeToken<List<Splash>>() {
				});
		if (splashes == null) {
			return null;
		}
		for (Splash splash : splashes) {
			// The window is half-open, begin included and end excluded. An entry whose file fails
			// to decode is passed over for the next one.
			if (splash != null && splash.begin <= time && time < splash.end && splash.path != null) {
				Bitmap bitmap = BitmapFactory.decodeFile(splash.path);
				if (bitmap != null) {
					splashId = splash.id == null ? "" : splash.id;
					splashName = splash.name == null ? "" : splash.name;
					return bitmap;
				}
			}
		}
		return null;
	}
}
