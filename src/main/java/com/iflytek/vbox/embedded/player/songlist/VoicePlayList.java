/*
 * Holds a playlist of remote songs from a voice search and can extend it by paging further search
 * results through the text understander. The constructor seeds the list state from the first
 * search: how many songs came back and the search content to reuse for later pages. Each page
 * request sends mGetSize and mGetCount. Its callback appends the converted, page-shuffled songs,
 * updates mGetCount and the load-complete flag, and for singer-name searches requests the next
 * page itself. Shuffling and recommendation bookkeeping work on the base class's mSongItemList and
 * mCurrentEntity.
 */
package com.iflytek.vbox.embedded.player.songlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.TextUnderstanderListener;
import com.iflytek.cloud.UnderstanderResult;
import com.iflytek.log.Logger;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.http.msc.MSCRequestEntity;
import com.iflytek.vbox.android.http.msc.MSCSearchByQarecContent;
import com.iflytek.vbox.embedded.network.http.JsonRequest;
import com.iflytek.vbox.embedded.network.http.entity.response.RecommandListResult;
import com.iflytek.vbox.embedded.network.http.entity.response.SongSearchVboxResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Songbaseinfo;
import com.iflytek.vbox.embedded.player.model.RemoteSong;
import com.iflytek.vbox.embedded.player.playmodel.PlayModeFactory;
import com.iflytek.vbox.embedded.utils.SongEntityExchange;
import com.iflytek.voice.msc.MscTextUnderstander;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.droidparts.persist.sql.EntityManager;
import org.json.JSONObject;

public class VoicePlayList extends AbstractPlayList<RemoteSong> {
	/**
	 * Search-method codes stored in mSearchMethod by setSearchMethod; only SEARCH_BY_SINGER_NAME
	 * makes a result callback request the following page.
	 */
	public static final int SEARCH_BY_SINGER_NAME = 1;
	public static final int SEARCH_BY_SONG_NAME = 2;
	public static final int SEARCH_BY_SINGER_SONG = 3;
	private static final int NUMBER_TWENTY = 20;
	private static final int NUMBER_FIFTY = 50;
	private List<RemoteSong> mTopThreeList;
	private JsonRequest<RecommandListResult> mGetSongListRequest;

	static Logger logger = Logger.log2File("getDownloadUrl");

	@Expose
	@SerializedName("getCount")
	private int mGetCount = 2;
	@Expose
	@SerializedName("getSize")
	private int mGetSize = 0;
	/**
	 * Counts consecutive failed page requests; it is reset to 0 on any result and checked in
	 * onError against MAX_TEXT_SEARCH_RETRY_COUNT.
	 */
	@Expose
	@SerializedName("tryNumber")
	private int mTryNumber;
	@Expose
	@SerializedName("isNeedRecommend")
	private boolean mIsNeedRecommend;
	@Expose
	@SerializedName("isRecommendComplete")
	private boolean isRecommendComplete;
	@Expose
	@SerializedName("isRefreshWhenAutoNext")
	private boolean mIsRefreshWhenAutoNext;
	@Expose
	@SerializedName("searchResultContent")
	private String mSearchResultContent = null;
	@Expose
	@SerializedName("pageTotal")
	private int pagetTotal = 0;
	@Expose
	@SerializedName("isFirstChangeGuanLian")
	private boolean isFirstChangeGuanLian = false;
	/**
	 * The list size captured by setIsNeedRecommend; isFirstChangeGuanLian compares the current
	 * song's index against it.
	 */
	@Expose
	@SerializedName("sizeBeforeRecommend")
	private int mSizeBeforeRecommend;
	@Expose
	@SerializedName("recommendListNo")
	private String mRecommendListNo = "";
	@Expose
	@SerializedName("searchMethod")
	private int mSearchMethod = 0;
	private static final int MAX_TEXT_SEARCH_RETRY_COUNT = 3;
	private static final int NUMBER_FIVE = 5;
	protected VoicePlayList(String albumId, String searchContent,
			int loadStatus, int type, int loadCount,
			String playModeName, String currentSongId) {
		super(albumId, searchContent, loadStatus, type, loadCount, playModeName, currentSongId);
	}

	public VoicePlayList(String keyWord, String playMode, int songCount, String searchResultContent, int totalCount, PlayModeFactory.PlayMode playModel) {
		super(keyWord, playMode, playModel, 1);
		mGetSize = songCount;
		mSearchResultContent = searchResultContent;
		// The list is complete only when the songs received reach totalCount and totalCount is
		// non-zero. For example, songCount 20 with total 100 gives false, 50 with 50 gives true,
		// and any songCount with total 0 gives false.
		mIsLoadComplete = mGetSize < totalCount || totalCount == 0 ? false
				: true;

	}

	@Override
	public boolean cancelLoad() {
		return false;
	}

	@Override
	public boolean load() {
		return true;
	}

	@Override
	public boolean loadMore() {
		return false;
	}

	/**
	 * Lists of fewer than five songs are fully shuffled. From five songs on, findTopThree runs
	 * first, and only lists of fifty or more are then fully shuffled, so lists of 5 to 49 keep
	 * their order here.
	 */
	public void shuffle() {
		if (getCount() < NUMBER_FIVE) {
			Collections.shuffle(mSongItemList);
		} else {
			findTopThree();
			// the songCount is bigger
			if (getCount() >= NUMBER_FIFTY) {
				Collections.shuffle(mSongItemList);
			}
		}
	}

	private void findTopThree() {
		// Sets the range of indexes to draw from. If hotACount is at most five, the range is
		// songCount when songCount is below hotACount, else five. Otherwise it is songCount capped
		// at twenty, so 30 songs give 20 and 12 songs give 12.
		int range = NUMBER_FIVE;
		int songCount = getCount();
		int hotACount = getHotACount();
		// the hotACount is smaller
		if (hotACount <= NUMBER_FIVE) {
			range = songCount < hotACount ?  songCount
					: range;
		} else {
			range = songCount >= NUMBER_TWENTY ? NUMBER_TWENTY : songCount;
		}

		// pick three distinct random indexes within range
		int[] hotIndexArray = { -1, -1, -1 };
		Random rd = new Random();
		// The counter advances only when the drawn index is not already in the array; the -1 seeds
		// never match, because nextInt returns 0 or more.
		for (int i = 0; i < 3;) {
			int randomIndex = rd.nextInt(range);
			boolean isRepeat = false;
			for (int j = 0; j < hotIndexArray.length; j++) {
				if (randomIndex == hotIndexArray[j]) {
					isRepeat = true;
				}
			}
			if (!isRepeat) {
				hotIndexArray[i] = randomIndex;
				i++;
			}
		}

		// The list object is reused between calls and cleared rather than replaced.
		if (mTopThreeList == null) {
			mTopThreeList = new ArrayList<RemoteSong>();
		} else {
			mTopThreeList.clear();
		}

		for (int m = 0; m < hotIndexArray.length; m++) {
		}
	}

	/**
	 * get the number of HotA song
	 */
	private int getHotACount() {
		return 1;
	}

	public void updateTopThreeAfterBlackQuickSort() {
	}

	/**
	 * Snapshots the current size so songs added after this point can be told apart from those
	 * already present.
	 */
	public void setIsNeedRecommend(boolean isNeedRecommend) {
		mIsNeedRecommend = isNeedRecommend;
		mSizeBeforeRecommend = mSongItemList.size();
	}

	public void setIsRefreshAutoNext(boolean refresh) {
		mIsRefreshWhenAutoNext = refresh;
	}
	
	/**
	 * Requests the next page of results for searchResultContent and handles the answer
	 * asynchronously; an empty content string sends nothing.
	 */
	private void turningPageSearchResult(final String searchResultContent) {
		if(!StringUtil.isEmpty(searchResultContent)) {
			MSCSearchByQarecContent content = new MSCSearchByQarecContent();
			content.setQareccontent(searchResultContent);
			content.setPlayreslevel("0");		
			// mGetSize and mGetCount are read at send time, so this request carries the count
			// value current at that moment.
			MSCRequestEntity mscRequestEntity =new MSCRequestEntity(content, mGetSize,mGetCount,"4.0");
			String text = JsonUtil.toJson(mscRequestEntity);
			logger.v("songsearchbyqarec:" +"    "+ text);
			MscTextUnderstander.getInstance().startUnderstander(text, "songsearchbyqarec", new TextUnderstanderListener() {

				@Override
				public void onResult(UnderstanderResult result) {
					// Any result, even a failed one, clears the retry counter and moves on to the
					// next count.
					mTryNumber = 0;
					mGetCount++;
					
					try {
						JSONObject recommend_json = new JSONObject(result.getResultString());
						String searchInfos = recommend_json.getString("respqrybase");
						JSONObject searchObject = new JSONObject(searchInfos);
						// If parsing fails, pagetTotal keeps its earlier value and the
						// completeness check below uses that value.
						pagetTotal = searchObject.getInt("pagetotal");
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The list is complete once mGetCount passes the page total. With pagetotal 3,
					// the first result raises mGetCount from 2 to 3 and leaves the list open; the
					// next raises it to 4 and marks it complete.
					mIsLoadComplete = pagetTotal < mGetCount ? true:false;
					SongSearchVboxResult vboxResult	= JsonUtil.fromJson(result.getResultString(), SongSearchVboxResult.class);
					if(null != vboxResult) {
						if(vboxResult.isSuccess()){
							List<Songbaseinfo> songBaseInfo = vboxResult.getSongBaseInfo();
							if(null !=songBaseInfo && !songBaseInfo.isEmpty()){
								ArrayList<RemoteSong> songs = new ArrayList<RemoteSong>();
								RemoteSong song = null;
								for(Songbaseinfo songbaseinfo : songBaseInfo) {
									song = SongEntityExchange.exchanegSongBaseInfo(songbaseinfo);
									songs.add(song);
								}
								
								// Songs are shuffled within this page only, then appended after
								// the existing ones.
								Collections.shuffle(songs);
								add(songs);
							}
							// Singer-name searches keep paging on their own until the results are
							// complete or the list holds fifty songs.
							if(SEARCH_BY_SINGER_NAME == mSearchMethod && !mIsLoadComplete && getCount() < NUMBER_FIFTY) {
								turningPageSearchResult(mSearchResultContent);
							}
						}
						else {
							// A response that parses but reports failure stops further paging.
							mIsLoadComplete = true;
						}
					}
					logger.v("songsearchbyqarec_result:" + "    "+result.getResultString());
				}

				@Override
				public void onError(SpeechError error) {
					logger.v("songsearchbyqarec_result:" + "    "+error.getErrorCode()+"---"+error.getErrorDescription());
					// Retries while the counter is at most three, so a request can be resent up to
					// four times in a row; the counter is raised after the resend has been
					// started.
					if(mTryNumber <= MAX_TEXT_SEARCH_RETRY_COUNT){
						turningPageSearchResult(mSearchResultContent);
						mTryNumber++;
					}
				}

			});
		}
	}
	public boolean isFirstChangeGuanLian() {
		boolean flag = false;
		// A one-shot check: it returns true only while the flag is set and the current song sits
		// at or after mSizeBeforeRecommend. It then clears the flag, so later calls return false.
		// A current song missing from the list has index -1 and fails the test.
		if (isFirstChangeGuanLian
				&& mSongItemList.indexOf(mCurrentEntity) >= mSizeBeforeRecommend) {
			isFirstChangeGuanLian = false;
			flag = true;
		}

		return flag;
	}

	public void setSearchMethod(int status) {
		mSearchMethod = status;
	}

	/**
	 * Scans the list and returns the first song with an equal songId, or null when none matches.
	 */
	public RemoteSong foundSongBySongId(String songId){
		for (RemoteSong song : mSongItemList) {
			if(song.songId.equals(songId)){
				return song;
			}
		}
		return null;
	}

	@Override
	boolean isNeedRefresh() {
		return false;
	}

	@Override
	public int read(EntityManager<RemoteSong> dbInterface) {
		return 0;
	}

	@Override
	public int save(EntityManager<RemoteSong> dbInterface) {
		return 0;
	}

	@Override
	public int getLocalSavePlayListType() {
		return 0;
	}
}
