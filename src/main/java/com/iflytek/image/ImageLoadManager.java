/*
 * Lazily created singleton that forwards to ImageManager, using one resource for both the loading
 * placeholder and the failure image.
 */
package com.iflytek.image;

import android.widget.ImageView;

/** The adapters' image loading into ImageViews, over ImageManager. */
public class ImageLoadManager {
	private static ImageLoadManager instance;

	public static synchronized ImageLoadManager getLoaderInstace() {
		if (instance == null) {
			instance = new ImageLoadManager();
		}
		return instance;
	}

	/** Shows url in view, defaultRes while it loads and when it can't be had. */
	public void disPlayNormalImg(String url, ImageView view, int defaultRes) {
		ImageManager.getInstance().displayImage(url, view, defaultRes, defaultRes);
	}
}
