/*
 * Shows the user's playlists in a pull-to-refresh list, under a header of fixed entries for
 * recently played, all songs, liked songs, local music, playlist management and creating a
 * playlist. loadSonglists sends an HTTP request for one page starting at an offset. When the
 * device is connected, it also asks CloudCmdManager for the local list and registers
 * cloudListener. The response handler and listeners are built with a reference to this fragment.
 * mergeSonglists adds playlists to songs, the list the adapter was given, and skips any already
 * there. onResume and a newly created playlist reload from offset 0, and a pull from the bottom
 * asks for the next page.
 */
package com.solvirio.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistinfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的界面歌单列表fragment
 */
public class MySonglistFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<SwipeMenuListView>, CreatOrUpdateSonglistDialog.NewUserListControlLisener{
	private View rootView;
	PullToRefreshListView listView;
	LinearLayout localLayout;//本地歌单布局
	Playlistinfo likeSonglist;	//我喜欢的歌
	Playlistinfo localSonglist; //本地音乐
	private LinearLayout headerView;
	private LinearLayout nearPlayLayout; //最近播放控件
	private LinearLayout allSongLayout; //全部歌曲
	private LinearLayout likeLayout;	//我喜欢
	private LinearLayout addLayout;		//新建歌单
	private TextView nearPlayCountText;
	TextView allSongCountText;
	TextView likeCountText;
	TextView localCountText;
	TextView localCountNumText;//本地歌单数量展示
	private TextView allSongText;
	private TextView likeText;
	private TextView localText;
	private TextView recentlyText;//最近播放
	TextView controlListText;//歌单管理
	 
	com.solvirio.adapter.PlaylistAdapter2 songlistAdapter;
	private com.iflytek.vbox.embedded.network.http.VboxHttpClient httpClient;
	/**
	 * Start index sent with the playlist request: 0 for a fresh load, or the number of entries
	 * already shown when asking for the next page (see onRefresh).
	 */
	int requestOffset = 0; //请求歌单拉取偏移量
	int spareCount = 0;	//剩余歌单列数
	int localSongCount = 0;
	/**
	 * This list object is the one handed to the adapter in onCreateView and put into the
	 * management screen's extras in onClick.
	 */
	List<Playlistinfo> songs = new ArrayList<Playlistinfo>();	//歌单列表
	
	//把新拉取的歌单合并到列表中，已存在的歌单不重复添加
	void mergeSonglists(List<Playlistinfo> newSongs) {
		for (Playlistinfo newSong : newSongs) {
			boolean exists = false;
			for (Playlistinfo song : songs) {
				if (newSong.playlistno.equals(song.playlistno)) exists = true;
			}
			if (!exists) songs.add(newSong);
		}
	}
	
	//有歌单时才可进入歌单管理
	void updateControlListState() {
		// Enables the management entry only when at least one playlist is loaded; a null or empty
		// list disables it.
		if (songs != null && songs.size() > 0) {
			controlListText.setEnabled(true);
		} else {
			controlListText.setEnabled(false);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent and returned as the fragment's root view.
		rootView=inflater.inflate(R.layout.listview_layout, null);
		//初始化控件
		httpClient = new com.iflytek.vbox.embedded.network.http.VboxHttpClient();
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.listview_public);
		// The header holds the fixed entries and scrolls with the playlists because it is added as
		// a list header rather than placed above the list.
		headerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_my_heard, null);
		
		nearPlayCountText = (TextView)headerView.findViewById(R.id.my_songlist_nearplay_numtv);
		allSongCountText = (TextView)headerView.findViewById(R.id.my_songlist_allsong_numtv);
		likeCountText = (TextView)headerView.findViewById(R.id.my_songlist_like_numtv);
		localCountText = (TextView)headerView.findViewById(R.id.my_songlist_local_numtv);
		nearPlayLayout = (LinearLayout)headerView.findViewById(R.id.my_songlist_nearplay_lay);
		allSongText = (TextView)headerView.findViewById(R.id.my_songlist_all_txt);
		likeText = (TextView)headerView.findViewById(R.id.my_songlist_like_txt);
		localText = (TextView)headerView.findViewById(R.id.my_songlist_local_txt);
		localCountNumText = (TextView)headerView.findViewById(R.id.my_songlist_local_txt_num);
		recentlyText = (TextView)headerView.findViewById(R.id.my_songlist_recently_txt);
		allSongLayout = (LinearLayout)headerView.findViewById(R.id.my_songlist_allsong_lay);
		likeLayout = (LinearLayout)headerView.findViewById(R.id.my_songlist_like_lay);
		localLayout = (LinearLayout)headerView.findViewById(R.id.my_songlist_local_lay);
		controlListText = (TextView)headerView.findViewById(R.id.my_songlist_controllist_tv);	
		addLayout = (LinearLayout)headerView.findViewById(R.id.my_songlist_add_lay);
		// Added before setAdapter is called below; older ListView versions reject a header added
		// after the adapter is set.
		listView.getRefreshableView().addHeaderView(headerView);
		
		
		nearPlayLayout.setOnClickListener(this);
		allSongLayout.setOnClickListener(this);
		likeLayout.setOnClickListener(this);
		localLayout.setOnClickListener(this);
		controlListText.setOnClickListener(this);
		addLayout.setOnClickListener(this);

		// The listener is registered on every onCreateView and removed in onDestroyView.
		CloudCmdManager.getInstance().addLinkStateListener(stateListener);	
		// INVISIBLE rather than GONE, so the local-music entry still takes up its space in the
		// header.
		if(CloudCmdManager.getInstance().isLocalConnector()) localLayout.setVisibility(View.INVISIBLE);
		//初始化歌单列表列表
		songlistAdapter = new com.solvirio.adapter.PlaylistAdapter2(this.getActivity(),songs, false, true);
		listView.getRefreshableView().setAdapter(songlistAdapter);
		listView.setOnRefreshListener(this);
		listView.getRefreshableView().setOnItemClickListener(this);
		// Shows the local songlist count against ChatApplication.maxRetry. The count
		// is 0 at this point because localSongCount starts at 0.
		localCountNumText.setText(String.format(getActivity().getResources().getString(R.string.local_songlist_name), localSongCount,ChatApplication.maxRetry));
		return rootView;
	}

	@Override
	public final void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		// A pull from the top restarts at offset 0, and a pull from the bottom continues after
		// what is shown, with the liked and local entries taking one slot each. Example: 10
		// playlists in songs, with both likeSonglist and localSonglist set, gives offset 12. Any
		// other mode returns without a request.
		if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			requestOffset = 0;	//初始化偏移值
		} else if(listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END){
			requestOffset = songs.size(); //获取偏移值
			if(likeSonglist != null) requestOffset++;	//我喜欢也会占一位
			if(localSonglist != null) requestOffset++;	//本地音乐
		}else{
			return;
		}
		loadSonglists(requestOffset);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//因为需要加上列表头布局，注意简单列表点击处理
		int index = position-2;
		if(index>=0)showSonglistDetail(songs.get(index));
		
	}

	/**
	 * 显示歌单详情。
	 * @param songlistInfo
	 */
	private void showSonglistDetail(Playlistinfo songlistInfo){
		// The detail screen receives the Playlistinfo serialized into the Intent extras under the
		// key "MySonglistDetail_entity".
		Intent intent = new Intent(this.getActivity(),SelfBuiltlaylistDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("MySonglistDetail_entity", songlistInfo);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Recently played opens only when the device is connected, not sleeping and not in pop
		// mode; each failed check shows its own toast, checked in that order.
		case R.id.my_songlist_nearplay_lay:
			if (CloudCmdManager.getInstance().isDesConnected()) {
				if (CloudCmdManager.getInstance().mVboxIsSleep) {
					ToastUtil.show(getString(R.string.vbox_offline_sleep));
				} else {
					if (CloudCmdManager.getInstance().isPopMode()){
						ToastUtil.show(getString(R.string.vbox_is_learning_forbiden));
					}else{
						Intent intent = new Intent(getActivity(), RecentlyPlayActivity.class);
						startActivity(intent);
					}
				}
			} else {
				ToastUtil.show(getString(R.string.vbox_offline_forbiden));
			}
			break;
		case R.id.my_songlist_allsong_lay:
			// Built on the spot rather than loaded, so this entry opens a detail screen even
			// before any request has returned.
			Playlistinfo songlist = new Playlistinfo("全部歌曲","0","-1");
			this.showSonglistDetail(songlist);
			break;
		case R.id.my_songlist_like_lay:
			// While likeSonglist is null, the click only shows a toast; this class never assigns
			// it.
			if(likeSonglist==null)ToastUtil.show("没有喜欢");
			else this.showSonglistDetail(likeSonglist);
			break;
		case R.id.my_songlist_local_lay:
			if(localSonglist==null)ToastUtil.show("没有本地");
			else this.showSonglistDetail(localSonglist);
			break;
		case R.id.my_songlist_controllist_tv:
			Intent intent = new Intent(this.getActivity(),SelfBuiltPlaylistControlActivity.class);
			Bundle bundle = new Bundle();
			// ArrayList implements Serializable, so the cast holds for the list created at field
			// initialization.
			bundle.putSerializable("control_songlist", (Serializable)songs);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.my_songlist_add_lay:
			// Opens the dialog with an empty name; its success callback comes back to
			// onNewUserListControlSuccess through setListener.
			CreatOrUpdateSonglistDialog addDialog = new CreatOrUpdateSonglistDialog(getActivity(),"");
			addDialog.setListener(this);
			addDialog.show();
			// Clearing these window flags lets the dialog's window take keyboard focus, and the
			// soft input mode together with toggleSoftInput opens the keyboard straight away.
			addDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			addDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		}
	}
	
	//云端命令监听
	private ICloundCmdListener cloudListener = new SonglistCloudListener(this);
	
	//请求歌单
	private void loadSonglists(int offset){
		// The local list is requested only when connected; the HTTP playlist request below runs
		// either way.
		if(CloudCmdManager.getInstance().isDesConnected()){
			CloudCmdManager.getInstance().requestLocallist();
			CloudCmdManager.getInstance().addListener(cloudListener);
		}
		com.iflytek.utils.phone.PhoneUtil.getInstance(getActivity()).telephonyManager.getDeviceId();
		String userId = com.iflytek.vbox.embedded.common.VboxConfig.getInstance().getUserId();
		// Requests the user's playlists starting at offset; the response goes to a
		// SonglistResponseHandler that holds this fragment.
		httpClient.requestSonglists(userId, offset, "", new SonglistResponseHandler(this));
	}
	
	//添加歌单
	@Override
	public final void onNewUserListControlSuccess(String songlistID,String songlistName) {
		// Records a songlist_create analytics event with the new playlist's id and name, tagged
		// with the analytics user id, then reloads from offset 0.
		HashMap<String, String> extras = new HashMap<String, String>();
		extras.put("remark", "");
		extras.put("songlistID", songlistID);
		extras.put("songlistname", songlistName);
		FlowerCollector.setUserID(getActivity(), com.iflytek.vbox.embedded.common.VboxConfig.getInstance()
				.getAnalyticsUserId(getActivity()));
		FlowerCollector.onEvent(getActivity(), "songlist_create", extras);
		requestOffset = 0;
		loadSonglists(requestOffset);
		
	}

	
	//设备模式切换监听
	CloudCmdManager.ILinkStateObserver stateListener = new SonglistModeListener(this);
	
	@Override
		public void onResume() {
			super.onResume();
			// The first page is requested again each time the fragment resumes.
			loadSonglists(0);
		}
	
	@Override
	public void onPause() {
		super.onPause();
		// Undoes the cloudListener registration made in loadSonglists.
		CloudCmdManager.getInstance().removeListener(cloudListener);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		CloudCmdManager.getInstance().removeLinkStateListener(stateListener);
	}
}
