/*
 * Keeps a radio play list of RemoteSong items that grows by paging from several server sources,
 * picked in loadMore by the list's column type. Each loader checks a busy flag, asks ReqManager
 * for the page at an offset taken from the current list size or from mStartIndex, converts results
 * through SongEntityExchange, and appends or prepends them. It then updates the shared hasMore
 * from QueryBase.Total and, except for the live loader, reports through callbackOnLoadComplete. In
 * auto-reload mode, Himalaya pages collect in mReloadList until the current song turns up; the
 * gathered items then replace the list, and loadMore keeps chaining requests. setCurRadioInfo
 * pages in more items when playback reaches either end of a list fetched by number.
 */
package com.iflytek.vbox.embedded.player.songlist;

import com.android.volley.VolleyError;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.FengRadioResult;
import com.iflytek.vbox.embedded.network.http.entity.response.GetCompetitiveRadioResult;
import com.iflytek.vbox.embedded.network.http.entity.response.HimalayaRadioResult;
import com.iflytek.vbox.embedded.network.http.entity.response.LiveRadioInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.LiveRadioResult;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioResInfos;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.player.api.ILoadCallBack;
import com.iflytek.vbox.embedded.player.model.RemoteSong;
import com.iflytek.vbox.embedded.player.model.SongListEntity;
import com.iflytek.vbox.embedded.player.playmodel.PlayModeFactory;
import com.iflytek.vbox.embedded.utils.SongEntityExchange;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.droidparts.persist.sql.EntityManager;

public class UserRadioPlayList extends AbstractPlayList<RemoteSong> {

    @Expose
    @SerializedName("name")
    private String mName;
    @Expose
    @SerializedName("categoryMain")
    private String mCategoryMain;
    @Expose
    @SerializedName("categorySub")
    private String mCategorySub;
    @Expose
    @SerializedName("artist")
    private String mArtist;

    @Expose
    @SerializedName("radioName")
    private String radioName = "";
    @Expose
    @SerializedName("radioContent")
    private String radioContent = "";
    @Expose
    @SerializedName("province")
    private String province = "";
    @Expose
    @SerializedName("city")
    private String city = "";

    /**
     * Server offset of the first item held in mSongItemList; it is used when items are fetched by
     * number, and it shrinks when earlier pages are prepended.
     */
    @Expose
    @SerializedName("startIndex")
    private int mStartIndex;
    /**
     * When true, Himalaya paging goes through loadMoreHimaRadioByNo with explicit offsets instead
     * of loadMoreHimalayaRadio.
     */
    @Expose
    @SerializedName("getResByRadioNo")
    private boolean mGetResByRadioNo;
    /**
     * Shared by every loader: it is cleared by an empty page or once the count reaches
     * QueryBase.Total, and it stops further forward requests.
     */
    @Expose
    @SerializedName("hasMore")
    private boolean hasMore = true;
    @Expose
    @SerializedName("liveIdLoad")
    private boolean liveIsLoad = false;
    @Expose
    @SerializedName("fengIsLoad")
    private boolean fengIsLoad = false;
    /**
     * Busy flag for both Himalaya loaders and the boutique loader, so only one of these requests
     * runs at a time.
     */
    @Expose
    @SerializedName("himalayIsLoad")
    private boolean himalayaIsLoad = false;
    @Expose
    @SerializedName("qaContent")
    private String mQaContent;
    /**
     * Counts failed auto-reload attempts; a successful loadMoreHimalayaRadio result resets it to
     * 0.
     */
    @Expose
    @SerializedName("reLoadTryCount")
    protected int mReLoadTryCount;

    /**
     * The songListName goes in the same first superclass slot that the seven-argument constructor
     * fills with type.
     */
    public UserRadioPlayList(String name, String songListName, int columnid) {
        super(songListName, name, PlayModeFactory.PlayMode.PlayMode_SequenceLoop, columnid);
        radioName = name;
    }

    public UserRadioPlayList(String type, String name, String radioContent, String province, String city, int columnid, String questionContent) {
        super(type, name, PlayModeFactory.PlayMode.PlayMode_SequenceLoop, columnid);
        radioName = name;
        this.radioContent = radioContent;
        this.province = province;
        this.city = city;
        this.mQaContent = questionContent;
    }

    public void setBoutiqueRadioParams(String secondTag, String tempTag, String tempTagType, String radioName) {
        mCategoryMain = secondTag;
        mCategorySub = tempTag;
        mArtist = tempTagType;
        mName = radioName;
    }

    public void setFirstItemStartIndex(int index, boolean getResByNo) {
        mStartIndex = index;
        mGetResByRadioNo = getResByNo;
    }

    /**
     * Replaces the list contents; an empty infos list leaves the list empty.
     */
    public void loadRadioRes(List<RadioResInfos> infos, int columnId) {
        if (mSongItemList.size() > 0) {
            mSongItemList.clear();
        }

        // Every converted item is tagged with this list's columnno as its owning song list.
        String songListName = getUniqueId().columnno;
        for (RadioResInfos info : infos) {
            add(SongEntityExchange.exchangeRadioRes(info, columnId, songListName));
        }
    }

    public void loadLiveRadio(List<LiveRadioInfo> infos) {
        if (mSongItemList.size() > 0) {
            mSongItemList.clear();
        }

        for (LiveRadioInfo info : infos) {
            add(SongEntityExchange.exchangeLiveRadioRes(info));
        }
    }

    public void setCurRadioInfo(RadioResInfos info, int columnId) {
        // setCurSongEntity returns the position of the matching item, which decides below whether
        // an edge has been reached.
        int position = setCurSongEntity(SongEntityExchange.exchangeRadioRes(info, columnId, getUniqueId().columnno));

        if (mGetResByRadioNo) {
            if (position == 0) {
                // at the head of the list: fetch the page before the current start
                if (mStartIndex > 0) {
                    // Steps back one page of 30 but never below offset 0: a start of 45 requests
                    // offset 15, and a start of 20 requests offset 0.
                    loadMoreHimaRadioByNo((mStartIndex > 30) ? mStartIndex - 30 : 0);
                }
            } else if (position == mSongItemList.size() - 1) {
                loadMore();
            }
        }
    }

    @Override
    public boolean load() {
        return false;
    }

    @Override
    public boolean loadMore() {
        // Always returns true, whether or not a request was actually sent.
        switch (getUniqueId().columntype) {
            case LIST_TYPE.RADIO_FH_LIST:
                loadMoreFengRadio();
                break;
            case LIST_TYPE.RADIO_XM_LIST:
                if (!mGetResByRadioNo) {
                	loadMoreHimalayaRadio();
                } else {
                	// While auto-reloading, the next offset follows the items gathered so far, for
                	// example 0 + 30 = 30 after one page; otherwise it follows the held list, for
                	// example 15 + 30 = 45.
                	if (mIsAutoLoad)
                		loadMoreHimaRadioByNo(mStartIndex + mReloadList.size());
                	else
                		loadMoreHimaRadioByNo(mStartIndex + mSongItemList.size());
                }
                break;
            case LIST_TYPE.FM_LIST:
                loadMoreLive();
                break;
            case LIST_TYPE.BOUTIQUE_LIST:
                // Boutique lists only page in auto-reload mode.
                if (mIsAutoLoad) {
                    loadMoreCompetitiveRadioByNo();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void loadMoreLive() {
        if (liveIsLoad || !hasMore) {
            return;
        }

        liveIsLoad = true;
        // The offset is the number of items already held, so each call asks for the page after
        // them.
        ReqManager.getInstance().getBroadcastRes(radioName, radioContent, province, city, "", "", mSongItemList.size(), new ReqManager.ReqListener<LiveRadioResult>() {
            @Override
            public void onResult(ResponseEntity<LiveRadioResult> responseEntity) {
                // These listeners only clear the busy flag and update hasMore; unlike the other
                // loaders they do not call callbackOnLoadComplete.
                liveIsLoad = false;

                // A missing QueryBase gives a total of 0, so the check below then sets hasMore to
                // false after any result.
                int total = (responseEntity.QueryBase != null) ? responseEntity.QueryBase.Total : 0;

                if (responseEntity.Result != null && responseEntity.Result.liveradioinfos != null && responseEntity.Result.liveradioinfos.liveradioinfo != null) {
                    List<LiveRadioInfo> infoList = responseEntity.Result.liveradioinfos.liveradioinfo;
                    if (infoList.isEmpty()) {
                        hasMore = false;
                    } else {
                        for (LiveRadioInfo info : infoList) {
                            add(SongEntityExchange.exchangeLiveRadioRes(info));
                        }
                    }
                }

                if (hasMore) {
                    // With a total of 100 and 60 items held, hasMore stays true.
                    hasMore = total > mSongItemList.size();
                }
            }

            @Override
            public void onFail(ResponseEntity<LiveRadioResult> responseEntity) {
                liveIsLoad = false;
            }

            @Override
            public void onError(VolleyError volleyError) {
                liveIsLoad = false;
            }
        });
    }

    private void loadMoreFengRadio() {
        if (fengIsLoad || !hasMore) {
            return;
        }

        fengIsLoad = true;
        ReqManager.getInstance().getRadioInfoList(radioName, radioContent, province, city, mSongItemList.size(), new ReqManager.ReqListener<FengRadioResult>() {
            @Override
            public void onResult(ResponseEntity<FengRadioResult> responseEntity) {
                fengIsLoad = false;

                int total = (responseEntity.QueryBase != null) ? responseEntity.QueryBase.Total : 0;

                if (responseEntity.Result != null && responseEntity.Result.fengradioresinfos != null && responseEntity.Result.fengradioresinfos.radioress != null) {
                    List<RadioResInfos> infoList = responseEntity.Result.fengradioresinfos.radioress;
                    if (infoList.isEmpty()) {
                        hasMore = false;
                    } else {
                        for (RadioResInfos info : infoList) {
                            // Feng items are converted with a fixed column id of 3, not a
                            // caller-supplied one.
                            add(SongEntityExchange.exchangeRadioRes(info, 3, getUniqueId().columnno));
                        }
                    }
                }

                if (hasMore) {
                    hasMore = total > mSongItemList.size();
                }
                // Reports 0 on any result, even when the page is empty or absent.
                callbackOnLoadComplete(0);
            }

            @Override
            public void onFail(ResponseEntity<FengRadioResult> responseEntity) {
                fengIsLoad = false;
                callbackOnLoadComplete(-1);
            }

            @Override
            public void onError(VolleyError volleyError) {
                fengIsLoad = false;
                callbackOnLoadComplete(-1);
            }
        });
    }

    private void loadMoreHimalayaRadio() {
        if (himalayaIsLoad || !hasMore) {
            return;
        }

        himalayaIsLoad = true;

        if (mQaContent == null) {
            mQaContent = "";
        }
        // In auto-reload mode the offset counts the gathered mReloadList items instead of the list
        // that is playing.
        ReqManager.getInstance().getHimalayaRadioInfoList(mQaContent, radioName, radioContent, province, city, mIsAutoLoad ? mReloadList.size() : mSongItemList.size(), new ReqManager.ReqListener<HimalayaRadioResult>() {
            @Override
            public void onResult(ResponseEntity<HimalayaRadioResult> responseEntity) {
                // A successful response resets the retry count, even if the page carries no items.
                mReLoadTryCount = 0;
                himalayaIsLoad = false;

                int total = (responseEntity.QueryBase != null) ? responseEntity.QueryBase.Total : 0;

                if (responseEntity.Result != null && responseEntity.Result.himalayaradioresinfos != null && responseEntity.Result.himalayaradioresinfos.radioress != null) {
                    List<RadioResInfos> infoList = responseEntity.Result.himalayaradioresinfos.radioress;
                    if (infoList.isEmpty()) {
                        hasMore = false;
                    } else {
                        if (mIsAutoLoad) {
                            boolean isFoundCurSong = false;
                            // Falls back to the first item when nothing is current yet, so a
                            // one-song list can still be matched.
                            RemoteSong curSong = (getCurrentSong() != null) ? getCurrentSong() : getSong(0);
                            if (curSong != null) {
                                for (RadioResInfos info : infoList) {
                                    // The item that matches the current song keeps its existing
                                    // object, so playback state on it is kept; the others are
                                    // converted fresh.
                                    if (StringUtil.isNotEmpty(curSong.songId) && curSong.songId.equals(info.resourceid)) {
                                        mReloadList.add(curSong);
                                        isFoundCurSong = true;
                                    } else {
                                        mReloadList.add(SongEntityExchange.exchangeRadioRes(info, 2, getUniqueId().columnno));
                                    }
                                }

                                if (!isFoundCurSong && mReloadList.size() > Integer.valueOf(start)) {
                                    // Looks for the current song's id among all gathered items and
                                    // makes that copy the current entity.
                                    for(RemoteSong song : mReloadList) {
                                        if (StringUtil.isNotEmpty(curSong.songId) && curSong.songId.equals(song.songId)) {
                                            setCurSongEntity(song);
                                            isFoundCurSong = true;
                                            break;
                                        }
                                    }
                                }

                                // once the current song is located, swap the reloaded items in
                                if (isFoundCurSong) {
                                    clear();
                                    add(mReloadList);
                                    mReloadList.clear();
                                    // Leaving auto mode makes later offsets and hasMore checks use
                                    // mSongItemList again.
                                    mIsAutoLoad = false;
                                }

                                // Called whether or not the song was found: still in auto mode it
                                // fetches the next page to search, otherwise it fetches the page
                                // after the swapped-in list.
                                loadMore();
                            }
                        } else {
                            for (RadioResInfos info : infoList) {
                                add(SongEntityExchange.exchangeRadioRes(info, 2, getUniqueId().columnno));
                            }
                        }
                        
                    }
                }

                if (hasMore) {
                    // While auto-reloading, the gathered count is compared instead, for example a
                    // total of 100 against 60 gathered leaves hasMore true.
                    hasMore = total > (mIsAutoLoad ? mReloadList.size() : mSongItemList.size());
                }

                callbackOnLoadComplete(0);
            }

            @Override
            public void onFail(ResponseEntity<HimalayaRadioResult> responseEntity) {
                himalayaIsLoad = false;
                callbackOnLoadComplete(-1);

                // A failed auto-reload retries through loadMore while the count is below 3, so
                // three retries follow a run of failures before it stops.
                if (mIsAutoLoad) {
                    if (mReLoadTryCount < 3) {loadMore();}
                    mReLoadTryCount++;
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                himalayaIsLoad = false;
                callbackOnLoadComplete(-1);

                if (mIsAutoLoad) {
                    if (mReLoadTryCount < 3) {loadMore();}
                    mReLoadTryCount++;
                }
            }
        }, getUniqueId().order);
    }

    private void loadMoreHimaRadioByNo(int offset) {
        // An offset below mStartIndex is still allowed when hasMore is false, so earlier pages can
        // load after the end has been reached.
        if (himalayaIsLoad || (!hasMore && offset >= mStartIndex)) {
            return;
        }

        himalayaIsLoad = true;
        final SongListEntity songListEntity = getUniqueId();
        // Requests pages of 30, the same step setCurRadioInfo uses when it moves backwards.
        ReqManager.getInstance().getHimaradioByNo(songListEntity.columnno, "", offset, 30, new ReqManager.ReqListener<HimalayaRadioResult>() {
            @Override
            public void onResult(ResponseEntity<HimalayaRadioResult> responseEntity) {
                // The retry count is not reset here, only in loadMoreHimalayaRadio.
                himalayaIsLoad = false;

                int total = 0, qbaseStart = 0;
                if (responseEntity.QueryBase != null) {
                    total = responseEntity.QueryBase.Total;
                    // QueryBase.Start is the offset the server actually returned, and it decides
                    // below whether the page is appended or prepended.
                    qbaseStart = responseEntity.QueryBase.Start;
                }

                if (responseEntity.Result != null && responseEntity.Result.himalayaradioresinfos != null && responseEntity.Result.himalayaradioresinfos.radioress != null) {
                    List<RadioResInfos> infoList = responseEntity.Result.himalayaradioresinfos.radioress;
                    if (infoList.isEmpty()) {
                        hasMore = false;
                    } else {
                        if (mIsAutoLoad) {
                            boolean isFoundCurSong = false;
                            RemoteSong curSong = (getCurrentSong() != null) ? getCurrentSong() : getSong(0);
                            if (curSong != null) {
                                for (RadioResInfos info : infoList) {
                                    if (StringUtil.isNotEmpty(curSong.songId) && curSong.songId.equals(info.resourceid)) {
                                        mReloadList.add(curSong);
                                        isFoundCurSong = true;
                                    } else {
                                        mReloadList.add(SongEntityExchange.exchangeRadioRes(info, 2, songListEntity.columnno));
                                    }
                                }

                                // Uses the same matching and swap steps as loadMoreHimalayaRadio,
                                // but tags items with the columnno captured when the request was
                                // made.
                                if (!isFoundCurSong && mReloadList.size() > Integer.valueOf(start)) {
                                    for(RemoteSong song : mReloadList) {
                                        if (StringUtil.isNotEmpty(curSong.songId) && curSong.songId.equals(song.songId)) {
                                            setCurSongEntity(song);
                                            isFoundCurSong = true;
                                            break;
                                        }
                                    }
                                }

                                if (isFoundCurSong) {
                                    clear();
                                    add(mReloadList);
                                    mReloadList.clear();
                                    mIsAutoLoad = false;
                                }

                                loadMore();
                            }
                        } else {
                            // append pages after the list, prepend pages before it
                            if (qbaseStart >= mStartIndex + mSongItemList.size()) {
                                for (RadioResInfos info : infoList) {
                                    add(SongEntityExchange.exchangeRadioRes(info, 2, songListEntity.columnno));
                                }
                            } else {
                                // A page whose start falls inside the held range is dropped; only
                                // one starting before mStartIndex is merged, at the front.
                                if (qbaseStart < mStartIndex ) {
                                    // Takes only the items before the old start so none are held
                                    // twice: with mStartIndex 20 and a 30-item page at Start 0,
                                    // newCount is 20 and items 20 to 29 are skipped; with
                                    // mStartIndex 45 and Start 15, all 30 are taken.
                                    int newCount = Math.min(infoList.size(), mStartIndex - qbaseStart);
                                    mStartIndex = qbaseStart;
                                    // Inserts at index 0 walking backwards, so the items before the
                                    // old start keep their server order in front of the existing items.
                                    for (int index = newCount - 1; index >= 0; index--) {
                                        add(0, SongEntityExchange.exchangeRadioRes(infoList.get(index), 2, songListEntity.columnno));
                                    }
                                }
                            }
                        }
                    }
                }

                if (hasMore) {
                    // After a prepend the held count has grown, so with a total of 100 and 50
                    // items held, hasMore stays true.
                    hasMore = total > (mIsAutoLoad ? mReloadList.size() : mSongItemList.size());
                }
                callbackOnLoadComplete(0);
            }

            @Override
            public void onFail(ResponseEntity<HimalayaRadioResult> responseEntity) {
                himalayaIsLoad = false;
                callbackOnLoadComplete(-1);

                // Retry handling matches loadMoreHimalayaRadio, and loadMore sends the retry back
                // here for by-number lists.
                if (mIsAutoLoad) {
                    if (mReLoadTryCount < 3) {loadMore();}
                    mReLoadTryCount++;
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                himalayaIsLoad = false;
                callbackOnLoadComplete(-1);

                if (mIsAutoLoad) {
                    if (mReLoadTryCount < 3) {loadMore();}
                    mReLoadTryCount++;
                }
            }
        }, songListEntity.order);
    }

    private void loadMoreCompetitiveRadioByNo() {
        if (himalayaIsLoad || !hasMore) {
            return;
        }

        himalayaIsLoad = true;
        // The offset is the held size, while placement below is judged against mStartIndex plus
        // that size, as in the by-number loader.
        ReqManager.getInstance().getCompetitiveRadio(mCategoryMain, mCategorySub, mArtist, mName, mSongItemList.size(), new ReqManager.ReqListener<GetCompetitiveRadioResult>() {
            @Override
            public void onResult(ResponseEntity<GetCompetitiveRadioResult> responseEntity) {
                himalayaIsLoad = false;

                int total = 0, qbaseStart = 0;
                if (responseEntity.QueryBase != null) {
                    total = responseEntity.QueryBase.Total;
                    qbaseStart = responseEntity.QueryBase.Start;
                }

                if (responseEntity.Result != null && responseEntity.Result.himalayaradioresinfos != null && responseEntity.Result.himalayaradioresinfos.radioress != null) {
                    List<RadioResInfos> infoList = responseEntity.Result.himalayaradioresinfos.radioress;
                    if (infoList.isEmpty()) {
                        hasMore = false;
                    } else {
                        // With mStartIndex 0 and 20 items held, a page at Start 20 or later is
                        // appended.
                        if (qbaseStart >= mStartIndex + mSongItemList.size()) {
                            for (RadioResInfos info : infoList) {
                                add(SongEntityExchange.exchangeRadioRes(info, 2, getUniqueId().columnno));
                            }
                        } else {
                            if (qbaseStart < mStartIndex ) {
                                mStartIndex = qbaseStart;
                                // Unlike the by-number loader, the whole page is inserted in
                                // front, walking backwards so that its order is kept.
                                for (int index = infoList.size() - 1; index >= 0; index--) {
                                    add(0, SongEntityExchange.exchangeRadioRes(infoList.get(index), 2, getUniqueId().columnno));
                                }
                            }
                        }
                    }
                }

                if (hasMore) {
                    // Compares the total with the held size alone, with no auto-reload case.
                    hasMore = total > mSongItemList.size();
                }
                callbackOnLoadComplete(0);
            }

            @Override
            public void onFail(ResponseEntity<GetCompetitiveRadioResult> responseEntity) {
                himalayaIsLoad = false;
                callbackOnLoadComplete(-1);
            }

            @Override
            public void onError(VolleyError volleyError) {
                himalayaIsLoad = false;
                callbackOnLoadComplete(-1);
            }
        });
    }

    /**
     * There is no cancelling; any request in flight runs to its listener.
     */
    @Override
    public boolean cancelLoad() {
        return false;
    }

    @Override
    boolean isNeedRefresh() {
        return false;
    }

    /**
     * save and read ignore the entity manager and return 0.
     */
    @Override
    public int save(EntityManager<RemoteSong> entityManager) {
        return 0;
    }

    @Override
    public int read(EntityManager<RemoteSong> entityManager) {
        return 0;
    }

    @Override
    public int getLocalSavePlayListType() {
        return 1;
    }

    public static UserRadioPlayList loadUserRadioPlayListBySingleRemoteSong(RemoteSong remoteSong) {
        ArrayList<RemoteSong> songList = new ArrayList<>();
        songList.add(remoteSong);

        // The song's singer name becomes the radio name, and its owner list becomes the
        // songListName.
        UserRadioPlayList userRadioPlayList = new UserRadioPlayList(remoteSong.getSingerName(), remoteSong.getOwnerSongList(), LIST_TYPE.RADIO_XM_LIST);
        userRadioPlayList.add(songList);
        // Makes the single song current, so the auto-reload search has a songId to match.
        userRadioPlayList.initCurrentEntity();
        userRadioPlayList.setIsAutoReLoad(true);
        // Start index 0 with by-number fetching sends loadMore for this Himalaya list to
        // loadMoreHimaRadioByNo.
        userRadioPlayList.setFirstItemStartIndex(0, true);
        // An empty callback, so the callbackOnLoadComplete calls made during auto-reload have a
        // listener and do nothing.
        userRadioPlayList.setLoadCallBack(new ILoadCallBack() {
            @Override
            public void onLoadComplete(AbstractPlayList list, int result) {

            }

            @Override
            public void onRefreshUrlComplete(int result) {

            }

            @Override
            public void onLoad() {

            }

            @Override
            public void onLoadComplete(int result) {

            }
        });
        // Starts the chain at offset 0: each page is gathered until the song is found, after which
        // normal paging continues from the swapped-in list.
        userRadioPlayList.loadMore();
        return userRadioPlayList;
    }
}
