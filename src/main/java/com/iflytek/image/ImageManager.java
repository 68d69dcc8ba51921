/*
 * Holds the process-wide Universal Image Loader and a small cache of bitmaps the screens derive
 * and store with putBitmap; getBitmap checks that cache first, then the loader's memory cache.
 */
package com.iflytek.image;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.iflytek.app.BaseApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

/**
 * Loads images into ImageViews through Universal Image Loader, and keeps the bitmaps the screens
 * derive from them (blurred backgrounds) under keys of their own.
 */
public class ImageManager {
	private static ImageManager instance;
	public final com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	/**
	 * The support LruCache counts entries by default, so at most 16 bitmaps are kept and the least
	 * recently used goes first.
	 */
	private final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>(16);

	private ImageManager() {
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		// Initialized only when nobody else has, so a configuration already set elsewhere in the
		// app is kept.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(BaseApplication.globalContext()));
		}
	}

	public static synchronized ImageManager getInstance() {
		if (instance == null) {
			instance = new ImageManager();
		}
		return instance;
	}

	/** Shows url in view: loadingRes while it loads, failRes when it can't be had. */
	public void displayImage(String url, ImageView view, int loadingRes, int failRes) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loadingRes)
				.showImageForEmptyUri(failRes).showImageOnFail(failRes).cacheInMemory(true).cacheOnDisk(true)
				.build();
		imageLoader.displayImage(url, view, options);
	}

	/** The bitmap put under key, else the loaded image of that address if it is in memory. */
	public Bitmap getBitmap(String key) {
		Bitmap bitmap = bitmaps.get(key);
		if (bitmap == null) {
			// Memory-cache keys carry the loaded size after the address, and this finds every size
			// cached for key; the first found is returned, whatever its size.
			List<Bitmap> loaded = MemoryCacheUtils.findCachedBitmapsForImageUri(key, imageLoader.getMemoryCache());
			bitmap = loaded.isEmpty() ? null : loaded.get(0);
		}
		return bitmap;
	}

	public void putBitmap(String key, Bitmap bitmap) {
		// LruCache throws on a null key or value, so such calls are ignored.
		if (key != null && bitmap != null) {
			bitmaps.put(key, bitmap);
		}
	}

	/** Drops the bitmaps held in memory. */
	public void release() {
		bitmaps.evictAll();
		imageLoader.clearMemoryCache();
	}
}
