/*
 * Turns a URI into a file path. File and scheme-less URIs give their path directly, and content
 * URIs are asked for the media data column.
 */
package com.iflytek.vbox.android.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/** The file path behind a picked item's URI. */
public class FileUtil {

	/** The path of a file:// URI, or the data column of a content:// one; null when unknown. */
	public static String getRealFilePathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A missing scheme is treated as a bare path.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			// Answers null when the provider returns no row or no data column; other schemes such
			// as http also fall through to null.
			Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null,
					null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
						if (index >= 0) {
							return cursor.getString(index);
						}
					}
				} finally {
					// The finally block closes the cursor even on the early return.
					cursor.close();
				}
			}
		}
		return null;
	}
}
