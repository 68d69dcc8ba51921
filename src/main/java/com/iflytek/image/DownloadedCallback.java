/*
 * Receives the outcome of ImageLoader.Downloader.download, success and failure alike.
 */
package com.iflytek.image;

import android.graphics.Bitmap;

/** Gets the downloaded image, or null when it couldn't be had. */
public interface DownloadedCallback {
	void onDownloaded(Bitmap bitmap);
}
