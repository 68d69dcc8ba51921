/*
 * Turns voice-search callbacks into a list of SongInfoResult, or a failure message, for the
 * registered ISetManticSearchListener. There are two paths. In the first, the recognized words are
 * posted as an HTTP search request under QA_SEARCH_REQUEST_TAG, and the returned song groups are
 * flattened by addPlayList. In the second, a JSON search result arrives ready-made and
 * addPlayListNew converts it song by song. Every failure ends in handleVoiceSearchFailed or a
 * direct onFailed call. Any outcome is dropped if no listener has been set.
 */
package com.iflytek.vbox.android.voice;

import android.widget.PopupWindow;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.log.Logger;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.embedded.common.UrlConfig;
import com.iflytek.vbox.embedded.controller.RequestController;
import com.iflytek.vbox.embedded.network.http.DefaultResponseDelivery;
import com.iflytek.vbox.embedded.network.http.JsonRequest;
import com.iflytek.vbox.embedded.network.http.entity.request.QarecSearchParam;
import com.iflytek.vbox.embedded.network.http.entity.request.RequestEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.PlayInfoListResult;
import com.iflytek.vbox.embedded.network.http.entity.response.PlayInfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.SongInfoGroupListResult;
import com.iflytek.vbox.embedded.network.http.entity.response.SongInfoListResult;
import com.iflytek.vbox.embedded.network.http.entity.response.SongInfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Songbaseinfo;
import com.iflytek.vbox.embedded.network.http.entity.response.SongsearchResult;
import com.iflytek.vbox.embedded.voice.IVoiceSearchService;
import com.solvirio.android.ChatApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Setmantic {
	/**
	 * The tag names both the log file and the posted search requests, so cancelSearch can cancel
	 * the requests posted under it.
	 */
	private static final String QA_SEARCH_REQUEST_TAG = "QarecSearchRequest";
	Logger logger = Logger.log2File(QA_SEARCH_REQUEST_TAG);
	/**
	 * May be null; every success and failure path checks it before calling it.
	 */
	private ISetManticSearchListener mSetManticSearchListener;
	
	PopupWindow popupWSetmantic;

	/**
	 * Callers register this listener with the voice search service; its three callbacks are the
	 * only ways into the search logic.
	 */
	public IVoiceSearchService.OnVoiceSearchListener getOnVoiceSearchListener() {
		return voiceSearchListener;
	}
	
	public void cancelSearch(){
		RequestController.cancelAllRequest(QA_SEARCH_REQUEST_TAG);
	}

	public void setSetManticListener(ISetManticSearchListener listener) {
		mSetManticSearchListener = listener;
	}

	private IVoiceSearchService.OnVoiceSearchListener voiceSearchListener = new IVoiceSearchService.OnVoiceSearchListener() {

		@Override
		public void onVoiceSearchSuccess(IVoiceSearchService context,
				String searchWords) {
			// Recognized words are only text here; the songs come from the network request built
			// in handleVoiceSearchSuccess.
			handleVoiceSearchSuccess(searchWords);
		}

		@Override
		public void onVoiceSearchFailed(IVoiceSearchService context,
				int errorCode) {
			handleVoiceSearchFailed(errorCode);
		}

		@Override
		public void onVoiceSearchSuccessNew(IVoiceSearchService context,
				String searchResult) {
			// If parsing yields null, the same no-song message as an empty result is sent.
			SongsearchResult songsearchResult = JsonUtil.fromJson(searchResult,
					SongsearchResult.class);
			if (songsearchResult != null) {
				// Only this return code counts as success; any other code is reported exactly like
				// an empty list.
				if (songsearchResult.respbase.returncode.equals("000000")) {
					// Empty means a missing respparam, a missing song list holder, or an empty
					// song list.
					if (songsearchResult.respparam == null || songsearchResult.respparam.songbaseinfolist == null
							|| songsearchResult.respparam.songbaseinfolist.songbaseinfo.isEmpty()) {
						// 没结果
						if (mSetManticSearchListener != null) {
							mSetManticSearchListener
									.onFailed("很抱歉，没有搜到歌曲");
						}
					} else {
						// transcontent is passed in the polyphonous position, followed by size and
						// qareccontent.
						addPlayListNew(songsearchResult.respparam.songbaseinfolist.songbaseinfo,
								songsearchResult.respparam.transcontent, 
								songsearchResult.respparam.size,
								songsearchResult.respparam.qareccontent);
					}
				} else {
					// 没结果
					if (mSetManticSearchListener != null) {
						mSetManticSearchListener.onFailed("很抱歉，没有搜到歌曲");
					}
				}
			} else {
				// 没结果
				if (mSetManticSearchListener != null) {
					mSetManticSearchListener.onFailed("很抱歉，没有搜到歌曲");
				}
			}
		}
	};

	private void handleVoiceSearchSuccess(String searchWords) {
		// Both calls run on every search, before the search URL is read and the request is posted
		// below.
		UrlConfig.updateBaseUrl();
		RequestController.initial(ChatApplication.globalContext());
		RequestEntity<QarecSearchParam> requestEntity = new RequestEntity<QarecSearchParam>(
				new QarecSearchParam(searchWords, 3, null, null), 0, 30);
		// Outcomes map to codes: an empty or failed response gives 10003, the no-song message, and
		// a Volley transport error gives 10001, the network message.
		RequestController.postRequest(new JsonRequest<SongInfoGroupListResult>(
				UrlConfig.getQarecSearchUrl(),
				requestEntity,
				new DefaultResponseDelivery<SongInfoGroupListResult>(
						new DefaultResponseDelivery.ResponseListener<ResponseEntity<SongInfoGroupListResult>>() {

							@Override
							public void onResponseSuccess(
									ResponseEntity<SongInfoGroupListResult> response) {
								logger.d("接口返回数据：" + JsonUtil.toJson(response));
								if (isNoneResult(response)) {
									// 没结果
									handleVoiceSearchFailed(10003);
								} else {
									// This path has no extra text, so empty strings fill the
									// polyphonous, size and qareccontent arguments.
									addPlayList(response.Result.SongGroupList.songinfogroup, "", "", "");
								}
							}

							@Override
							public void onResponseFailed(
									ResponseEntity<SongInfoGroupListResult> t) {
								handleVoiceSearchFailed(10003);
							}

						}), new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						handleVoiceSearchFailed(10001);
					}
				}, SongInfoGroupListResult.getTypeToken()), QA_SEARCH_REQUEST_TAG);
	}

	private boolean isNoneResult(
			ResponseEntity<SongInfoGroupListResult> response) {
		// True when any level of the chain is null or the group list is empty, so addPlayList is
		// never reached with an empty list.
		if (response.Result == null || response.Result.SongGroupList == null
				|| response.Result.SongGroupList.songinfogroup == null
				|| response.Result.SongGroupList.songinfogroup.isEmpty()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Builds one SongInfoResult per Songbaseinfo, keeping the input order, then hands the whole
	 * list to the listener at once.
	 */
	private void addPlayListNew(List<Songbaseinfo> songbaseinfos, String polyphonous ,
			String size, String qareccontent) {
		List<SongInfoResult> playMusicInfoList = new ArrayList<SongInfoResult>();
		
		Iterator it = songbaseinfos.iterator();
		while (it.hasNext()) {
			Songbaseinfo infoResult = (Songbaseinfo) it.next();
			
			SongInfoResult result = new SongInfoResult();
			// The play list is created for every song, so it is non-null but empty when
			// playinfolist is null.
			result.PlayInfoList = new PlayInfoListResult();
			result.PlayInfoList.PlayInfoList = new ArrayList<PlayInfoResult>();
			
			// songid fills both Resid and RingNo.
			result.Resid = infoResult.songid;
			result.RingNo = infoResult.songid;
			if (infoResult.copyrightinfos != null && infoResult.copyrightinfos.size() > 0) {
				result.cpsource = infoResult.copyrightinfos.get(0).cpsource;
			} 
			if (infoResult.playinfolist != null) {
				Iterator iit = infoResult.playinfolist.playinfo.iterator();
				while (iit.hasNext()) {
					PlayInfoResult playInfoResult = (PlayInfoResult) iit.next();
					result.PlayInfoList.PlayInfoList.add(playInfoResult);
				}
			}
			
			if (infoResult.singerbaseinfolist != null && 
					infoResult.singerbaseinfolist.singerbaseinfo!=null && 
					infoResult.singerbaseinfolist.singerbaseinfo.size()>0) {
				// The first singer's id is stored as singerpicture.
				result.singerpicture = infoResult.singerbaseinfolist.singerbaseinfo.get(0).singerid;
				
				Iterator iiit = infoResult.singerbaseinfolist.singerbaseinfo.iterator();
				while (iiit.hasNext()) {
					Songbaseinfo.Singerbaseinfo singerbaseinfo = (Songbaseinfo.Singerbaseinfo) iiit.next();
					// Names are joined with a full-width comma: singers A and B give "A，B".
					if (StringUtil.isEmpty(result.SingerName)) {
						result.SingerName = singerbaseinfo.singername;
					} else {
						result.SingerName = result.SingerName + "，" + singerbaseinfo.singername;
					}
					
				}
				
			}
			result.SongName = infoResult.songname;
			playMusicInfoList.add(result);
		}
		
		if (mSetManticSearchListener != null) {
			mSetManticSearchListener.onSuccess(playMusicInfoList, polyphonous, size, qareccontent);
		}
		
	}

	/**
	 * With exactly one group, all of its songs are returned, so one group of 10 songs gives 10
	 * results. With several groups, only the first song of each is taken, so 3 groups give 3
	 * results.
	 */
	private void addPlayList(List<SongInfoListResult> songInfoGroupListResult, String polyphonous , String size, String qareccontent) {
		List<SongInfoResult> playMusicInfoList = new ArrayList<SongInfoResult>();
		// 有且只有一个专辑，取出所有歌曲
		if (songInfoGroupListResult.size() == 1) {
			for (SongInfoResult result : songInfoGroupListResult.get(0).SongList) {
				playMusicInfoList.add(result);
			}
		} else {
			for (SongInfoListResult infoResult : songInfoGroupListResult) {
				playMusicInfoList.add(infoResult.SongList.get(0));
			}
		}
		
		if (mSetManticSearchListener != null) {
			mSetManticSearchListener.onSuccess(playMusicInfoList, polyphonous, size, qareccontent);
		}
	}

	private void handleVoiceSearchFailed(int errorCode) {
		String report = null;
		// 10001, 10002 and 10114 give the network message, 10003 gives the no-song message, and
		// any other code asks the user to speak again.
		switch (errorCode) {
		case 10001:
		case 10002:
		case 10114:
			report = "网络不给力";
			break;
		case 10003:
			report = "很抱歉，没有搜到歌曲";
			break;
		default:
			report = "我没有听清，请再说一遍吧";
			break;
		}
		if (mSetManticSearchListener != null) {
			mSetManticSearchListener.onFailed(report);
		}
	}

	public interface ISetManticSearchListener {
		/**
		 * polyphonous, size and qareccontent are empty strings on the request path and come from
		 * the parsed result on the JSON path.
		 */
		void onSuccess(List<SongInfoResult> playListInfoList, String polyphonous, String size, String qareccontent);

		void onFailed(String report);
	}

}
