/*
 * Keeps the cover picture URL and play state of the song currently playing on a connected device,
 * and pushes both to registered listeners on the main thread. Construction registers for cloud
 * command callbacks, requests the device state and watches the link state. Each state report goes
 * through refreshVboxState; on a new song id it first sends an empty URL, then gets the picture by
 * one of three routes. The routes are the URL carried by the song entity, a singer-info query
 * through the text understander, or a song detail request answered in
 * onNotifySongDetailInfoResult. Late answers whose singer or song id no longer matches are not
 * sent, and a link loss clears the song id, cover and play state.
 */
package com.iflytek.vbox.android.util;

import android.os.Handler;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.TextUnderstander;
import com.iflytek.cloud.TextUnderstanderListener;
import com.iflytek.cloud.UnderstanderResult;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.http.msc.MSCRequestEntity;
import com.iflytek.vbox.android.http.msc.MSCSearchContent;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.SongDetailInfo;
import com.iflytek.vbox.embedded.cloudcmd.VboxState;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.entity.response.QrysingerinfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.SingerPic;
import com.iflytek.vbox.embedded.network.http.entity.response.SingerinfolistResult;
import com.iflytek.vbox.embedded.player.ExoCachePlayerController;
import com.iflytek.vbox.embedded.player.model.SongEntity;
import com.solvirio.android.ChatApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SongPicMgr
{

	private static SongPicMgr mInstance;
	
	public int						singerPicWidth;
	/**
	 * Id of the song whose picture is shown or being fetched. A state report with a different id
	 * starts a new fetch, and a link loss resets this to empty.
	 */
	public String								mCurrSongId	= "";
	public String								mCurrSongPicUrl	= "";
	private List<SongPicChangeListener>			mSongPicChangeListeners;
	private TextUnderstander					mTextUnderstander	= null;
	public boolean								mIsPlaying			= false;
	/**
	 * Last URL passed to setSongPic. addPicListener with isRefresh true sends it again.
	 */
	private String							mPreSongPic			= "";
	/**
	 * First singer id sent in the latest singer query. A query result is sent to listeners only
	 * when its singer id equals this.
	 */
	private String								mCurrentSingerId	= "";
	private SongEntity							mCurrSongEntity;
	/**
	 * restype of the current song entity; the value 1 selects the singer-query route.
	 */
	private int									mCurrSongType;
	private VboxState							mVboxState;
	
	public static synchronized SongPicMgr getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new SongPicMgr();
		}
		return mInstance;
	}
	
	private SongPicMgr()
	{
		// Field initializers, including clistener, linkObserver and mHandler declared further
		// down, run before this body, so none of them is null here. The listener is registered
		// before the state request so that the reply can be handled.
		CloudCmdManager.getInstance().addListener(clistener);
		CloudCmdManager.getInstance().requestVboxState();
		CloudCmdManager.getInstance().addLinkStateListener(linkObserver);
	}
	
	/**
	 * 添加歌曲封面改变的监听
	 * @param listener
	 */
	public void addPicListener(SongPicChangeListener listener)
	{
		if (mSongPicChangeListeners == null)
		{
			mSongPicChangeListeners = new ArrayList<SongPicChangeListener>();
		}
		if (!mSongPicChangeListeners.contains(listener))
		{
			synchronized (mSongPicChangeListeners)
			{
				mSongPicChangeListeners.add(listener);
			}
		}
	}
	
	/**
	 * 添加歌曲封面改变的监听
	 *  这里使用通知，指定是否通知监听器马上刷新歌曲封面
	 * @param listener
	 *        isRefresh true刷新  else 不刷新
	 */
	public void addPicListener(SongPicChangeListener listener, boolean isRefresh)
	{
		if (mSongPicChangeListeners == null)
		{
			mSongPicChangeListeners = new ArrayList<SongPicChangeListener>();
		}
		if (!mSongPicChangeListeners.contains(listener))
		{
			synchronized (mSongPicChangeListeners)
			{
				mSongPicChangeListeners.add(listener);
			}
		}
		
		// The last URL is reposted to every listener, not only the new one, so all listeners get
		// songPicChange again.
		if(isRefresh)
		{
			setSongPic(mPreSongPic);
		}
	}
	
	/**
	 * 移除歌曲封面改变的监听
	 */
	public void removePicListener(SongPicChangeListener listener)
	{
		synchronized (mSongPicChangeListeners)
		{
			mSongPicChangeListeners.remove(listener);
		}
	}
	
	/*
	 * 设置歌曲图片改变
	 */
	public void setSongPic(final String url)
	{
		// Recorded before posting, so a refreshing addPicListener replays this URL even if the
		// post has not run yet.
		mPreSongPic = url;
		
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mSongPicChangeListeners != null)
				{
					synchronized (mSongPicChangeListeners)
					{
						Iterator<SongPicMgr.SongPicChangeListener> it = mSongPicChangeListeners.iterator();
						while (it.hasNext())
						{
							SongPicMgr.SongPicChangeListener listener = it.next();
							// A null URL is remembered in mPreSongPic but sent to no listener. An
							// empty string is still delivered.
							if (url != null)
							{
								listener.songPicChange(url);
							}
						}
					}
				}
			}
		});
	}
	
	/*
	 * 设置歌曲播放状态的改变
	 */
	private void setSongPlayState(final boolean isPlaying)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mSongPicChangeListeners != null)
				{
					synchronized (mSongPicChangeListeners)
					{
						Iterator<SongPicMgr.SongPicChangeListener> it = mSongPicChangeListeners.iterator();
						while (it.hasNext())
						{
							SongPicMgr.SongPicChangeListener listener = it.next();
							listener.songIsPlaying(isPlaying);
						}
					}
				}
			}
		});
	}

	private void refreshVboxState(VboxState state)
	{
		mCurrSongEntity = state.getSongEntity();
		// Play state 3 is treated as playing and every other value as not playing. Listeners are
		// told on every report, even when the state has not changed.
		if (state.getPlaystate() == 3)
		{
			mIsPlaying = true;
			setSongPlayState(mIsPlaying);
		}
		else
		{
			mIsPlaying = false;
			setSongPlayState(mIsPlaying);
		}
		if (mCurrSongEntity != null)
		{
			mCurrSongType = mCurrSongEntity.restype;
			// Only a non-blank id that differs from mCurrSongId starts a fetch, so repeated
			// reports for the same song leave the picture alone.
			if (StringUtil.isNotBlank(mCurrSongEntity.songId) && !mCurrSongEntity.songId.equals(mCurrSongId))
			{
				// 在这里更换，过渡期间用默认图片代替
				mCurrSongPicUrl = "";
				setSongPic(mCurrSongPicUrl);
				mCurrSongId = mCurrSongEntity.songId;
				LogUtil.d("songpic", mCurrSongType +"-------");
				// This branch is taken when either of the first two preference flags is "1", or
				// when the third flag is "1" and the song's isoffline is non-zero. Otherwise the
				// route depends on restype alone.
				if (StringUtil.equalsIgnoreCase("1", ApplicationPrefsManager.getInstance().getQQVip())
                        || StringUtil.equalsIgnoreCase("1", ApplicationPrefsManager.getInstance().getBaseVipFlag())
                        || (StringUtil.equalsIgnoreCase("1", ApplicationPrefsManager.getInstance().getMiguBaseVipFlag())&&mCurrSongEntity.isoffline != 0)) {
                    if (mCurrSongEntity.restype == 1){
                        // 低版本设备走歌手图片查询，否则获取歌曲详情
                    	if (QueryVboxDeviceInfoMgr.getInstance().isLowVersion())
            	        {
                    		switch (mCurrSongType)
            				{
            				// 获取图片
            				case 1:
            					startTextUnderstanderQrysingerinfo(mCurrSongEntity.singerid);
            					break;
            				// 直接获取
            				default:
            					mCurrSongPicUrl = mCurrSongEntity.getSongPic();
            					LogUtil.d("songpic", "其他url:" + mCurrSongPicUrl);
            					setSongPic(mCurrSongPicUrl);
            					break;
            				}
            	        }
                    	else
                    	{
	                        // mSongIdFragment holds the id of the last accepted detail result, so
	                        // a song whose detail has already arrived is not requested again.
	                        if (!StringUtil.equalsIgnoreCase(mSongIdFragment, mCurrSongId))
	                        {
	                            CloudCmdManager.getInstance().getSongDetailInfo();
	                        }
                    	}

                    } else {
                        // 直接获取
                        mCurrSongPicUrl = mCurrSongEntity.getSongPic();
                        LogUtil.d("songpic", "其他url:" + mCurrSongPicUrl);
                        setSongPic(mCurrSongPicUrl);
                    }
                } else {
                    // restype 1 queries the singer picture; any other type uses the URL carried by
                    // the entity.
                    switch (mCurrSongType)
        			{
        			// 获取图片
        			case 1:
        				startTextUnderstanderQrysingerinfo(mCurrSongEntity.singerid);
        				break;
        			// 直接获取
        			default:
        				mCurrSongPicUrl = mCurrSongEntity.getSongPic();
        				LogUtil.d("songpic", "其他url:" + mCurrSongPicUrl);
        				setSongPic(mCurrSongPicUrl);
        				break;
        			}
                }
			}
		}
		else
		{
			// A report without a song entity clears the picture but keeps mCurrSongId. If the same
			// song returns, no new fetch starts.
			mCurrSongPicUrl = "";
			setSongPic(mCurrSongPicUrl);
		}
	}
	
	/*
	 * 设备连接状态的监听，断开时清空封面和播放状态
	 */
	CloudCmdManager.ILinkStateObserver linkObserver = new CloudCmdManager.ILinkStateObserver() {
		@Override
		public void onLinkStateChange(boolean isLink) {
			// Only a disconnect acts. Clearing both ids makes the first state report after
			// reconnecting fetch the picture again, even for the same song.
			if(!isLink){
				mCurrSongId = "";
				mSongIdFragment = "";
				setSongPic("");
				mIsPlaying = false;
				setSongPlayState(mIsPlaying);
			}
		}
		@Override
		public void onBindSuccess(boolean isLink) {
			
		}
	};
	
	/*
	 * 云端命令的监听
	 */
	ICloundCmdListener clistener = new DefaultICloundCmdListener()
	{
		@Override
		public void onVboxState(VboxState vboxState)
		{
			super.onVboxState(vboxState);
			// Stored before refreshing, so getSongType reflects this report.
			mVboxState = vboxState;
			refreshVboxState(vboxState);
		}

		@Override
		public void onNotifySongDetailInfoResult(SongDetailInfo songDetailInfo)
			{
			super.onNotifySongDetailInfoResult(songDetailInfo);
			try
			{
				LogUtil.d("xiaowei", "mCurrSongId = " + mCurrSongId + " , mSongId = " + songDetailInfo.mSongId);
				// Ids are compared ignoring case. A detail for a song that has since changed is
				// ignored, and any exception in this block is only printed.
				if (StringUtil.equalsIgnoreCase(mCurrSongId, songDetailInfo.mSongId))
				{
					mSongIdFragment = songDetailInfo.mSongId;
					setSongPic(songDetailInfo.mSongPic);
					mCurrSongPicUrl = songDetailInfo.mSongPic;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		};
	};
	
	/**
	 * Id of the song whose detail result was last applied. It is compared with mCurrSongId before
	 * details are requested.
	 */
	private String								mSongIdFragment		= "";
	
	public interface SongPicChangeListener
	{
		void songPicChange(String url);
		void songIsPlaying(boolean isPlaying);
	}

	

	/*
	 * 查询歌手图片的结果监听
	 */
	TextUnderstanderListener				textUnderstanderListener	= new TextUnderstanderListener()
																		{
																			@Override
																			public void onResult(
																					UnderstanderResult result)
																			{
																				// A blank result string is ignored, which leaves in
																				// place the empty URL sent at the song change.
																				if (StringUtil.isNotBlank(result.getResultString()))
																				{
																					QrysingerinfoResult qrysingerinfoResult = JsonUtil.fromJson(result.getResultString(), QrysingerinfoResult.class);
																					SingerinfolistResult respparam = qrysingerinfoResult.respparam;
																					String singerId = "";
																					if (respparam != null
																							&& respparam.singerinfolist != null
																							&& respparam.singerinfolist.singerinfo != null
																							&& respparam.singerinfolist.singerinfo.size() > 0)
																					{
																						// Only the first singer entry is used.
																						singerId = respparam.singerinfolist.singerinfo.get(0).singerid;
																						// singerpic 不是 http 地址时按 JSON 字符串解析
																						String picUrl = respparam.singerinfolist.singerinfo.get(0).singerpic.replace("\\", "");
																						if(!picUrl.startsWith("http")){
																							// If parsing yields null, the backslash-stripped
																							// string itself is kept as the URL.
																							SingerPic singerPic = JsonUtil.fromJson(picUrl, SingerPic.class);
																							if(singerPic != null){
																								LogUtil.d("songpic", "歌曲url：LARGE = " + singerPic.LARGE);
																								LogUtil.d("songpic", "歌曲url：MEDIUM = " + singerPic.MEDIUM);
																								LogUtil.d("songpic", "歌曲url：SMALL = " + singerPic.SMALL);
																								LogUtil.d("songpic", "歌曲url_objects=null");
																								picUrl = singerPic.LARGE;
																							} 
																						}
																						mCurrSongPicUrl = picUrl;
																					}
																					else
																					{
																						mCurrSongPicUrl = "";
																					}
																					
																					// An empty singer list gives singerId "", which
																					// matches only while mCurrentSingerId is also empty.
																					// A result for an earlier singer still overwrites
																					// mCurrSongPicUrl but is not sent to listeners.
																					if(singerId.equals(mCurrentSingerId)){
																						LogUtil.d("songpic", "歌曲url：" + mCurrSongPicUrl);
																						setSongPic(mCurrSongPicUrl);
																					}
																				}
																			}
																			
																			@Override
																			public void onError(
																					SpeechError error)
																			{
																				// A failed query sends an empty URL, whichever
																				// singer it was for.
																				setSongPic("");
																			}
																		};
	private Handler mHandler = new Handler(ChatApplication.globalContext().getMainLooper());
	/*
	 * 开始查询歌手图片
	 */
	private void startTextUnderstanderQrysingerinfo(String singerid)
	{
		// Several singers joined by ',' or, failing that, '/' are cut to the first, so "12,34"
		// queries 12. When both separators appear, ',' wins. An empty id sends no query.
		String[] sArray = null;
		if (!StringUtil.isEmpty(singerid))
		{
			if (singerid.contains(","))
			{
				sArray = singerid.split(",");
			}
			else if (singerid.contains("/"))
			{
				sArray = singerid.split("/");
			}
			if (sArray != null)
			{
				if (sArray.length > 0)
				{
					singerid = sArray[0];
				}
			}
			
			// Recorded before the request goes out, so the result handler can hold back answers
			// for earlier singers.
			mCurrentSingerId = singerid;
			
			MSCSearchContent mscSearchContent = new MSCSearchContent();
			mscSearchContent.setSingerids(singerid);
			mscSearchContent.setPlayreslevel(ChatApplication.mode);
			MSCRequestEntity mscRequestEntity = new MSCRequestEntity(mscSearchContent, "4.0");
			String requestStr = JsonUtil.toJson(mscRequestEntity);
			// A new understander is created for each query, and the field keeps only the latest
			// one. If creation returns null, no query is made.
			mTextUnderstander = TextUnderstander.createTextUnderstander(ChatApplication.globalContext(), null);
			if (mTextUnderstander != null)
			{
				mTextUnderstander.setParameter("domain", "iat");
				mTextUnderstander.setParameter("params", "doit=" + "qrysingerinfo");
				mTextUnderstander.understandText(requestStr, textUnderstanderListener);
			}
		}
	}

	/**
	 * 当前歌曲的资源类型，没有歌曲时为 1
	 * @return
	 */
	public int getSongType() {
		int songType = 1;
		if(mVboxState != null && mVboxState.getSongEntity() != null) {
			songType = mVboxState.getSongEntity().restype;
		}
		return songType;
	}

	/**
	 * 是否正在播放歌曲
	 * @return
	 */
	public boolean songIsPlaying() {
		// 蓝牙耳机已连接且被选中时
		if (BlueConnectController.getInstance().mIsLinkBlueHeadset
				&& BlueConnectController.getInstance().mIsSelectBlueHeadset) {
			// In that case the local player's flag is used instead of the state reported by the
			// device.
			return ExoCachePlayerController.getInstance().mIsPlaying;
		}
		
		return mIsPlaying;
	}
	
	/**
	 * 通知监听器歌曲播放状态
	 */
	public void songIsPlaying(boolean playing) {
		// Notifies listeners without updating mIsPlaying, so songIsPlaying() keeps reporting the
		// last device state.
		setSongPlayState(playing);
	}
}
