/*
 * Shows one online song list, fetched from the server page by page, and lets the user play all of
 * it, play from a tapped song, open bulk management, or toggle whether the list is collected.
 * onCreate reads five extras, builds a pinned header bar and a list header, wires listeners, then
 * asks for the first page through one of two request kinds. Both response listeners append rows to
 * playlistItems, update totalCount, songListType and collected, and switch off pull-up loading
 * once every row is in. Playback goes to a linked Bluetooth headset player, or else, after network
 * and device-state checks, to the device as a cloud command.
 */
package com.solvirio.android.songlist;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.image.FrescoHelper;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.view.SongMenuPopWindow;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.ColumnresinfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.GetPlayListResult;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistres;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.player.ExoCachePlayerController;
import com.iflytek.vbox.embedded.player.model.RemoteSong;
import com.iflytek.vbox.embedded.player.model.SongEntity;
import com.iflytek.vbox.embedded.player.model.SongListEntity;
import com.iflytek.vbox.embedded.player.songlist.RemotePlayList;
import com.solvirio.android.R;
import com.solvirio.android.SonglistBulkActivity;
import com.solvirio.android.data.StatsReporter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 联网的歌单页面
 *
 */
public class NetworkSongListActivity extends BaseSongListActivity implements
		AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener<SwipeMenuListView>,
		SongListAdapter.SongListShowWindowListener{
	/**
	 * Pinned copy of the header layout, inflated from the view stub; hidden at start and toggled
	 * by the scroll listener.
	 */
	private View topView;
	private TextView topPlayAll,topSongNumber,topManage;
	/**
	 * Second copy of the same layout, added as a list header so it scrolls with the rows.
	 */
	private View headerView;
	private TextView headerPlayAll,headerSongNumber,headerManage;
	private String songListTitle,songListNo,songListType,songListImage,songListInterface;
	/**
	 * Every row loaded so far, in server order; each page is appended, and its size is the offset
	 * for the next page request.
	 */
	private List<Playlistres> playlistItems = new ArrayList<Playlistres>();
	private SongListAdapter songListAdapter;
	private ReqManager reqManager;
	/**
	 * Server-reported total from QueryBase; stays at its last value (0 at start) when a response
	 * carries no QueryBase.
	 */
	private int totalCount = 0;
	private SongMenuPopWindow songMenuPopWindow;
	/**
	 * Rebuilt from playlistItems on every bulk-manage open and passed on as a serializable extra.
	 */
	private List<SongEntity> bulkSongs = new ArrayList<SongEntity>();
	/**
	 * Mirrors the server's iscollect flag and decides whether the right button collects or
	 * cancels.
	 */
	private boolean collected = false;

	/**
	 * Starts the page with all five values as extras. Their keys must match the ones read in
	 * readExtras.
	 */
	public static void start(Context context, String songListTitle, String songListNo, String songListType, String songListImage, String songListInterface) {
		Intent starter = new Intent(context, NetworkSongListActivity.class);
		starter.putExtra("song_list_title", songListTitle);
		starter.putExtra("song_list_no", songListNo);
		starter.putExtra("song_list_type", songListType);
		starter.putExtra("song_list_image", songListImage);
		starter.putExtra("song_list_interface", songListInterface);

		context.startActivity(starter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// readExtras must run before initList, which reads the title, number, type, image and
		// interface values.
		readExtras();
		bindViews();
		bindListeners();
		initList();
	}

	private void readExtras() {
		Intent intent = getIntent();
		songListTitle = intent.getStringExtra("song_list_title");
		songListNo = intent.getStringExtra("song_list_no");
		songListType = intent.getStringExtra("song_list_type");
		songListImage = intent.getStringExtra("song_list_image");
		songListInterface =intent.getStringExtra("song_list_interface");
	}

	private void bindViews() {
		setRightIcon( R.drawable.player_unlike_click);
		setRightDescription("歌单收藏");
		// The header layout is inflated twice: here as the fixed bar above the list, and below as
		// a scrolling list header.
		viewStub.setLayoutResource(R.layout.header_network_song_list_activity);
		viewStub.inflate();
		topView = findViewById(R.id.top_view);
		topPlayAll = ((TextView) topView.findViewById(R.id.tv_play_all));
		topSongNumber = ((TextView) topView.findViewById(R.id.tv_song_number));
		topManage = ((TextView) topView.findViewById(R.id.tv_manage));
		topView.setVisibility(View.GONE);

		headerView = getLayoutInflater().inflate(R.layout.header_network_song_list_activity,null);
		headerPlayAll = (TextView) headerView.findViewById(R.id.tv_play_all);
		headerSongNumber = (TextView) headerView.findViewById(R.id.tv_song_number);
		headerManage = (TextView) headerView.findViewById(R.id.tv_manage);
		((SwipeMenuListView) listView.getRefreshableView()).addHeaderView(headerView);
		listView.setOnRefreshListener(this);
		((SwipeMenuListView)listView.getRefreshableView()).setOnItemClickListener(this);
		songMenuPopWindow = new SongMenuPopWindow(NetworkSongListActivity.this);
	}

	/**
	 * Keeps both copies of the play-all and manage buttons in step, since either may be on screen.
	 */
	private void setButtonsEnabled(boolean enabled) {
		topPlayAll.setEnabled(enabled);
		headerPlayAll.setEnabled(enabled);
		topManage.setEnabled(enabled);
		headerManage.setEnabled(enabled);
	}

	private void bindListeners() {
		topPlayAll.setOnClickListener(this);
		topManage.setOnClickListener(this);
		headerPlayAll.setOnClickListener(this);
		headerManage.setOnClickListener(this);
		((SwipeMenuListView) listView.getRefreshableView()).setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Visibility changes only when the first visible position is exactly 1 or 2; any
				// other position leaves the bar as it is.
				if (firstVisibleItem == 1 && topView.getVisibility() == View.VISIBLE ) {
					topView.setVisibility(View.GONE);
				} else if (firstVisibleItem == 2 && topView.getVisibility() == View.GONE) {
					topView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void initList(){
		// The waiting dialog stays up until one of the request listeners dismisses it.
		showWaitingDialog(0);
		loadHeaderImage();
		setTitleText(songListTitle);
		// The adapter holds the same playlistItems list, so appending to it and calling
		// notifyDataSetChanged shows each new page.
		songListAdapter = new SongListAdapter(this,playlistItems);
		songListAdapter.setShowWindowListener(this);
		((SwipeMenuListView)listView.getRefreshableView()).setAdapter(songListAdapter);

		reqManager= new ReqManager();
		// Picks the request kind by testing the interface extra against "1"; both start at offset
		// 0, and the column-resource request also needs the list type.
		if ("1".endsWith(songListInterface)){
			reqManager.loadResList(songListNo, songListType, 0, songListResListener);
		} else {
			reqManager.getPlaylistInfoByNo(songListNo, 0,
					playlistInfoListener);
		}

	}

	private void loadHeaderImage(){
		// With a blank URL the background image is left as it is.
		if (!StringUtil.isBlank(songListImage)) {
			FrescoHelper.disPlayNormalImg(backgroundImage, Uri.parse(songListImage));
		}
	}

	/**
	 * Handles column-resource pages, both the first load and each pull-up load.
	 */
	private ReqManager.ReqListener<ColumnresinfoResult> songListResListener = new ReqManager.ReqListener<ColumnresinfoResult>() {
		@Override
		public void onResult(ResponseEntity<ColumnresinfoResult> result) {
			// No-network state and buttons are reset before the payload check, so even an empty
			// reply clears an earlier error.
			songListAdapter.setNoWifi(false);
			setButtonsEnabled(true);
			dismissWaitingDialog();

			/* 所有资源列表 */
			if (result == null || result.Result == null || result.Result.columnresinfo == null || result.Result.columnresinfo.playlistress == null) {
				songListAdapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				return;
			}
			List<Playlistres> playlistres = result.Result.columnresinfo.playlistress.playlistres;
			if (result.QueryBase != null) {
				totalCount = result.QueryBase.Total;
			}

			// iscollect "1" (case-insensitive) means collected; any other value, including null,
			// means not collected.
			if ("1".equalsIgnoreCase(result.Result.columnresinfo.iscollect)) {
				collected = true;
				setRightIcon(R.drawable.player_like_click);
				setRightDescription("取消收藏");
			} else {
				collected = false;
				setRightIcon(R.drawable.player_unlike_click);
				setRightDescription("歌单收藏");
			}

			topSongNumber.setText(getString(R.string.songlist_count_total, totalCount));
			headerSongNumber.setText(getString(R.string.songlist_count_total, totalCount));
			if (playlistres != null) {
				playlistItems.addAll(playlistres);
			}
			songListAdapter.notifyDataSetChanged();
			listView.onRefreshComplete();

			// Example: total 45, pages of 20, 20 and 5 give size 45, so pull-up is disabled. If no
			// total has arrived, 0 disables it after the first page.
			if (totalCount <= playlistItems.size()) {
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		}

		@Override
		public void onFail(ResponseEntity<ColumnresinfoResult> result) {
			// Keeps the loaded rows and shows the server's own description of the failure.
			ToastUtil.toast(result.Base.Returndesc);
			songListAdapter.setNoWifi(false);
			setButtonsEnabled(true);
			songListAdapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			dismissWaitingDialog();
		}

		@Override
		public void onError(VolleyError error) {
			ToastUtil.toast(getString(R.string.request_net_error));
			// Marks the adapter as offline; buttons are disabled only when nothing has loaded, so
			// a failed later page leaves earlier rows usable.
			songListAdapter.setNoWifi(true);
			if (playlistItems.isEmpty()) {
				setButtonsEnabled(false);
			}
			songListAdapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			dismissWaitingDialog();
		}
	};

	/**
	 * Same flow as songListResListener, except it also takes the list type from the server reply.
	 */
	private ReqManager.ReqListener<GetPlayListResult> playlistInfoListener = new ReqManager.ReqListener<GetPlayListResult>() {
		@Override
		public void onResult(ResponseEntity<GetPlayListResult> result) {
			songListAdapter.setNoWifi(false);
			setButtonsEnabled(true);
			dismissWaitingDialog();

			/* 所有资源列表 */
			if (result == null || result.Result == null || result.Result.playlistinfo == null || result.Result.playlistinfo.playlistress == null) {
				// The type is stored even when the reply has no rows, so later play and
				// bulk-manage calls send the server's type.
				if (result != null && result.Result != null && result.Result.playlistinfo != null) {
					songListType = result.Result.playlistinfo.playlisttype;
				}
				songListAdapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				return;
			}
			List<Playlistres> playlistres = result.Result.playlistinfo.playlistress.playlistres;
			// Overwrites the type passed in the extras; later play commands and bulk management
			// use this value.
			songListType = result.Result.playlistinfo.playlisttype;
			if (result.QueryBase != null) {
				totalCount = result.QueryBase.Total;
			}

			if ("1".equalsIgnoreCase(result.Result.playlistinfo.iscollect)) {
				collected = true;
				setRightIcon(R.drawable.player_like_click);
				setRightDescription("取消收藏");
			} else {
				collected = false;
				setRightIcon(R.drawable.player_unlike_click);
				setRightDescription("歌单收藏");
			}

			if (playlistres != null) {
				playlistItems.addAll(playlistres);
			}

			topSongNumber.setText(getString(R.string.songlist_count_total, totalCount));
			headerSongNumber.setText(getString(R.string.songlist_count_total, totalCount));

			songListAdapter.notifyDataSetChanged();
			listView.onRefreshComplete();

			if (totalCount <= playlistItems.size()) {
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		}

		@Override
		public void onFail(ResponseEntity<GetPlayListResult> result) {
			ToastUtil.toast(result.Base.Returndesc);
			songListAdapter.setNoWifi(false);
			setButtonsEnabled(true);
			songListAdapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			dismissWaitingDialog();
		}

		@Override
		public void onError(VolleyError error) {
			songListAdapter.setNoWifi(true);
			if (playlistItems.isEmpty()) {
				setButtonsEnabled(false);
			}
			ToastUtil.toast(getString(R.string.request_net_error));
			songListAdapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			dismissWaitingDialog();
		}
	};

	@Override
	public void onClick(View view) {
		// Both button copies share the same ids, so one case handles either the pinned bar or the
		// list header.
		super.onClick(view);
		switch (view.getId()) {
		// 全部播放
		case R.id.tv_play_all:
			playAll();
			break;
		// 批量管理
		case R.id.tv_manage:
			openBulkManage();
			break;
		default:
			break;
		}
	}

	private void playAll() {
		if (!playlistItems.isEmpty()) {
			// When a headset is selected, only the headset path runs: every loaded row goes to the
			// local player if the headset is linked, otherwise a tip is shown.
			if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
				List<RemoteSong> remoteSongs = new ArrayList<RemoteSong>();
				for(int i=0;i<playlistItems.size();i++) {
					remoteSongs.add(new RemoteSong(playlistItems.get(i)));
				}
				if (BlueConnectController.getInstance().mIsLinkBlueHeadset) {
					ExoCachePlayerController.getInstance().mType = 0;
					ExoCachePlayerController.getInstance().sendMessage(remoteSongs,0, 1);
				}else {
					ToastUtil.toast(getString(R.string.blueheadset_tip));
				}
				return;
			}
			// The device path needs the phone's network first, then an online device that is not
			// asleep, in learning mode or in a call, checked in that order.
			if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
				ToastUtil.toast(getString(R.string.phone_net_unlinked));
				return;
			}
			// 设备在线时才能播放
			if (CloudCmdManager.getInstance().isDesConnected()) {
				if (CloudCmdManager.getInstance().mVboxIsSleep) {
					ToastUtil.toast(getString(R.string.vbox_offline_sleep));
					return;
				}
				// 学习模式下，不能进行操作
				if (CloudCmdManager.getInstance().isPopMode()) {
					ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
					return;
				}
				// 处于通话中不能进行操作
				if (CloudCmdManager.getInstance().isConversation()) {
					ToastUtil.toast(getString(R.string.vbox_is_call));
					return;
				}
				// Only the list's identity, totalCount and type are sent, not the loaded rows.
				SongListEntity songList = new SongListEntity(songListNo,songListTitle,1,totalCount,songListType);
				CloudCmdManager.getInstance().sendPlayAllListCmd(songList, this);
				ToastUtil.toast(getString(R.string.vbox_will_play));
			} else {
				ToastUtil.toast(getResources().getString(
						R.string.vbox_offline_forbiden));
			}
		} else {
			ToastUtil.toast(getResources().getString(R.string.songlist_is_empty));
		}
	}

	private void openBulkManage() {
		// Cleared first so repeated opens do not stack copies of the same songs.
		bulkSongs.clear();
		for (Playlistres item : playlistItems) {
			bulkSongs.add(new RemoteSong(item));
		}
		Intent intent = new Intent(NetworkSongListActivity.this,
				SonglistBulkActivity.class);
		Bundle bundle = new Bundle();
		// The cast holds because bulkSongs is created as an ArrayList; the keys here must match
		// what SonglistBulkActivity reads.
		bundle.putSerializable("songlist_bulk_list", (Serializable) bulkSongs);
		bundle.putString("songlist_title", songListTitle);
		bundle.putString("songlist_No", songListNo);
		bundle.putString("songlist_type", songListType);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onShowWindowClick(int position) {
		//下架歌曲提醒
		if (QueryVboxDeviceInfoMgr.getInstance().isVip()
				|| !"1".equals(playlistItems.get(position).isoffline) // 或者非下架资源
				) {
			songMenuPopWindow.showPopUpWindow(rootView, playlistItems.get(position));
		}else {
			ToastUtil.toast(R.drawable.toast_out_of_stock, getString(R.string.out_of_stock), 1000);
		}
	}


	@Override
	protected void onRightClick() {
		// With no list number nothing happens; optype "2" cancels a collection and "1" adds one.
		if (!StringUtil.isEmpty(songListNo)) {
			if (collected) {
				collectSongList(songListNo, "2");
			} else {
				collectSongList(songListNo, "1");
			}
		}
	}
	/**
	 * 歌单收藏
	 */
	private void collectSongList(String songListId, final String optype) {
		// Collected state and the icon change only in the success branch, so a failed request
		// leaves the button as it was.
		showWaitingDialog(0);
		reqManager.collectPlayList(songListId, optype, new ReqManager.ReqListener<NullResult>() {
			@Override
			public void onResult(ResponseEntity<NullResult> result) {
				dismissWaitingDialog();
				// Only return code "000000" counts as success; any other code shows the server's
				// description and changes no state.
				if ("000000".equalsIgnoreCase(result.Base.Returncode)) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("resourceName", songListTitle);
					params.put("resourceNo", songListNo);
					params.put("resourceType", "3");
					if ("1".equalsIgnoreCase(optype)) {
						ToastUtil.toast(R.string.collect_song_success);
						collected = true;
						setRightIcon(R.drawable.player_like_click);
						params.put("optype", "1");
						setRightDescription("取消收藏");
					} else if ("2".equalsIgnoreCase(optype)) {
						ToastUtil.toast( R.string.cancel_song_collect);
						collected = false;
						setRightIcon(R.drawable.player_unlike_click);
						params.put("optype", "2");
						setRightDescription("歌单收藏");
					}
					// A stats event is sent after each successful collect or cancel, with resource
					// type "3" and the matching optype.
					StatsReporter.getInstance().reportCollectionResource(params,NetworkSongListActivity.this);
				} else {
					ToastUtil.toast(result.Base.Returndesc);
				}
			}

			@Override
			public void onFail(ResponseEntity<NullResult> result) {
				dismissWaitingDialog();
				ToastUtil.toast(result.Base.Returndesc);
			}

			@Override
			public void onError(VolleyError error) {
				ToastUtil.toast(getString(R.string.request_net_error));
				dismissWaitingDialog();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the collector sees each visible period of this page.
		FlowerCollector.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		// Taps are offset by 3 list headers, so position 3 maps to row 0; header taps (negative)
		// and taps beyond the loaded rows are ignored.
		int current = position-3;
		if (current >= playlistItems.size() || current <0) {
			return;
		}
		if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
			// Batch size is at most 20, capped by the number of loaded rows.
			RemotePlayList remotePlayList = new RemotePlayList(songListNo,
					songListTitle, 1,
					totalCount,
					playlistItems.size() > 20 ? 20 : playlistItems.size(),
					songListType);
			remotePlayList.start = "" + current;
			int getNum = current;
			// Collects up to 20 rows starting at the tapped one and wrapping to the start.
			// Example: size 5, current 3 gives 3,4,0,1,2, then it stops when the index comes back
			// to 3. Size 30, current 25 gives 25–29 and 0–14.
			for (int i = 0; i < 20; i++) {
				remotePlayList.add(new RemoteSong(playlistItems.get(getNum)));
				getNum++;
				if (playlistItems.size() == getNum) {
					getNum = 0;
				}
				if (getNum == current) {
					break;
				}
			}
			// A selected but unlinked headset only gets a tip; the device path is skipped because
			// of the return.
			if (BlueConnectController.getInstance().mIsLinkBlueHeadset) {
				ExoCachePlayerController.getInstance().mType = 0;
				ExoCachePlayerController.getInstance().sendMessage(
						remotePlayList);
			}else {
				ToastUtil.toast(getString(R.string.blueheadset_tip));
			}
			return;
		}
		if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
			ToastUtil.toast(getString(R.string.phone_net_unlinked));
			return;
		}
		// 设备在线时才能播放
		if (CloudCmdManager.getInstance().isDesConnected()) {
			if (CloudCmdManager.getInstance().mVboxIsSleep) {
				ToastUtil.toast(getString(R.string.vbox_offline_sleep));
				return;
			}
			// 学习模式下，不能进行操作
			if (CloudCmdManager.getInstance().isPopMode()) {
				ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
				return;
			}
			// 处于通话中不能进行操作
			if (CloudCmdManager.getInstance().isConversation()) {
				ToastUtil.toast(getString(R.string.vbox_is_call));
				return;
			}
			// For VIP users an offline row stops here when the device-info manager's play check
			// fails. Non-VIP users are blocked on any offline row and get a toast.
			if (QueryVboxDeviceInfoMgr.getInstance().isVip()) {
				if ("1".equalsIgnoreCase(playlistItems.get(current).isoffline) &&
						!QueryVboxDeviceInfoMgr.getInstance().checkJdMiguMusicIsCanPlay()){
					return;
				}
			}else if ("1".equals(playlistItems.get(current).isoffline)) {//下架歌曲提醒
				ToastUtil.toast(R.drawable.toast_out_of_stock, getString(R.string.out_of_stock), 1000);
				return;
			}

			// 生成播放当前列表的命令
			RemotePlayList remotePlayList = new RemotePlayList(songListNo,
					songListTitle, 1,
					totalCount,
					playlistItems.size() > 20 ? 20 : playlistItems.size(),
					songListType);
			remotePlayList.start = "" + current;
			int getNum = current;
			for (int i = 0; i < 20; i++) {
				remotePlayList.add(new RemoteSong(playlistItems.get(getNum)));
				getNum++;
				if (playlistItems.size() == getNum) {
					getNum = 0;
				}
				if (getNum == current) {
					break;
				}
			}
			// Sends the same wrapped 20-song window that the headset path builds, with start set
			// to the tapped index.
			CloudCmdManager.getInstance().sendPlayListCmd(remotePlayList,
					1, this);
			ToastUtil.toast(getString(R.string.vbox_will_play));
		} else {
			ToastUtil.toast(getResources().getString(R.string.vbox_offline_forbiden));
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		// Only pull-from-end loads more; the offset is the loaded row count, so with 20 rows the
		// next page starts at 20.
		if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			showWaitingDialog(0);
			if ("1".endsWith(songListInterface)){
				reqManager.loadResList(songListNo, songListType, playlistItems.size(), songListResListener);
			} else {
				reqManager.getPlaylistInfoByNo(songListNo,playlistItems.size(), playlistInfoListener);
			}
		}
	}
}
