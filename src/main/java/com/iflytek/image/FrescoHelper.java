/*
 * Wraps Fresco image loading behind static helpers. Most display methods build an ImageRequest
 * from a URI plus options such as a postprocessor, resize options or progressive rendering, then
 * hand it to setImage. setImage attaches a new controller to the SimpleDraweeView and forces
 * center-crop scaling. InitializeFresco must run before any other call, because every method
 * reaches the Fresco or ImagePipelineFactory singletons. The disk-cache methods derive the same
 * encoded cache key the pipeline uses and look up the cached file directly. The listener methods
 * fetch a decoded image without a view and deliver the results to the caller's subscriber on the
 * UI thread.
 */
package com.iflytek.image;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSubscriber;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.Postprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * 图片加载框架FrescoHelper,使用前请确保应用调用Application的时候初始化了 InitializeFresco。
 */
public class FrescoHelper {
	/**
	 * Lazily created single instance returned by getLoaderInstace; only LoadGif needs an instance,
	 * and every other method is static.
	 */
	private static FrescoHelper mInstance = null;

	/**
	 * Creates the instance on the first call and returns the same object on later calls.
	 */
	public static FrescoHelper getLoaderInstace() {
		if (mInstance == null) {
			mInstance = new FrescoHelper();
		}
		return mInstance;
	}

	/**
	 * 初始化Fresco控件。
	 * 
	 * @param context 上下文
	 */
	public static void InitializeFresco(Context context) {
		// Fresco has to be initialized once before any drawee view or pipeline call is used; the
		// pipeline configuration comes from FrescoConfig.getsImagePipelineConfig.
		Fresco.initialize(context, FrescoConfig.getsImagePipelineConfig(context));
	}

	/**
	 * 加载GIF图片。
	 * 
	 * @param img 显示加载的下控件
	 * @param url 图片的url地址 支持http:// file:///data/ ://asset/ res:///等形式。
	 */
	public void LoadGif(SimpleDraweeView img, String url) {
		// Builds the controller straight from the URI with autoplay on, so animated images start
		// as soon as they load; unlike setImage, it keeps the hierarchy's scale type and does not
		// pass the old controller for reuse.
		img.setController(Fresco
				.newDraweeControllerBuilder().setUri(Uri.parse(url)).setAutoPlayAnimations(true).build());
	}

	/**
	 * 加载普通的图片。
	 * 
	 * @param mImageView 显示加载的下控件
	 * @param uri 图片的url地址 支持http:// file:///data/ ://asset/ res:///等形式。
	 */
	public static void disPlayNormalImg(SimpleDraweeView mImageView, Uri uri) {
		// A null view is ignored here; the other display helpers do not check for null.
		if (mImageView != null) {
			ImageRequest request = ImageRequest
					.fromUri(uri);
			FrescoHelper.setImage(mImageView, request);
		}
	}

	/**
	 * 加载高斯模糊图片
	 * 
	 * @param mImageView 显示加载的下控件
	 * @param url 图片的url地址 支持http:// file:///data/ ://asset/ res:///等形式。
	 * @param postprocessor 模糊处理器
	 */
	public static void disPlayBlurImg(SimpleDraweeView mImageView, String url, Postprocessor postprocessor) {
		// Progressive rendering lets a progressive JPEG show coarse passes as data arrives, and
		// the postprocessor runs on each decoded bitmap, for example to blur it.
		ImageRequest request = ImageRequestBuilder
				.newBuilderWithSource(Uri.parse(url)).setProgressiveRenderingEnabled(true).setPostprocessor(postprocessor).build();
		FrescoHelper.setImage(mImageView, request);
	}

	/**
	 * 加载带淡入效果的图片
	 * 
	 * @param url 图片的url地址 支持http:// file:///data/ ://asset/ res:///等形式。
	 * @param mImageView 显示加载的下控件
	 */
	public static void disPlayFadeImg(String url, SimpleDraweeView mImageView) {
		ImageRequest request = ImageRequest
				.fromUri(Uri.parse(url));
		// The hierarchy is changed and set back on the view, so the 300 ms fade also applies to
		// later images loaded into the same view.
		GenericDraweeHierarchy hierarchy = mImageView.getHierarchy();
		hierarchy.setFadeDuration(300);
		mImageView.setHierarchy(hierarchy);
		FrescoHelper.setImage(mImageView, request);
	}

	/**
	 * 通过自己定义的选项,显示图片。
	 * 
	 * @param mImageView 显示加载的下控件
	 * @param uri 图片的url地址 支持http:// file:///data/ ://asset/ res:///等形式。
	 * @param resizeOptions 请求选项
	 */
	public static void disPlayNormalImgWithOptions(
			SimpleDraweeView mImageView, Uri uri,
			ResizeOptions resizeOptions) {
		// Resize options let the pipeline downsample while decoding, and auto-rotate applies the
		// image's EXIF orientation.
		ImageRequest request = ImageRequestBuilder
				.newBuilderWithSource(uri).setResizeOptions(resizeOptions).setAutoRotateEnabled(true).build();
		FrescoHelper.setImage(mImageView, request);
	}

	/**
	 * 将一个请求设置到显示绑定的组件上。
	 * 
	 * @param draweeView View组件.
	 * @param imageRequest {@link ImageRequest}
	 *            object.
	 */
	public static void setImage(SimpleDraweeView draweeView,
			ImageRequest imageRequest) {
		// Passing the current controller as the old controller lets Fresco reuse it instead of
		// creating a fresh one. Tap-to-retry reloads the image when the user taps after a failure,
		// and animations do not autoplay.
		draweeView.setController(Fresco
				.newDraweeControllerBuilder().setImageRequest(imageRequest).setTapToRetryEnabled(true)
				.setOldController(draweeView.getController()).setAutoPlayAnimations(false).build());
		// The scale type is set after the controller, so every request routed through here
		// displays center-cropped whatever the layout declares.
		draweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
	}

	/**
	 * 加载本地资源的图片
	 * 
	 * @param simpleDraweeView 显示加载的下控件.
	 * @param resId 本地资源的图片id
	 */
	public static void disPlayImageResource(SimpleDraweeView simpleDraweeView,
			int resId) {
		// Uses the builder only to turn the resource id into a resource URI, which the view then
		// loads through setImageURI with default options.
		simpleDraweeView.setImageURI(ImageRequestBuilder.newBuilderWithResourceId(
				resId).getSourceUri());
	}

	/**
	 * 获取Fresco 缓存图片。
	 * 
	 * @param url 图片的请求url.
	 * @return file
	 */
	public static File getFileFromDiskCache(String url) {
		File localFile = null;
		// A null or empty url returns null without touching either cache.
		if (!TextUtils.isEmpty(url)) {
			ImageRequest imageRequest = ImageRequest
					.fromUri(url);
			// The encoded cache key is the key the pipeline uses for bytes on disk, so the url
			// must be the same string the image was loaded with, or the lookup misses.
			CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
					.getEncodedCacheKey(imageRequest, null);
			// 依次查找两个磁盘缓存
			if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
				// The main cache's resource is cast to FileBinaryResource to reach its backing
				// file; the small image cache is checked only when the main cache has no entry.
				localFile = ((FileBinaryResource) ImagePipelineFactory
						.getInstance().getMainFileCache().getResource(cacheKey)).getFile();
			} else if (ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(cacheKey)) {
				localFile = ((FileBinaryResource) ImagePipelineFactory
						.getInstance().getSmallImageFileCache().getResource(cacheKey)).getFile();
			}
		}
		// Returns null when the url is empty or when neither cache holds the key.
		return localFile;
	}

	/**
	 * 判断所请求的资源是否在Fresco缓存中。
	 * 
	 * @param url 图片的url请求
	 * @return true或者false
	 */
	public static boolean isCached(String url) {
		boolean isCacled = false;
		ImageRequest imageRequest = ImageRequest
				.fromUri(url);
		CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest,
				null);

		// Only the main file cache is consulted, so an image stored in the small image cache
		// reports false here even though getFileFromDiskCache would find it.
		isCacled = ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey);
		return isCacled;
	}
	
	/**
	 * 为fresco设置模糊监听。
	 * 
	 * @param url 图片的url请求
	 * @param context 上下文
	 * @param postprocessor 模糊
	 * @param listener Fresco的监听
	 */
	public static void setImageBlurLoadListener(String url, Context context,Postprocessor postprocessor, DataSubscriber<CloseableReference<CloseableImage>> listener){
		// Fetches without a view, and the data source delivers decoded images to the subscriber.
		// The UI-thread immediate executor runs the callbacks on the main thread, directly if
		// already there. A subscriber that keeps a CloseableReference has to close it.
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setProgressiveRenderingEnabled(true).setPostprocessor(postprocessor).build();  
		Fresco.getImagePipeline()  
		        .fetchDecodedImage(request, context) 
		        .subscribe(listener, UiThreadImmediateExecutorService.getInstance());
	}

	/**
	 * 为fresco设置加载监听。
	 * 
	 * @param url 图片的url请求
	 * @param context 上下文
	 * @param listener Fresco的监听
	 */
	public static void setImageLoadListener(String url, Context context, DataSubscriber<CloseableReference<CloseableImage>> listener) {
		// Same as setImageBlurLoadListener but without a postprocessor, so the subscriber receives
		// the image as decoded.
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setProgressiveRenderingEnabled(true).build();  
		Fresco.getImagePipeline()  
		        .fetchDecodedImage(request, context) 
		        .subscribe(listener, UiThreadImmediateExecutorService.getInstance());
	}
}
