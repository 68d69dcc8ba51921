/*
 * Downloads one file over HTTP to a given path and reports progress and outcome to a list of
 * general listeners and to a single over-the-air listener. start builds a resumable request with
 * retries and hands it to the network library, whose callback clears the downloading flag on each
 * terminal event and fans the event out to the observers. On success the md5 given to the callback
 * is stored and compared with the digest held by UpdateManager; a match installs the APK before
 * listeners hear onSuccess. cancel acts on the handle from the latest start.
 */
package com.iflytek.vbox.android.util;

import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.network.common.Callback;

public class DownloadMgr 
{	
	private static final int MAX_RETRY_COUNT = 3;
	private static DownloadMgr downloadMgr = null;
	/**
	 * Guarded by its own monitor in add, remove and every fan-out loop, so a remove from another
	 * thread during a dispatch waits until that loop ends.
	 */
	private List<IDownloadListener> mEventListeners = new ArrayList<DownloadMgr.IDownloadListener>();
	/**
	 * Overwritten by each start, so cancel reaches only the most recent download.
	 */
	private Callback.Cancelable mHttpHandler;
	/**
	 * Notified alongside the list, but its interface has no MD5-failure callback, so it never
	 * hears of a digest mismatch.
	 */
	private IOTADownloadListener iotaDownloadListener;
	
	/**
	 * 是否在下载中
	 */
	private boolean mDownloading = false;
	
	public static synchronized DownloadMgr getInstance() {
		if (downloadMgr == null) {
			downloadMgr = new DownloadMgr();
		}
		return downloadMgr;
	}
	
	/**
	 * 添加数据事件监听
	 * 
	 * @param listener
	 */
	public void addListener(IDownloadListener listener) 
	{
		if (!mEventListeners.contains(listener)) 
		{
			synchronized (mEventListeners) 
			{
				mEventListeners.add(listener);
			}
		}
	}

	/**
	 * 移除数据事件监听
	 * 
	 * @param listener
	 */
	public void removeListener(IDownloadListener listener) 
	{
		synchronized (mEventListeners) 
		{
			mEventListeners.remove(listener);
		}
	}

	/**
	 * 开始下载
	 * @param url
	 * @param path
	 */
	public void start(String url, final String path) 
	{
		// The stored MD5 is emptied first, so a failed, cancelled or null-url start leaves an
		// empty value, not the digest of an earlier file.
		ApplicationPrefsManager.getInstance().saveFileMd5("");
		// A null url never reaches the network: every observer gets onError at once and
		// mDownloading keeps its previous value.
		if (url == null) 
		{
			synchronized (mEventListeners) 
			{
				for (IDownloadListener lsn : mEventListeners)
				{
					lsn.onError();
				}	
			}
			if(iotaDownloadListener != null)
			{
				iotaDownloadListener.onError();
			}
		} 
		else 
		{
			mDownloading = true;
			org.network.http.RequestParams request = new org.network.http.RequestParams(url);
			request.setAutoResume(true);
			request.setMaxRetryCount(MAX_RETRY_COUNT);
			request.setSaveFilePath(path);
			mHttpHandler = org.network.x.http().get(request, new Callback.ProgressCallback<File>() 
			{
				@Override
				public void onCancelled(Callback.CancelledException cancelInfo) 
				{
					// Each terminal callback clears mDownloading before notifying, so
					// isDownloading already reads false inside a listener's handler.
					mDownloading = false;
					
					synchronized (mEventListeners) 
					{
						for (IDownloadListener lsn : mEventListeners) 
						{
							lsn.onCanceled();
						}
					}
					if(iotaDownloadListener != null)
					{
						iotaDownloadListener.onCanceled();
					}
				}

				@Override
				public void onError(Throwable t, boolean checked) 
				{
					mDownloading = false;
					
					synchronized (mEventListeners) 
					{
						for (IDownloadListener lsn : mEventListeners) 
						{
							lsn.onError();
						}
					}
					if(iotaDownloadListener != null)
					{
						iotaDownloadListener.onError();
					}
				}

				@Override
				public void onFinished() 
				{
					mDownloading = false;
				}
				
				@Override
				public void onSuccess(File arg0, String md5) 
				{
					mDownloading = false;
					
					ApplicationPrefsManager.getInstance().saveFileMd5(md5);
					// With no expected digest in UpdateManager, only the over-the-air listener
					// hears of success and no APK is installed; the general listeners get nothing
					// for this download.
					if(UpdateManager.getInstance().fileMD5 == null)
					{
						if(iotaDownloadListener != null)
						{
							iotaDownloadListener.onSuccess();
						}
	
					}
					else if(md5 != null && !md5.equalsIgnoreCase(UpdateManager.getInstance().fileMD5))
					{
						// Reached when both digests are present and differ, ignoring case (so
						// "AB12" matches "ab12"); only the general listeners are told.
						synchronized (mEventListeners) 
						{
							for (IDownloadListener lsn : mEventListeners) 
							{
								lsn.onMd5VerifyFail();
							}
						}	
					}
					else
					{
						// Reached when the digests match or md5 is null; the APK at path is
						// installed before the general listeners get onSuccess, and the
						// over-the-air listener is not called here.
						UpdateManager.getInstance().installApk(path);
						
						synchronized (mEventListeners) 
						{
							for (IDownloadListener lsn : mEventListeners) 
							{
								lsn.onSuccess();
							}
						}
					}					
				}

				@Override
				public void onLoading(long count, long current, boolean deleteOnFail) 
				{
					synchronized (mEventListeners) 
					{
						for (IDownloadListener lsn : mEventListeners) 
						{
							lsn.onLoading(count, current);
						}
					}
					if(iotaDownloadListener != null)
					{
						iotaDownloadListener.onLoading(count, current);
					}
				}

				@Override
				public void onStarted() 
				{
					synchronized (mEventListeners) 
					{
						for (IDownloadListener lsn : mEventListeners) 
						{
							lsn.onStart();
						}
					}
					if(iotaDownloadListener != null)
					{
						iotaDownloadListener.onStart();
					}
				}

				@Override
				public void onWaiting() 
				{
				}
			});
		}		
	}
	
	public void cancel()
	{
		if(mHttpHandler != null)
		{
			mHttpHandler.cancel();
		}		
	}
	
	public interface IDownloadListener
	{
		/**
		 * 开始下载
		 */
		void onStart();
		
		/**
		 * 下载中
		 * @param total
		 * @param loaded
		 */
		void onLoading(long total, long loaded);
		
		/**
		 * 下载成功
		 */
		void onSuccess();
		
		/**
		 * 下载错误
		 */
		void onError();
		
		/**
		 * MD5校验失败
		 */
		void onMd5VerifyFail();
		
		/**
		 * 取消下载
		 */
		void onCanceled();
	}
	
	/**
	 * 是否正在下载
	 * @return
	 */
	public boolean isDownloading()
	{
		return mDownloading;
	}
	
	public interface IOTADownloadListener
	{
		/**
		 * 开始下载
		 */
		void onStart();
		
		/**
		 * 下载中
		 * @param total
		 * @param loaded
		 */
		void onLoading(long total, long loaded);
		
		/**
		 * 下载成功
		 */
		void onSuccess();
		
		/**
		 * 下载错误
		 */
		void onError();
		
		/**
		 * 取消下载
		 */
		void onCanceled();
	}
	
	/**
	 * 设置OTA下载监听
	 * @param listener
	 */
	public void setOTADownloadListener(IOTADownloadListener listener) 
	{
		iotaDownloadListener = listener;
	}
}
