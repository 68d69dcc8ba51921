/*
 * Holds speech text-replacement rules read from a JSON file on external storage and applies them
 * to text. The constructor loads the file once. update() downloads a new file, checks its hash,
 * swaps it in with a .bk backup, and reloads. replace() and the reload in the download callback
 * both run while holding this object's lock.
 */
package com.iflytek.tts.TtsService;

import android.os.Environment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.network.common.Callback;

public class TtsRegexLoader {
	private static final String TAG_VER = "versionNo";
	private static final String TAG_DAT = "data";

	/**
	 * The file is a JSON object with an integer "versionNo" and a "data" array holding one element
	 * per rule.
	 */
	private static final String CFG_PATH = Environment.getExternalStorageDirectory() + "/vbox/tts_repl_regex.json";

	/**
	 * Stays 0 until a file with "versionNo" is read; a later file without it keeps the old value.
	 */
	private int mVersion;
	private List<TtsRegexItem> mRegexItems = new ArrayList<TtsRegexItem>(5);

	public TtsRegexLoader() {
		load();
	}

	public void load() {
		// Any failure, such as a missing file or malformed JSON, is swallowed. The previous rules
		// and version stay in place, and at first there are none, so replace() returns text
		// unchanged.
		try {
			_load();
		} catch (Exception e) {
		}
	}

	private void _load() throws IOException {
		String content = "";
		String line = "";
		FileInputStream fis = new FileInputStream(CFG_PATH);
		InputStreamReader isw = new InputStreamReader(fis);
		BufferedReader reader = new BufferedReader(isw);
		while ((line = reader.readLine()) != null) {
			content = content + line;
		}
		reader.close();

		JsonParser parser = new JsonParser();
		JsonElement ele = parser.parse(content);
		if (ele == null || !ele.isJsonObject()) {
			return;
		}

		JsonObject jsonObj = ele.getAsJsonObject();
		if (jsonObj == null) {
			return;
		}
		JsonElement eVer = jsonObj.get(TAG_VER);
		if (eVer != null) {
			mVersion = eVer.getAsInt();
		}
		JsonArray jsonArray = jsonObj.getAsJsonArray(TAG_DAT);
		if (jsonArray != null) {
			// Existing items are replaced by the rules read from the file, so calling load() again
			// does not add the rules a second time.
			mRegexItems.clear();
			for (JsonElement e : jsonArray) {
				TtsRegexItem item = new TtsRegexItem(e);
				mRegexItems.add(item);
			}
		}
	}

	public String replace(String text) {
		synchronized (this) {
			if (mRegexItems == null)
				return text;
			String temp = text;
			// Rules run in file order, each on the previous rule's output.
			for (TtsRegexItem item : mRegexItems) {
				temp = item.execute(temp);
			}
			return temp;
		}
	}

	public int getVersion() {
		return mVersion;
	}

	public void update(String sUrl, final String md5) {
		final int oldVersion = getVersion();
		final String tempFile = CFG_PATH + ".tmp";
		org.network.http.RequestParams params = new org.network.http.RequestParams(sUrl);
		params.setAutoRename(true);
		params.setAutoResume(true);
		params.setSaveFilePath(tempFile);

		org.network.x.http().get(params, new Callback.CommonCallback<File>() {
			@Override
			public void onSuccess(File file, String hash) {
				// The hash passed to the callback must equal the expected md5, ignoring case;
				// otherwise the download is only deleted and the file reloaded.
				boolean ret = (hash != null && hash.equalsIgnoreCase(md5));
				if (ret && file.exists()) {
					File cfgFile = new File(CFG_PATH);
					File bakFile = new File(CFG_PATH + ".bk");
					// If the current file cannot be moved to the backup, the callback stops here
					// without deleting the download or reloading.
					if (cfgFile.exists() && !cfgFile.renameTo(bakFile)) {
						return;
					}
					if (!file.renameTo(cfgFile)) {
						bakFile.renameTo(cfgFile);
					} else {
						bakFile.delete();
					}
				}
				// After a successful move this path no longer exists, so only a rejected or
				// unmoved download is removed.
				file.delete();
				synchronized (TtsRegexLoader.this) {
					load();
				}
				if (oldVersion != 0 && oldVersion != getVersion()) {
				}
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// Only the temporary file is removed; the loaded rules are untouched.
				new File(tempFile).delete();
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onFinished() {
			}
		});
	}
}
