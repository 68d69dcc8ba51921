/*
 * getLocalLrc and downloadLrc build the cache path the same way through file(), so lyrics
 * downloaded once are found locally later for the same id, name and singer. parseLrc hands the
 * text to LyricParser. Both loaders swallow any failure and return an empty string.
 */
package com.lg.lrcview_master;

import com.iflytek.vbox.android.util.DigestUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * A song's lyrics: read from the cache (LrcCache, file named by the MD5 of id + name + singer),
 * downloaded into it, and parsed into rows.
 */
public class LrcManager {
	private static final LrcManager INSTANCE = new LrcManager();

	public static LrcManager getInstance() {
		return INSTANCE;
	}

	private static File file(String songId, String name, String singer) {
		return new File(LrcCache.getInstance().lrcDir, DigestUtil.digest(songId + name + singer));
	}

	/** The cached lyrics of the song, "" when there are none. */
	public String getLocalLrc(String songId, String name, String singer) {
		// A missing file, or a directory at that path, gives "" without trying to read.
		File f = file(songId, name, singer);
		if (!f.isFile()) {
			return "";
		}
		try {
			return read(new FileInputStream(f));
		} catch (Exception e) {
			return "";
		}
	}

	/** Downloads the lyrics at url into the cache; the text, "" when they can't be had. */
	public String downloadLrc(String url, String songId, String name, String singer) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading each wait at most 10 seconds before throwing, which also ends
			// in "".
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			String lrc = read(conn.getInputStream());
			conn.disconnect();
			File f = file(songId, name, singer);
			// Creates the lrc folder on the first download; LrcCache only names it.
			f.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(f);
			// The text is stored as UTF-8, the same charset read() decodes with, so cached text
			// reads back unchanged.
			out.write(lrc.getBytes("UTF-8"));
			out.close();
			return lrc;
		} catch (Exception e) {
			return "";
		}
	}

	public List<LrcRow> parseLrc(String lrc) {
		return LyricParser.getInstance().parse(lrc);
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
