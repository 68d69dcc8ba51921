/*
 * Fills the playlist from a server column in pages of 30, and looks up playable entries, three at
 * a time, for songs known only by name and singer. The isLoad flag gates paging: posting a page
 * request sets it, and the response clears it when the server reports more songs or on a network
 * error, so at most one page request is in flight. Lists whose id is the SETMANTIC or VOICE name
 * start with isLoad set, so they never request pages. Saving writes both the playable songs and
 * those still awaiting lookup.
 */
package com.iflytek.vbox.embedded.player.songlist;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.log.Logger;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.embedded.common.UrlConfig;
import com.iflytek.vbox.embedded.controller.RequestController;
import com.iflytek.vbox.embedded.network.http.DefaultResponseDelivery;
import com.iflytek.vbox.embedded.network.http.JsonRequest;
import com.iflytek.vbox.embedded.network.http.entity.request.BatchSongSingerSearchParam;
import com.iflytek.vbox.embedded.network.http.entity.request.RequestEntity;
import com.iflytek.vbox.embedded.network.http.entity.request.SongListByColumnnoParam;
import com.iflytek.vbox.embedded.network.http.entity.request.SongListBySongOrSingerParam;
import com.iflytek.vbox.embedded.network.http.entity.request.SongSingerListParam;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.SongInfoGroupListResult;
import com.iflytek.vbox.embedded.network.http.entity.response.SongInfoListResult;
import com.iflytek.vbox.embedded.network.http.entity.response.SongInfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.SongListResult;
import com.iflytek.vbox.embedded.player.model.RemoteSong;
import com.iflytek.vbox.embedded.player.model.SongEntity;

import java.util.ArrayList;
import java.util.List;

import org.droidparts.persist.sql.EntityManager;
import org.droidparts.persist.sql.stmt.Is;

public class RemotePlayList extends AbstractPlayList<RemoteSong> {

	/**
	 * 服务器端歌单的类型
	 */
	public static enum REMOTE_PLAYLIST_MODE {
		NORMAL,// 普通歌曲
		SETMANTIC,// 语义、server返回的结果
		VOICE,// 语音点播
		LOCALSERACH,// 列表搜索
		PHONEMUSIC;// 手机端音乐搜索
	}
	/**
	 * Songs awaiting a resource lookup. getSongResUrl sends the first three, and removeNoneUriItem
	 * drops them once the server answers.
	 */
	protected List<RemoteSong> mSongsNoUri = new ArrayList<RemoteSong>();
	/**
	 * Non-null while a batch lookup is in flight, and every callback resets it. Because it is
	 * transient, Gson does not serialize it.
	 */
	private transient JsonRequest<SongInfoGroupListResult> getSongResRequest;
	/**
	 * When true, getSongListFromColumnNo posts nothing.
	 */
	protected boolean isLoad;
	
	public RemotePlayList(String listid, String listname, int list_size, int type, int offset, String version) {
		this(listid, listname, list_size, type, offset, version, "");
	}

	public RemotePlayList(String listid, String listname, int list_size, int type, int offset, String version,
								  String type2, String extra) {
		this(listid, listname, list_size, type, offset, version, "", type2, extra);
	}

	/**
	 * The first argument is the list id. It is compared with mode names ignoring case, so a list
	 * named SETMANTIC or VOICE never pages.
	 */
	public RemotePlayList(String type, String listname, int list_size, int category, int offset, String version,
								  String from) {
		super(type, listname, list_size, category, offset, version, from);
		this.isLoad = false;
		// 语义不允许加载更多
		if (StringUtil.equalsIgnoreCase(type, REMOTE_PLAYLIST_MODE.SETMANTIC.name())) {
			isLoad = true;
		}
		// 语音点播不允许加载更多
		if (StringUtil.equalsIgnoreCase(type, REMOTE_PLAYLIST_MODE.VOICE.name())) {
			isLoad = true;
		}
	}

	public RemotePlayList(String type, String listname, int list_size, int category, int offset,
								  String version, String from, String type2, String extra) {
		super(type, listname, list_size, category, offset, version, from, type2, extra);
		isLoad = false;
		// 语义不允许加载更多
		if (StringUtil.equalsIgnoreCase(type, REMOTE_PLAYLIST_MODE.SETMANTIC.name())) {
			isLoad = true;
		}
		// 语音点播不允许加载更多
		if (StringUtil.equalsIgnoreCase(type, REMOTE_PLAYLIST_MODE.VOICE.name())) {
			isLoad = true;
		}
	}

	/**
	 * Uses the enum constant's name as the list id, so the SETMANTIC and VOICE checks in the
	 * delegated constructor apply.
	 */
	public RemotePlayList(REMOTE_PLAYLIST_MODE playmode, String listname, int list_size, int category,
								  int offset, String version) {
		this(playmode.name(), listname, list_size, category, offset, version);
	}

	/**
	 * Passes songlistCategory in the list_size position, with category and offset 0 and empty
	 * version and from.
	 */
	public RemotePlayList(String type, String name, int songlistCategory) {
		this(type, name, songlistCategory, 0, 0, "", "");
	}

	/**
	 * Starts a lookup for pending songs, if any, before moving the cursor. Its results arrive
	 * later, so songs it adds are not seen by this step.
	 */
	@Override
	public RemoteSong next() {
		loadOtherUri();
		return super.next();
	}

	@Override
	public boolean add(RemoteSong songEntity) {
		return super.add(songEntity);
	}
	
	/**
	 * load and loadMore post the same request. The offset is the current list size, so each
	 * successful call fetches the next page.
	 */
	@Override
	public boolean load() {
		return getSongListFromColumnNo();
	}
	
	@Override
	public boolean loadMore() {
		return getSongListFromColumnNo();
	}
	
	@Override
	public int save(EntityManager<RemoteSong> entityManager) {
		// Deletes this list's rows before writing. Both the playable songs and
		// those still waiting for a URI are saved, and the return value is the sum of both counts.
		entityManager.delete().where("owner_songlist_id", Is.EQUAL, getUniqueId().columnno).execute();
		return entityManager.createAll(mSongItemList) + entityManager.createAll(mSongsNoUri);
	}

	/**
	 * Goes through add, so the songs read are tagged with columnno and duplicates already present
	 * are skipped. The returned count includes skipped rows.
	 */
	@Override
	public int read(EntityManager<RemoteSong> entityManager) {
		ArrayList<RemoteSong> songEntities = entityManager.readAll(entityManager.select().where(
				"owner_songlist_id", Is.EQUAL, getUniqueId().columnno));
		this.add(songEntities);
		return songEntities.size();
	}

	
	@Override
	public int getLocalSavePlayListType() {
		return 0;
	}
	
	
	/**
	 * Requests 30 songs starting at offset mSongItemList.size(). Example: with 30 songs held and a
	 * reported total of 75, success adds a page, and 75 > 60 clears isLoad. Once 75 are held,
	 * isLoad stays true and later calls return false without a request. Returns true only when a
	 * request was posted.
	 */
	protected boolean getSongListFromColumnNo() {
		boolean ret = false;
		if (!isLoad) {
			RequestEntity requestEntity = new RequestEntity(new SongListByColumnnoParam(
						getUniqueId().columnno), mSongItemList.size(), 30);
			JsonRequest<SongListResult> songListByColumnnoRequest = new JsonRequest<SongListResult>(
					UrlConfig.getSearchByColumnNoUrl(), requestEntity,
					new DefaultResponseDelivery(
							new DefaultResponseDelivery.ResponseListener<ResponseEntity<SongListResult>>() {
						
						@Override
						public void onResponseSuccess(ResponseEntity<SongListResult> result) {
							// Songs repeated across overlapping pages are dropped by add's
							// contains check.
							if (result.Result.SongList.SongList != null) {
								for (SongInfoResult songInfoResult : result.Result.SongList.SongList) {
									// 防止分页查询，同一首歌重复查询到到加入网络歌单中
									RemoteSong songEntity = new RemoteSong(songInfoResult);
									RemotePlayList.this.add(songEntity);
								}
							}

							if (result.QueryBase.Total > mSongItemList.size()) {
								isLoad = false;
							}
							if (loadCallBack != null) {
								loadCallBack.onLoadComplete(0);
							}
						}
						
						@Override
						public void onResponseFailed(ResponseEntity<SongListResult> result) {
							if (loadCallBack != null) {
								loadCallBack.onLoadComplete(-1);
							}
							// A failed response keeps paging blocked only for server code 210003.
							// Any other code allows the next call to retry.
							isLoad = StringUtil
									.equalsIgnoreCase(result.Base.Returncode, "210003");
						}
					}), new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Logger.clluLog().d(error);
							// A network error re-enables paging, so the next loadMore retries.
							isLoad = false;
							if (loadCallBack != null) {
								loadCallBack.onLoadComplete(-1);
							}
						}
					}, SongListResult.getTypeToken());
			RequestController.postRequest(songListByColumnnoRequest);
			// Set once the request is posted, so repeat calls are ignored until a callback clears
			// it.
			isLoad = true;
			ret = isLoad;
		}
		return ret;
	}
	
	/**
	 * 加载获取歌曲资源地址 
	 * 
	 */
	private void loadOtherUri() {
		if (mSongsNoUri.size() > 0) {
			getSongResUrl();
		}
	}

	/**
	 * Sends at most three pending songs as name and singer pairs. Returns false without sending
	 * while a lookup is in flight. The subList is a view on mSongsNoUri and is read by
	 * convertSongListObject before posting.
	 */
	protected boolean getSongResUrl() {
		boolean ret = false;
		if (getSongResRequest == null) {
			ret = true;
			List<RemoteSong> data = null;
			if (mSongsNoUri.size() >= 3) {
				data = mSongsNoUri.subList(0, 3);
			} else {
				data = mSongsNoUri.subList(0,mSongsNoUri.size());
			}
			
			SongSingerListParam param = convertSongListObject(data);
			RequestEntity requestEntity = new RequestEntity<BatchSongSingerSearchParam>(new BatchSongSingerSearchParam(param),
					0, 30);
		
			getSongResRequest = new JsonRequest<SongInfoGroupListResult>(
					UrlConfig.getBatchSongSingerSearchUrl(), requestEntity,
					new DefaultResponseDelivery(
							new DefaultResponseDelivery.ResponseListener<ResponseEntity<SongInfoGroupListResult>>() {
						
						@Override
						public void onResponseSuccess(ResponseEntity<SongInfoGroupListResult> result) {
							// On success or server failure, the sent songs are dropped before any
							// results are added. On a network error they stay for the next
							// attempt.
							removeNoneUriItem();
							addPlayList(result.Result.SongGroupList.songinfogroup);
							getSongResRequest=null;		
						}
						
						@Override
						public void onResponseFailed(ResponseEntity<SongInfoGroupListResult> result) {
							removeNoneUriItem();
							getSongResRequest = null;			
						}
					}), new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							getSongResRequest = null;
						}
					}, SongInfoGroupListResult.getTypeToken());
			RequestController.postRequest(getSongResRequest);
		}
		return ret;
	}
	
	/**
	 * Removes up to three songs from the front, the same slice getSongResUrl took.
	 */
	private void removeNoneUriItem()
	{
		// 将已查询的数据移除
		int count = Math.min(3, mSongsNoUri.size());
		for (int i = 0; i < count; i++) {
			mSongsNoUri.remove(0);
		}
	}
	
	/**
	 * Each group adds at most one song, its first match, and empty or null groups are skipped. The
	 * callback receives 0 even when nothing was added.
	 */
	private void addPlayList(List<SongInfoListResult> songInfoListResultList)
	{
		for (SongInfoListResult songInfoListResult : songInfoListResultList) {
			if (songInfoListResult.SongList != null && songInfoListResult.SongList.size() > 0) {
				//默认取第一首歌
				RemoteSong songEntity = new RemoteSong(songInfoListResult.SongList.get(0));
				add(songEntity);
			}
		}
		
		if (loadCallBack != null) {
			loadCallBack.onLoadComplete(0);
		}
	}
	
	/**
	 * Builds one query per song from songName and singerName, in list order.
	 */
	private SongSingerListParam convertSongListObject(List<RemoteSong> songData){
		List<SongListBySongOrSingerParam> param = new ArrayList<SongListBySongOrSingerParam>();
		for(SongEntity data : songData){
			param.add(new SongListBySongOrSingerParam(data.songName, data.singerName));
		}
		return new SongSingerListParam(param);
	}

	/**
	 * Returns false on every call; no request is cancelled.
	 */
	@Override
	public boolean cancelLoad() {
		return false;
	}

	@Override
	boolean isNeedRefresh() {
		return false;
	}
}
