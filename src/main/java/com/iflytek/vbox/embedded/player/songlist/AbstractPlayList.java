/*
 * Holds an ordered list of songs with a cursor on the current song, and moves that cursor forward
 * or back by finding the current song by songId. When the current song is removed, the index it
 * was removed from is remembered, so the next step resumes from that slot. Stepping past the
 * list's midpoint, or selecting one of the last three songs, calls the subclass's loadMore.
 * Subclasses supply loading, cancelling and persistence, and report results through the stored
 * load callback. Selecting a song also posts work to a single-thread pool that clears the changed
 * flag.
 */
package com.iflytek.vbox.embedded.player.songlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.embedded.player.api.IEntityList;
import com.iflytek.vbox.embedded.player.api.ILoadCallBack;
import com.iflytek.vbox.embedded.player.model.SongEntity;
import com.iflytek.vbox.embedded.player.model.SongListEntity;
import com.iflytek.vbox.embedded.player.playmodel.AbstractPlayMode;
import com.iflytek.vbox.embedded.player.playmodel.PlayModeFactory;
import com.iflytek.vbox.embedded.utils.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

import org.droidparts.persist.sql.EntityManager;

/**
 * 歌单的抽象化
 * 
 */
public abstract class AbstractPlayList<T extends SongEntity> implements IEntityList<T> {
	/**
	 * Used by setCurSongEntity: when auto load is off and the selected index is among the last
	 * this-many songs, loadMore is called.
	 */
	public static final int MIN_REMAINDER_SONG = 3;

	/**
	 * 新闻列表Uniqueid
	 */
	public static final String NEWS_LIST_ID = "news_list";

	/**
	 * 收藏列表Uniqueid
	 */
	public static final String LIKE_LIST_ID = "like";

	/**
	 * 搜索列表Uniqueid
	 */
	public static final String SEARCH_LIST = "search_list";

	/**
	 * 本地播放列表的Uniqueid
	 */
	public static final String LOCAL_LIST = "cache";


	/**
	 * 用户最近播放歌曲
	 */
	public static final String RECENTLY_MUSIC = "recently_music";
	
	/**
	 * 最近播放合辑ID
	 */
	public static final String RECENTLY_RADIO = "recently_radio";

	public static final int MAX_RELOAD_TRY_COUNT = 3;

	/**
	 * Identity of the list. Its columnno is written into ownerSongList on added songs, and
	 * subclasses use it as the database key.
	 */
	@Expose
	@SerializedName("songlistentity")
	public SongListEntity mSongListEntity;

	@Expose
	@SerializedName("isLoadComplete")
	protected boolean mIsLoadComplete;

	/**
	 * When false, setCurSongEntity requests more songs near the end of the list. It is set through
	 * setIsAutoReLoad.
	 */
	@Expose
	@SerializedName("isAutoLoad")
	protected boolean mIsAutoLoad;

	protected ILoadCallBack mLoadCallBack;

	@Expose
	@SerializedName("start")
	public String start = "0";

	public interface LIST_TYPE {

		public static final int MUSIC_LIST = 1;

		public static final int RECENTLY_RADIO_LIST = 2;

		public static final int RADIO_FH_LIST = 3;

		/** 喜马拉雅FM列表 */
		public static final int RADIO_XM_LIST = 4;

		public static final int FM_LIST = 5;

		public static final int USER_MUSIC_LIST = 6;

		/** 新闻列表 */
		public static final int NEWS_LIST = 7;

		/** 精品推荐 */
		public static final int BOUTIQUE_LIST = 8;

		/** MIGU列表 */
		public static final int MIGU_LIST = 9;

		/** 手机TF卡 */
        public static final int TF_CARD_LIST = 10;

        public static final int MSC_TEXTSEARCH_LIST = 11;
        
        /** 开放平台 */
        public static final int OPENPLATFORM_LIST = 13;

        public static final int RECENTLY_BROADCAST_LIST = 14;
	}

	public interface RES_TYPE {
		/** 音乐 */
		public static final int RES_MUSIC = 1;

		/** 喜马拉雅 */
		public static final int RES_RADIO_XIMALAYA = 2;

		/** 凤凰台 */
		public static final int RES_RADIO_FENGHUANG = 3;

		/** FM电台 */
		public static final int RES_FM = 4;

		public static final int RES_VOICE = 5;

		public static final int RES_WECHAT = 6;

		/** MIGU音乐 */
        public static final int MIGU = 7;

        /** 手机TF卡 */
        public static final int TF_CARD = 8;
        
        
		/** 开放平台歌源 */
        public static final int RES_OPENPLATFORM = 9;
	}

	/**
	 * Static, so one lock is shared by every playlist instance. In the shown code, only add(int,
	 * T) synchronizes on it.
	 */
	protected static final Object mListLocker = new Object();

	/**
	 * SongTotal starts at the given offset and the cursor is cleared. No play mode is bound, so
	 * mPlayModeType stays null until bindPlayMode is called.
	 */
	protected AbstractPlayList(String listid, String listname, int list_size, int type, int offset, String version,
			String from) {
		mSongListEntity = new SongListEntity(listid, listname, list_size, type, version, from);
		mSongItemList = new ArrayList<T>();
		SongTotal = offset;
		resetPlayIndex();
	}

	protected AbstractPlayList(String listid, String listname, int list_size, int type, int offset, String version,
			String from, String type2, String extra) {
		mSongListEntity = new SongListEntity(listid, listname, list_size, type, version, from, type2, extra);
		mSongItemList = new ArrayList<T>();
		SongTotal = offset;
		resetPlayIndex();
	}

	/**
	 * Binds a play mode at once. Because mPlayModeType is still null, bindPlayMode always creates
	 * the mode here, with index -1 since no song is current. A subclass override of
	 * onPlayModeChange runs before the subclass's field initializers.
	 */
	protected AbstractPlayList(String type, String name, PlayModeFactory.PlayMode playmode, int category) {
		mSongListEntity = new SongListEntity(type, name, category);
		mSongItemList = new ArrayList<T>();
		resetPlayIndex();
		bindPlayMode(playmode);
	}

	/**
	 * 获取非常特殊的标示， 可标识一个歌单
	 * 
	 * @return
	 */
	public SongListEntity getUniqueId() {
		return mSongListEntity;
	}

	/**
	 * Writes the loadCallBack field, which callbackOnLoadComplete and subclass response handlers
	 * read; mLoadCallBack is not touched.
	 */
	public void setLoadCallBack(ILoadCallBack loadCallBack) {
		this.loadCallBack = loadCallBack;
	}

	/**
	 * 加载歌单,返回true表示采用异步加载实现, 否则采用同步加载或者无需加载得实现,返回false
	 * 
	 * @return true表示异步加载，false表示同步加载
	 */
	public abstract boolean load();
	
	 /**
     * 正在加载时调用该方法
     * 
     * @return true:取消加载成功，任务会在合适时取消; false:该任务号当前不是本列表的任务号，请忽略
     */
    public abstract boolean cancelLoad();

	/**
	 * 加载更多歌单
	 * 
	 * @return
	 */
	public abstract boolean loadMore();

	/**
	 * 下一首
	 * 
	 * @return
	 */
	public T next() {
		// Moves one step forward. After the last song it wraps to the first, because getSongItem
		// takes the index modulo the size. It returns null for an empty list.
		mCurrentEntity = getSongItem(mCurrentEntity, 1);
		return mCurrentEntity;
	}
	
	/**
	 * On the first song, stepping back gives -1, which getSongItem clamps to 0, so prev stays on
	 * the first song instead of wrapping.
	 */
	public T prev() {
		mCurrentEntity = getSongItem(mCurrentEntity, -1);
		return mCurrentEntity;
	}

	/**
	 * Stores the given song's index so the next step resumes there if the cursor's song is not
	 * found. Stores -1 when the song is absent.
	 */
	public void setLastPlayInfo(SongEntity entity) {
		mLastRemovedEntityIndex = getPosition(entity);
	}
	
	/**
	 * Linear search that compares songId ignoring case and returns the first match. Returns -1 for
	 * a null or absent entity.
	 */
	public int getPosition(SongEntity entity) {
		if(entity != null) {
			for (int i = 0; i < mSongItemList.size(); i++) {
				if(StringUtil.equalsIgnoreCase(entity.songId, mSongItemList.get(i).songId)) {
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Example: with 10 songs and the current song at 4, step 1 gives 5, and 5 > 10/2 is false, so
	 * no load is requested. Step 1 from 5 gives 6, which calls loadMore before reading. If the
	 * current song was removed from index 4, step 1 reads index 4, now the song after it, and step
	 * -1 reads 3. With no index stored, -1 clamps to 0.
	 */
	private T getSongItem(SongEntity current_entity, int step) {
		T entity;
		if (mSongItemList.size() == 0) {
			entity = null;
		} else {
			int position = getPosition(current_entity);
			int index = position + step;
			// 当前歌曲已不在列表中时，从最后移除的位置继续
			if (position == -1) {
				index = mLastRemovedEntityIndex;
				// Removal has already shifted the following song into the removed slot, so forward
				// uses the stored index as is and backward subtracts one.
				if(step == 1) {
					index = mLastRemovedEntityIndex;
				}else if(step == -1){
					index = mLastRemovedEntityIndex + step;
				}
			
				// Cleared so the stored index serves one step only.
				mLastRemovedEntityIndex = -1;
			}

			if (index < 0) {
				index = 0;
			}

			// loadMore runs before the read, but an asynchronous load adds its songs later, so the
			// current size still decides the wrap below.
			if (index > mSongItemList.size() / 2) {
				loadMore();
			}
			// The modulo maps an index equal to the size back to 0.
			entity = mSongItemList.get(index % mSongItemList.size());
		}
		return entity;
	}

	public T getCurrentSong() {
		return mCurrentEntity;
	}

	@Deprecated
	public T getNextSong() {
		return null;
	}
	
	/**
	 * Clears only the cursor and the removal marker; the songs stay.
	 */
	public void resetPlayIndex() {
		mCurrentEntity = null;
		mLastRemovedEntityIndex = -1;
	}
	
	
	public int getmLastRemovedEntityIndex() {
		return mLastRemovedEntityIndex;
	}

	/**
	 * Rejected when contains finds an equal entity, using the song class's equals. Otherwise the
	 * song is tagged with this list's columnno and appended.
	 */
	@Override
	public boolean add(T songEntity) {
		boolean ret;
		if(mSongItemList.contains(songEntity)) {
			ret = false;
		} else {
			songEntity.ownerSongList = getUniqueId().columnno;
			ret = mSongItemList.add(songEntity);
		}
		return ret;
	}
	
	/**
	 * Inserts only when not already present. position must lie in 0..size, or ArrayList throws.
	 */
	public void add(T songEntity, int position) {
		if(!mSongItemList.contains(songEntity)){
			songEntity.ownerSongList = getUniqueId().columnno;
			mSongItemList.add(position, songEntity);
		}
	}

	/**
	 * Returns true even when every song was already present.
	 */
	@Override
	public boolean add(Collection<T> songEntities) {
		for (T songEntity : songEntities) {
			add(songEntity);
		}
		return true;
	}

	/**
	 * Removes every song whose songId matches, ignoring case. If the current song matches, the
	 * index of the first match is stored; previousIndex right after next is the index of the item
	 * just returned.
	 */
	@Override
	public boolean remove(String songId) {
		boolean ret = false;
		ListIterator<T> iterator = mSongItemList.listIterator();
		while(iterator.hasNext()) {
			T item = iterator.next();
			if(StringUtil.equalsIgnoreCase(item.songId, songId)) {
				if (!ret && mCurrentEntity != null && StringUtil.equalsIgnoreCase(mCurrentEntity.songId, songId)) {
					mLastRemovedEntityIndex = iterator.previousIndex();
				}
				iterator.remove();
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * The current-song check and the removal use equals, while the stored index comes from
	 * getPosition's songId search.
	 */
	@Override
	public boolean remove(T songEntity) {
		if (songEntity.equals(mCurrentEntity)) {
			mLastRemovedEntityIndex = getPosition(mCurrentEntity);
		}
		return mSongItemList.remove(songEntity);
	}

	/**
	 * The cursor and removal marker are left as they were.
	 */
	@Override
	public boolean clear() {
		mSongItemList.clear();
		return true;
	}

	/**
	 * The new songs are added without a duplicate check and without setting ownerSongList.
	 */
	@Override
	public boolean replace(Collection<T> songEntities) {
		clear();
		return mSongItemList.addAll(songEntities);
	}

	@Override
	public boolean contains(T songEntity) {
		return mSongItemList.contains(songEntity);
	}

	@Override
	public void get(Collection<T> songEntities) {
		songEntities.addAll(mSongItemList);
	}

	@Override
	public int getCount() {
		return mSongItemList.size();
	}

	/**
	 * Builds a new mode only when the type differs. The factory receives this list and the current
	 * song's index, or -1 if there is none. onPlayModeChange runs before the field changes, so an
	 * override still sees the old mode.
	 */
	public void bindPlayMode(PlayModeFactory.PlayMode playmode) {

		int curIndex = getPosition(mCurrentEntity);
		if (mPlayModeType != playmode) {
			onPlayModeChange();
			mPlayModeType = playmode;
			mPlayMode = PlayModeFactory.createPlayMode(mPlayModeType, this, curIndex);
		}
	}

	/**
	 * 播放模式切换时回调，子类可重写
	 */
	protected void onPlayModeChange() {

	}

	/**
	 * Moves a song that is already present instead of rejecting it. The song is removed first, so
	 * pos counts positions in the shortened list. ownerSongList is overwritten only when columnno
	 * is not blank, and the list is marked changed.
	 */
	@Override
	public boolean add(int pos, T songEntity) {

		if (mSongItemList.contains(songEntity)) {
			synchronized (mListLocker) {
				mSongItemList.remove(songEntity);
			}
		}

		String listid = getUniqueId().columnno;
		if (StringUtil.isNotBlank(listid)) {
			songEntity.ownerSongList = listid;
		}

		synchronized (mListLocker) {
			mSongItemList.add(pos, songEntity);
		}
		setPlayListChanged(true);
		return true;
	}

	/**
	 * Returns the backing list itself, so changes made by callers alter this playlist.
	 */
	public List<T> getAllItems() {
		return mSongItemList;
	}

	/**
	 * An out-of-range index gives null instead of throwing.
	 */
	public T getSong(int index) {
		int listCount = getCount();
		return index < 0 || index >= listCount ? null : mSongItemList.get(index);
	}

	protected PlayModeFactory.PlayMode mPlayModeType;

	protected AbstractPlayMode mPlayMode;

	protected T mCurrentEntity;

	@Expose
	@SerializedName("songtotal")
	public int SongTotal;

	@Expose
	@SerializedName("songitemlist")
	public final List<T> mSongItemList;

	/**
	 * Makes the matching song current and returns its index, or -1 for null or no match. Example:
	 * with 10 songs and auto load off, index 7 satisfies 7 >= 10 - 3 and calls loadMore, while
	 * index 6 does not.
	 */
	public int setCurSongEntity(SongEntity entity) {
		if (entity != null) {
			int total = mSongItemList.size();
			for (int i = 0; i < total; i++) {
				T tmp = mSongItemList.get(i);
				if (StringUtil.equalsIgnoreCase(entity.songId, tmp.songId)) {
					onSongEntityChange(tmp);
					if (!mIsAutoLoad) { //剩余的歌曲不足加载更多个数
						if (i >= total - MIN_REMAINDER_SONG) {
							loadMore();
						}
					}
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * The cursor is set synchronously. The flag update runs later on the single-thread pool, so it
	 * can trail this call.
	 */
	public void onSongEntityChange(T newSong) {
		mCurrentEntity = newSong;
		ThreadPoolManager.getInstance().postToSingleThreadPool(new Runnable() {
			@Override
			public void run() {
				if (savePlayListIfChanged()) {
					saveCurrentSongId();
				}
			}
		});

	}
	
	/**
	 * Clears the changed flag if it was set. It returns true either way, so saveCurrentSongId
	 * always follows.
	 */
	private boolean savePlayListIfChanged() {
		if(isPlayListChanged()) {
			setPlayListChanged(false);
		}
		return true;
	}
	
	public void setPlayListChanged(boolean playListChanged) {
		this.mPlayListChanged = playListChanged;
	}
	
	private void saveCurrentSongId() {
	}

	@Override
	public abstract int save(EntityManager<T> entityManager);

	@Override
	public abstract int read(EntityManager<T> entityManager);


	/**
	 * Starts true, so a new list counts as changed. add(int, T) sets it, and the task posted by
	 * onSongEntityChange clears it.
	 */
	private boolean mPlayListChanged = true;

	/**
	 * 当前歌单是否有改变
	 * 
	 * @return 改变时返回true，否则返回false
	 */
	public boolean isPlayListChanged() {
		return mPlayListChanged;
	}

	/**
	 * Index the current song was removed from, or -1. The next getSongItem call reads it and then
	 * resets it.
	 */
	protected int mLastRemovedEntityIndex;

	protected ILoadCallBack loadCallBack;

	/**
	 * 加载完成之后调用
	 * 
	 * @param result
	 *            取值如下： 0，代表有歌曲； <0,代表加载失败
	 */
	protected void callbackOnLoadComplete(int result) {
		// Does nothing when no callback was set through setLoadCallBack.
		if (loadCallBack != null) {
			loadCallBack.onLoadComplete(this, result);
		}
	}

	/**
	 * 存在持久化数据的，首次从DB中读取数据时，设置当前播放歌曲
	 */
	public void initCurrentEntity() {
		// An empty list leaves the existing cursor unchanged.
		if (mSongItemList != null && !mSongItemList.isEmpty()) {
			mCurrentEntity = mSongItemList.get(0);
			mLastRemovedEntityIndex = -1;
		}
	}

	/**
	 * 当加载完毕的时候返回true，否则返回false
	 * 
	 * @return
	 */
	public boolean isLoadComplete() {
		return mIsLoadComplete;
	}

	
	@Expose
	@SerializedName("reloadList")
	protected List<T> mReloadList;

	/**
	 * Besides storing the flag, it empties mReloadList, or creates it on first use.
	 */
	public void setIsAutoReLoad(boolean isAutoLoad) {
		this.mIsAutoLoad = isAutoLoad;
		if (null == mReloadList) {
			mReloadList = new ArrayList<T>();
		} else {
			mReloadList.clear();
		}
	}
	
	abstract boolean isNeedRefresh();
	
	public abstract int getLocalSavePlayListType();

}
