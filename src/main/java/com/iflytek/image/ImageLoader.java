/*
 * Thin facade over ImageManager's shared Universal Image Loader: display and displayImage are the
 * same call, getBitmap and getCachedBitmap read the same caches, and the nested Loader and
 * Downloader reach the loader directly. The singleton holds no state of its own beyond these two
 * helper instances.
 */
package com.iflytek.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** The player and song-list screens' image loading, over ImageManager. */
public class ImageLoader {
	private static ImageLoader instance;

	/** Loads an image and hands the listener the result. */
	public final Loader loader = new Loader();
	/** Downloads an image and hands it to a DownloadedCallback. */
	public final Downloader downloader = new Downloader();

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void display(String url, ImageView view, int loadingRes, int failRes) {
		ImageManager.getInstance().displayImage(url, view, loadingRes, failRes);
	}

	public void displayImage(String url, ImageView view, int loadingRes, int failRes) {
		ImageManager.getInstance().displayImage(url, view, loadingRes, failRes);
	}

	/**
	 * Looks in ImageManager's derived-bitmap cache first, then the memory cache of the image
	 * loaded under key; null when neither has it, and no download is started.
	 */
	public Bitmap getBitmap(String key) {
		return ImageManager.getInstance().getBitmap(key);
	}

	public Bitmap getCachedBitmap(String key) {
		return ImageManager.getInstance().getBitmap(key);
	}

	public static class Loader {
		public void load(String url, ImageLoadingListener listener) {
			ImageManager.getInstance().imageLoader.loadImage(url, listener);
		}

		public void loadImage(String url, ImageLoadingListener listener) {
			ImageManager.getInstance().imageLoader.loadImage(url, listener);
		}
	}

	public static class Downloader {
		public void download(String url, final DownloadedCallback callback) {
			// SimpleImageLoadingListener leaves the other events empty, so a cancelled load never
			// reaches the callback; callback must not be null, as it is called without a check.
			ImageManager.getInstance().imageLoader.loadImage(url, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					callback.onDownloaded(loadedImage);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					callback.onDownloaded(null);
				}
			});
		}
	}
}
