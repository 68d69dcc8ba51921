/*
 * A bottom popup lets the user add songs to one of their server playlists or to a new one, over a
 * full-screen dimming shadow popup. The constructor requests the first page of playlists before
 * anything is shown. Each loaded page is merged into mPlaylistinfos without duplicates, the
 * playlist passed to the constructor is removed, and the like and local lists are moved to the
 * top. showPopUpWindow stores the resource ids to add, so it must run before a row is picked or a
 * list is created. Picking a row, or finishing the create dialog, sends an add request, and
 * success ends in AddFinishLateListener.commit.
 */
package com.iflytek.vbox.android.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout.LayoutParams;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.phone.PhoneInfoMgr;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.ReqManager.ReqListener;
import com.iflytek.vbox.embedded.network.http.entity.request.ReportSongInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.ColumnResResult;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistinfo;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.player.model.SongEntity;
import com.solvirio.adapter.PlaylistAdapter2;
import com.solvirio.android.R;
import com.solvirio.android.CreateSongListDialog;
import com.solvirio.android.CreateSongListDialog.SongListControlListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 添加到歌单弹窗
 */
public class AddToPlayListPopWindow implements OnClickListener, OnItemClickListener,
		OnRefreshListener<SwipeMenuListView>, SongListControlListener {

	private View mCreateNewList;

	private ImageView mCloseImg;

	private PopupWindow mPopupWindow;
	
	private PopupWindow mShadowPopupWindow;

	private Context mContext;

	/**
	 * Fixed height given to the list container, while the popup itself wraps its content.
	 */
	private int mHeight;

	private List<Playlistinfo> mPlaylistinfos;

	private PullToRefreshListView mRefreshListView;

	private PlaylistAdapter2 mSonglistAdapter;

	private String mImei;

	private String mSn;

	private ReqManager mReqMgr;

	/**
	 * True makes the next playlist response clear the list before merging (pull-down); false
	 * appends (first load and pull-up).
	 */
	private boolean mIsRefresh;

	/**
	 * Resource ids set by showPopUpWindow; they are sent with every add request and must be
	 * non-blank before the create dialog opens.
	 */
	private String mResIdList;
	
	/**
	 * Optional playlist left out of the choices, for example the one the songs already belong to.
	 */
	private Playlistinfo mCurrentPlaylistinfo;
	
	/**
	 * Chooses the analytics event after a successful add: songlist_create once a new list was
	 * made, otherwise songlist_edit.
	 */
	private boolean mIsCreate;
	
	private String mReMark;
	
	private AddFinishLateListener mAddFinishLateListener;
	
	public void setAddFinishLaterListener(AddFinishLateListener listener){
		
		mAddFinishLateListener = listener;
	}
	
	/**
	 * Only the four-argument showPopUpWindow sets this; a non-blank mTencentId routes adds through
	 * operXwuserplaylistres instead of operuserplaylistres.
	 */
	private SongEntity song;
	
	/**
	 * Only the first vararg is used; calling with none excludes no playlist.
	 */
	public AddToPlayListPopWindow(Context context, int height, Playlistinfo... currentPlayListInfo) {
		this.mHeight = height;
		this.mContext = context;
		if (currentPlayListInfo!=null&&currentPlayListInfo.length>0) {
			mCurrentPlaylistinfo = currentPlayListInfo[0];
		}
		mReqMgr = new ReqManager();
		mPlaylistinfos = new ArrayList<Playlistinfo>();
		initView();
		mImei = PhoneInfoMgr.getInstance(mContext).getIMEI();
		mSn = ApplicationPrefsManager.getInstance().getIdentification(false);
		// Offset 0 with mIsRefresh still false, so the first page is appended to the empty list.
		mReqMgr.getuserplaylist(mSn, mImei, 0, "", mColumnResResultListener);
	}

	private void initView() {
		createShadowPopWindow();
		View pop = LayoutInflater.from(mContext).inflate(R.layout.add_to_playlist_pop_layout, null);
		// The container gets the caller's height, so the list area keeps that size whatever the
		// row count.
		pop.findViewById(R.id.ll_list_content).setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, mHeight));
		mCreateNewList = pop.findViewById(R.id.create_new_list);
		mCloseImg = (ImageView) pop.findViewById(R.id.iv_close);
		mCloseImg.setOnClickListener(this);
		mCreateNewList.setOnClickListener(this);
		mRefreshListView = (PullToRefreshListView) pop.findViewById(R.id.add_to_playlist_listview);
		mSonglistAdapter = new PlaylistAdapter2(mContext, mPlaylistinfos, false, false);
		((SwipeMenuListView) mRefreshListView.getRefreshableView()).setAdapter(mSonglistAdapter);
		mRefreshListView.setOnRefreshListener(this);
		((SwipeMenuListView) mRefreshListView.getRefreshableView()).setOnItemClickListener(this);
		// Taps on the root view reach the default branch of onClick and close the popup.
		pop.setOnClickListener(this);
		mPopupWindow = new PopupWindow(pop);
		mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		mPopupWindow.setAnimationStyle(R.style.IVBoxAnimationFade);
		// Paired with the shadow's listener, closing either popup closes the other; the isShowing
		// checks stop each from dismissing one that is already gone.
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (mShadowPopupWindow!=null&&mShadowPopupWindow.isShowing()) {
					mShadowPopupWindow.dismiss();
				}
			}
		});
	}
	
	/**
	 * Builds a focusable, full-screen, half-transparent black popup; tapping it dismisses it and,
	 * through its listener, the content popup.
	 */
	private void createShadowPopWindow() {
		View pop = new View(mContext);
		pop.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mShadowPopupWindow.dismiss();
			}
		});
		mShadowPopupWindow = new PopupWindow(pop);
		mShadowPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		mShadowPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
		mShadowPopupWindow.setFocusable(true);
		mShadowPopupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
		mShadowPopupWindow.setOutsideTouchable(true);
		mShadowPopupWindow.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss() {
						if (mPopupWindow!=null&&mPopupWindow.isShowing()) {
							mPopupWindow.dismiss();
						}
					}
				});
	}

	public void showPopUpWindow(View parent, String resIdList,String remark) {
		// The shadow is shown first so the content popup sits above it.
		mShadowPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		mResIdList  = resIdList;
		mReMark = remark;
	}
	/**
	 * The three-argument overload leaves song as it was, so a song from an earlier call still
	 * selects the request path.
	 */
	public void showPopUpWindow(View parent,SongEntity song, String resIdList,String remark) {
		mShadowPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		mResIdList  = resIdList;
		mReMark = remark;
		this.song = song;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			mPopupWindow.dismiss();
			break;
		case R.id.create_new_list:
			//先提示输入歌单名
			if (StringUtil.isNotBlank(mResIdList)) {
				CreateSongListDialog csld = new CreateSongListDialog(mContext, "");
				csld.setListener(this);
				csld.show();
				// Clearing these flags lets the dialog window take focus and the keyboard, which
				// toggleSoftInput then brings up for the name field.
				csld.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		        csld.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		        InputMethodManager   inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
			
			break;
		default:
			mPopupWindow.dismiss();
			break;
		}
	}

	@Override
	public void onNewUserListControlSuccess(String songlistNo, String songlistName) {
		mIsCreate = true;
		if (song!=null&&StringUtil.isNotBlank(song.mTencentId)) {
			operXwuserplaylistres(songlistNo, mResIdList, songlistName);
		}else {
			operuserplaylistres(songlistNo, mResIdList, songlistName);
		}
	}

	private ReqListener<ColumnResResult> mColumnResResultListener = new ReqListener<ColumnResResult>() {
		@Override
		public void onResult(ResponseEntity<ColumnResResult> response) {
			// Total from QueryBase, or 0 when the response or QueryBase is missing.
			int total = response != null && response.QueryBase != null ? response.QueryBase.Total : 0;
			if (mIsRefresh) {
				mPlaylistinfos.clear();
			}
			if (response != null && response.Result != null && response.Result.playlistinfos != null) {
				List<Playlistinfo> list = response.Result.playlistinfos.playlistinfo;
				if (list != null && !list.isEmpty()) {
					addAll(list);

					sortPlaylistinfos();

					mRefreshListView.onRefreshComplete();
					mSonglistAdapter.notifyDataSetChanged();
					// Compares the server total with this page's size: Total 25 and 20 rows
					// enables BOTH so pull-up can load more; Total 20 leaves only pull-down.
					if (total > list.size()) {
						mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
					}
				} else {
					mRefreshListView.onRefreshComplete();
					mSonglistAdapter.notifyDataSetChanged();
				}
			} else {
				mRefreshListView.onRefreshComplete();
				mSonglistAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onFail(ResponseEntity<ColumnResResult> response) {
			mRefreshListView.onRefreshComplete();
			mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			ToastUtil.toast(response.Base.Returndesc);
		}

		@Override
		public void onError(VolleyError e) {
			mRefreshListView.onRefreshComplete();
			mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			ToastUtil.toast(mContext.getResources().getString(R.string.request_net_error));
		}
	};

	@Override
	public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		// Pull-down reloads from offset 0; pull-up uses the loaded count as the offset, so 20 rows
		// gives offset 20.
		if (mRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			mIsRefresh = true;
			mReqMgr.getuserplaylist(mSn, mImei, 0, "", mColumnResResultListener);
		} else if (mRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			mIsRefresh = false;
			mReqMgr.getuserplaylist(mSn, mImei, mPlaylistinfos.size(), "", mColumnResResultListener);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Adapter positions are shifted by one before indexing mPlaylistinfos, so position 1
		// selects the first playlist.
		if (song!=null&&StringUtil.isNotBlank(song.mTencentId)) {
			//请求网络
			operXwuserplaylistres(mPlaylistinfos.get(position-1).playlistno,mResIdList, mPlaylistinfos.get(position-1).playlistname);
		}else {
			//请求网络
			operuserplaylistres(mPlaylistinfos.get(position-1).playlistno,mResIdList, mPlaylistinfos.get(position-1).playlistname);
		}
		
	}
	
	private void operuserplaylistres(String playListNo,String resIds,final String playListName){
		mReqMgr.operuserplaylistres("1", playListNo,resIds, new ReqListener<NullResult>() {
			
			@Override
			public void onResult(ResponseEntity<NullResult> response) {
				if (response.isSuccess()) {
					FlowerCollector.setUserID(mContext, ApplicationPrefsManager
							.getInstance().getFlowerUserID(mContext));
					HashMap<String,String> map = new HashMap<String,String>();
					map.put("remark", mReMark);
					map.put("songlistID", playListNo);
					map.put("songlistname",playListName);
					// Only edit events carry type "2".
					if (mIsCreate) {
						FlowerCollector.onEvent(mContext, "songlist_create", map);
					}else {
						mIsCreate = false;
						map.put("type", "2");
						FlowerCollector.onEvent(mContext, "songlist_edit", map);	
					}
					ToastUtil.toast(mContext.getString(R.string.have_add_to)+playListName);
					// Dismissing also closes the shadow through the dismiss listener.
					mPopupWindow.dismiss();
					if (mAddFinishLateListener!=null) {
						mAddFinishLateListener.commit();
					}
				}else {
					ToastUtil.toast(response.Base.Returndesc);
				}
			}
			
			@Override
			public void onFail(ResponseEntity<NullResult> response) {
				ToastUtil.toast(response.Base.Returndesc);
			}
			
			@Override
			public void onError(VolleyError error) {
				ToastUtil.toast(mContext.getResources().getString(R.string.net_error));
			}
		});
	}
	
	private void operXwuserplaylistres(String playListNo,String resIds,final String playListName){
		// Holds at most one entry, built from song; if building throws, the list stays empty and
		// the request is still sent with an empty id string.
		List<ReportSongInfo> dataList = new ArrayList<ReportSongInfo>();
		try {
			String songId = StringUtil.subTencentId(song.mTencentId);
			// Current time in milliseconds plus a fixed offset, as text.
			String presentTime = String.valueOf(System.currentTimeMillis()+43200000);
			dataList.add(new ReportSongInfo(songId, song.songName, song.singerName, song.uri, presentTime, song.mTxDuration,song.mTxAlbum,song.mTxQuality));
		} catch (Exception e) {
		}
		mReqMgr.operXwuserplaylistres("1", playListNo,"",dataList, new ReqListener<NullResult>() {
			
			@Override
			public void onResult(ResponseEntity<NullResult> response) {
				if (response.isSuccess()) {
					FlowerCollector.setUserID(mContext, ApplicationPrefsManager
							.getInstance().getFlowerUserID(mContext));
					HashMap<String,String> map = new HashMap<String,String>();
					map.put("remark", mReMark);
					map.put("songlistID", playListNo);
					map.put("songlistname",playListName);
					if (mIsCreate) {
						FlowerCollector.onEvent(mContext, "songlist_create", map);
					}else {
						mIsCreate = false;
						map.put("type", "2");
						FlowerCollector.onEvent(mContext, "songlist_edit", map);	
					}
					ToastUtil.toast(mContext.getString(R.string.have_add_to)+playListName);
					mPopupWindow.dismiss();
					if (mAddFinishLateListener!=null) {
						mAddFinishLateListener.commit();
					}
				}else {
					ToastUtil.toast(response.Base.Returndesc);
				}
			}
			
			@Override
			public void onFail(ResponseEntity<NullResult> response) {
				ToastUtil.toast(response.Base.Returndesc);
			}
			
			@Override
			public void onError(VolleyError error) {
				ToastUtil.toast(mContext.getResources().getString(R.string.net_error));
			}
		});
	}

	/**
	 * Dedupes each new row against what is already loaded, then drops the excluded playlist from
	 * the whole list.
	 */
	private void addAll(List<Playlistinfo> list) {
		for (Playlistinfo playlistinfo : list) {
			add(playlistinfo);
		}
		removeCurrentPlayList();
	}

	private void removeCurrentPlayList(){
		for (int i=0;i<mPlaylistinfos.size();i++) {
			if (mPlaylistinfos.get(i)!=null&&mCurrentPlaylistinfo!=null&&mPlaylistinfos.get(i).playlistno.equals(mCurrentPlaylistinfo.playlistno)) {
				mPlaylistinfos.remove(i);
			}
		}
	}
	
	/**
	 * Matches by playlistno with a linear scan over the loaded rows; a row whose number is already
	 * present is skipped.
	 */
	private void add(Playlistinfo playlist) {
		boolean add = false;
		for (Playlistinfo playlistinfo : mPlaylistinfos) {
			add = playlistinfo.playlistno.equals(playlist.playlistno) ? true : add;
		}
		if (!add) {
			mPlaylistinfos.add(playlist);
		}
	}

	/**
	 * Takes the last like and last local list, moves local to index 0, then like to index 0, so
	 * the like list comes first and the local list second. Example: [A, Local, Like] gives [Local,
	 * A, Like] and then [Like, Local, A].
	 */
	private void sortPlaylistinfos() {
		int localModeIndex = -1;
		int xfavModelIndex = -1;
		for (int i = 0; i < mPlaylistinfos.size(); i++) {
			if (mPlaylistinfos.get(i).isLikeList()) {
				xfavModelIndex = i;
			} else if (mPlaylistinfos.get(i).isLocalList()) {
				localModeIndex = i;
			}
		}
		// An index above 0 means the local list is not yet at the top. An index of -1 means it was
		// not found, and 0 means it is already first; both are left alone.
		if (localModeIndex > 0) {
			Playlistinfo localModelInfo = mPlaylistinfos.get(localModeIndex);
			mPlaylistinfos.remove(localModeIndex);
			mPlaylistinfos.add(0, localModelInfo);
			// Moving local to the front shifts every earlier row right by one; for [Like, A,
			// Local] the like index goes from 0 to 1.
			if (xfavModelIndex >= 0 && xfavModelIndex < localModeIndex) {
				xfavModelIndex++;
			}
		}

		if (xfavModelIndex >= 0) {
			Playlistinfo xfavModleInfo = mPlaylistinfos.get(xfavModelIndex);
			mPlaylistinfos.remove(xfavModelIndex);
			mPlaylistinfos.add(0, xfavModleInfo);
		}
	}
	
	/**
	 * Told only after the server accepts an add, right after the popup is dismissed.
	 */
	public interface  AddFinishLateListener{
		
		public void commit();
	}

}
