/*
 * Shows the songs of a playlist passed in through start, and lets the user play one or all of them
 * or delete one by swiping. Songs come either from paged HTTP requests through ReqManager or, for
 * playlist type -2, from the device through CloudCmdManager, whose reply is handled by
 * cmdListener. The songs list is the adapter's backing data, so every callback edits it and then
 * calls notifyDataSetChanged. onResume resets offset and reloads whenever the screen returns, and
 * a pull from the end asks for the next page starting at songs.size(). Playback goes to a
 * Bluetooth headset when one is selected, otherwise to the connected device after state checks.
 */
package com.solvirio.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.view.SongMenuPopWindow;
import com.iflytek.vbox.android.view.wheel.ViewUtil;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.MusicItem;
import com.iflytek.vbox.embedded.cloudcmd.MusicPlaylist;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.ReqManager.ReqListener;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistinfo;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistres;
import com.iflytek.vbox.embedded.network.http.entity.response.PlaylistressResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.player.ExoCachePlayerController;
import com.iflytek.vbox.embedded.player.model.RemoteSong;
import com.iflytek.vbox.embedded.player.model.SongEntity;
import com.iflytek.vbox.embedded.player.model.SongListEntity;
import com.iflytek.vbox.embedded.player.model.SwitchLocalListEntity;
import com.iflytek.vbox.embedded.player.songlist.AbstractPlayList;
import com.iflytek.vbox.embedded.player.songlist.RemotePlayList;
import com.solvirio.adapter.RecentListenAdapter;
import com.solvirio.adapter.RecentListenAdapter.OnMenuClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description: 喜欢的音乐
 * 
 */
public class LikeSongListActivity extends BaseEnterTitleActivity implements
		OnClickListener, OnItemClickListener,
		OnRefreshListener<SwipeMenuListView>, OnMenuClickListener {

	private TextView playAllButton;
	private TextView controlButton;
	private RelativeLayout emptyLayout;
	private PullToRefreshListView listView;

	private SongMenuPopWindow songMenuPopWindow;

	private ReqManager reqManager;
	/**
	 * Server-reported total from the last page response; compared with songs.size() to decide
	 * whether pulling up for more is offered, and passed on to RemotePlayList.
	 */
	private int total;
	/**
	 * Upper bound on how many songs one tap queues for playback, and on the size declared to
	 * RemotePlayList.
	 */
	private static final int PAGE_COUNT = 20;

	/**
	 * Shared with the adapter, which initAdapter builds on this same list; the page listener or
	 * cmdListener fills it and every playback path reads it.
	 */
	private List<Playlistres> songs = new ArrayList<Playlistres>();
	private RecentListenAdapter adapter;
	private Playlistinfo playlistInfo;
	/**
	 * Start index of the next page request: 0 means a fresh load that replaces songs, any other
	 * value appends.
	 */
	private int offset = 0;

	private View contentView;
	/**
	 * Set when the delete dialog opens and read by the remove callback, so the row removed is the
	 * one swiped at that moment.
	 */
	private Playlistres selectedSong;
	private DeletePopWindow deleteMenuDialog;

	/**
	 * A null activity or playlist is ignored silently; the extra key must match the one onCreate
	 * reads.
	 */
	public static void start(Activity activity, Playlistinfo data) {

		if (activity == null || data == null) {
			return;
		}
		Intent intent = new Intent(activity, LikeSongListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("MySonglistDetail_entity", data);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		reqManager = new ReqManager();
		// Assumes the activity was launched through start; the songs themselves are loaded in
		// onResume, not here.
		playlistInfo = (Playlistinfo) getIntent().getExtras().get(
				"MySonglistDetail_entity");
		if (playlistInfo == null) {
			finish();
		}
		// Order matters: initViews inflates contentView and finds listView, which initAdapter and
		// bindListeners then use.
		initViews();
		initAdapter();
		addToContentLayout(contentView);
		setTitleText(getString(R.string.like_song));
		bindListeners();
	}

	private void initViews() {
		contentView = LayoutInflater.from(this).inflate(R.layout.activity_like_song_list,
				null);
		playAllButton = (TextView) contentView
				.findViewById(R.id.songlist_detail_playall);
		controlButton = (TextView) contentView
				.findViewById(R.id.songlist_detail_control);
		emptyLayout = (RelativeLayout) contentView
				.findViewById(R.id.no_songlist_layout);
		listView = (PullToRefreshListView) contentView
				.findViewById(R.id.songlist_detail_listview);
		songMenuPopWindow = new SongMenuPopWindow(this);
		hideSearchButton();
	}

	private void initAdapter() {
		adapter = new RecentListenAdapter(this, songs);
		adapter.setMenuListener(this);
		listView.setAdapter(adapter);
		initSwipeMenu();
	}

	private void bindListeners() {
		playAllButton.setOnClickListener(this);
		controlButton.setOnClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
	}

	private void loadData() {
		showWaitingDialog(0);
		// Type -2 is served by the device instead of the HTTP API: the request is sent,
		// cmdListener is registered for the reply, pulling up is turned off and the swipe delete
		// menu is removed.
		if (playlistInfo.playlisttype.equals("-2")) {
			if(!CloudCmdManager.getInstance().isDesConnected()){
				ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
				finish();
			}
			if(CloudCmdManager.getInstance().mVboxIsSleep){
				ToastUtil.toast(getString(R.string.vbox_offline_sleep));
				finish();
			}
			CloudCmdManager.getInstance().requestRecentlyDetail(1);
			// Added on every load and removed in onPause, so each resume registers it again.
			CloudCmdManager.getInstance().addListener(cmdListener);
			listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			((SwipeMenuListView) listView.getRefreshableView()).setMenuCreator(null);
		} else {
			loadPlaylist(offset);
		}
	}

	private void initSwipeMenu() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						LikeSongListActivity.this);
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0, 0)));
				deleteItem.setWidth(ViewUtil.dip2px(LikeSongListActivity.this, 73.0F));
				deleteItem.setTitle(R.string.swipe_menu_list_delete);
				deleteItem.setTitleColor(getResources().getColor(R.color.white));
				deleteItem.setTitleSize(15);
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		((SwipeMenuListView) listView.getRefreshableView()).setMenuCreator(creator);

		// listen for menu item clicks
		((SwipeMenuListView) listView.getRefreshableView())
				.setOnMenuItemClickListener(new OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// The swipe position is used directly as the adapter index of the song to
						// delete.
						showDeleteDialog(position);
						return false;
					}
				});
	}

	protected void showDeleteDialog(int position) {
		selectedSong = (Playlistres) adapter.getItem(position);
		deleteMenuDialog = new DeletePopWindow(this, getString(R.string.delete_song),
				new OnClickListener() {

					@Override
					public void onClick(View view) {
						removeSong(playlistInfo.playlistno, selectedSong.resid);
						// Every callback of removeSong dismisses this waiting dialog.
						showWaitingDialogWithText(
								1,
								getString(R.string.deleting));
					}
				});
		deleteMenuDialog.showAtLocation((View) contentView.findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void removeSong(String playlistid, String resid) {
		reqManager.operuserplaylistres(
				ReqManager.collect_type_remove, playlistid, resid,
				new ReqListener<NullResult>() {

					@Override
					public void onResult(
							ResponseEntity<NullResult> result) {
						dismissWaitingDialog();
						// On success the row leaves the adapter, the delete menu closes and the
						// empty state is recomputed from songs.
						if (result.isSuccess()) {
							if (null != selectedSong) {
								adapter.removeItem(selectedSong);
								adapter.notifyDataSetChanged();
							}
							if (null != deleteMenuDialog) {
								deleteMenuDialog.dismiss();
							}

							updateEmptyState();
							ToastUtil.toast(R.string.delete_success);
						}
					}

					@Override
					public void onFail(
							ResponseEntity<NullResult> result) {
						dismissWaitingDialog();
						ToastUtil.toast(result.Base.Returndesc);
					}

					@Override
					public void onError(VolleyError error) {
						dismissWaitingDialog();
						ToastUtil.toast(getString(R.string.request_net_error));
					}
				});
	}

	private void updateEmptyState() {
		// The empty branch leaves the list view's visibility unchanged; loadPlaylist hides it, so
		// an empty first page keeps it hidden behind emptyLayout.
		if (songs.isEmpty()) {
			emptyLayout.setVisibility(View.VISIBLE);
			playAllButton.setEnabled(false);
			controlButton.setEnabled(false);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			playAllButton.setEnabled(true);
			controlButton.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.songlist_detail_playall:
			playAll();
			break;
		case R.id.songlist_detail_control:
			openControlPage();
			break;
		}
	}

	private void openControlPage() {
		SelfBuiltlaylistDetailControlActivity.start(this, songs, playlistInfo);
	}

	/**
	 * Checks run in a fixed order: headset selection first, then the phone's network, then the
	 * device connection, where sleep, pop mode and a call each block playback with a toast.
	 */
	private void playAll() {
		if (songs.size() == 0) {
			ToastUtil.toast(R.string.no_song);
			finish();
		}
		if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
			List<RemoteSong> dataList = new ArrayList<RemoteSong>();
			try {
				for (int i = 0; i < songs.size(); i++) {
					// Every loaded song is converted and sent as one queue starting at index 0; an
					// exception during this is swallowed and nothing plays.
					dataList.add(new RemoteSong(songs.get(i)));
				}
				if (BlueConnectController.getInstance().mIsLinkBlueHeadset) {
					ExoCachePlayerController.getInstance();
					ExoCachePlayerController.mType  = 0;
					ExoCachePlayerController.getInstance().sendMessage(dataList, 0, 1);
				} else {
					ToastUtil.toast(getString(R.string.blueheadset_tip));
				}
			} catch (Exception e) {
			}
		} else if(!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()){
			ToastUtil.toast(getString(R.string.phone_net_unlinked));
		}else if (CloudCmdManager.getInstance().isDesConnected()) {
			if(CloudCmdManager.getInstance().mVboxIsSleep){
				ToastUtil.toast(getString(R.string.vbox_offline_sleep));
				return;
			}
			if (CloudCmdManager.getInstance().isPopMode()) {
				ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
				return;
			}
			if (CloudCmdManager.getInstance().isConversation()) {
				ToastUtil.toast(getString(R.string.vbox_is_call));
				return;
			}
			// The recent-play list, recognised by its display name, is switched to on the device;
			// any other list is sent whole with a different command.
			if (playlistInfo.playlistname.equals(this
					.getString(R.string.recent_play))) {
				CloudCmdManager.getInstance()
						.sendSwitchPlayListCmd(
								new SwitchLocalListEntity(new SongListEntity(
										playlistInfo, 1, songs.size(), ""),
										null));
			} else {
				CloudCmdManager.getInstance().sendPlayAllListCmd(
								new SongListEntity(playlistInfo,6,songs.size(),""), this);
			}
			ToastUtil.toast(getString(R.string.vbox_will_play));
		} else {
			ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
		}
	}

	@Override
	public void onMenuClick(int position) {
		boolean isVip = QueryVboxDeviceInfoMgr.getInstance().isVip();
		boolean isVipVersion = QueryVboxDeviceInfoMgr.getInstance()
				.isLowVersion();
		// The menu opens for a VIP device that is not low-version, or for any song whose isoffline
		// is not "1"; for example a non-VIP tap on a song with isoffline "1" shows the
		// out-of-stock toast instead.
		if ((isVip && !isVipVersion)
				|| !"1".equals((songs.get(position).isoffline))) {
			songMenuPopWindow.showPopUpWindow(contentView, songs.get(position));
		} else {
			ToastUtil.toast(
					R.drawable.toast_out_of_stock,
					getString(R.string.out_of_stock), 1000);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		// Pull from start reloads from offset 0 by whichever route loadData picks; pull from end
		// always pages over HTTP, e.g. with 20 songs loaded it asks for entries from index 20.
		if (listView.getCurrentMode() == Mode.PULL_FROM_START) {
			offset = 0;
			loadData();
		} else if (listView.getCurrentMode() == Mode.PULL_FROM_END) {
			offset = songs.size();
			loadPlaylist(offset);
		}
	}

	public void loadPlaylist(int curindex) {
		showWaitingDialog(0);
		// Hidden while the request runs; updateEmptyState, onFail or onError makes it visible
		// again.
		listView.setVisibility(View.GONE);
		
		reqManager.getuserplaylistres(playlistInfo.playlistno,
				curindex, playlistListener);
	}

	private ReqListener<PlaylistressResult> playlistListener = new ReqListener<PlaylistressResult>() {

		@Override
		public void onResult(ResponseEntity<PlaylistressResult> result) {
			dismissWaitingDialog();
			// A fresh load replaces the list; later pages are appended after de-duplication in
			// addSong.
			if (offset == 0) {
				songs.clear();
			}

			List<Playlistres> entilist = null;
			// Reset first, so a response without playlistress counts as the end and leaves only
			// pull-down refresh.
			total = 0;
			if (result.Result.playlistress != null) {
				entilist = result.Result.playlistress.playlistres;
				total = result.QueryBase.Total;
				addSongs(entilist);
			}
			updateEmptyState();
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			// Example: total 45 with 20 songs loaded allows pulling both ways; once all 45 are
			// loaded only pull-down remains.
			if (total > songs.size()) {
				listView.setMode(Mode.BOTH);
			} else {
				listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			}
		}

		@Override
		public void onFail(ResponseEntity<PlaylistressResult> result) {
			dismissWaitingDialog();
			// Songs already shown are kept and only the message is toasted; with nothing loaded
			// the empty layout is shown instead.
			if (songs.size() > 0) {
				ToastUtil.toast(result.Base.Returndesc);
			}
			else {
				songs.clear();
				listView.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.VISIBLE);
				playAllButton.setEnabled(false);
				controlButton.setEnabled(false);
			}
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
		}

		@Override
		public void onError(VolleyError error) {
			dismissWaitingDialog();
			listView.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			// A network error keeps whatever songs exist and disables paging until the next
			// refresh.
			listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			ToastUtil.toast(getString(R.string.request_net_error));
		}
	};

	private void addSongs(List<Playlistres> entilist) {
		for (Playlistres ent : entilist) {
			addSong(ent);
		}
	}

	/**
	 * Linear scan by resid, so a page overlapping earlier ones adds no duplicate rows; the cost
	 * grows with the list size.
	 */
	private void addSong(Playlistres newSong) {
		boolean exist = false;
		for (Playlistres song : songs) {
			if (newSong.resid.equals(song.resid)) {
				exist = true;
			}
		}
		if (!exist) {
			songs.add(newSong);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		offset = 0;
		loadData();
		FlowerCollector.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(this);
		// Pairs with addListener in loadData, so a paused screen no longer receives device
		// replies.
		CloudCmdManager.getInstance().removeListener(cmdListener);
	}

	private DefaultICloundCmdListener cmdListener = new DefaultICloundCmdListener() {

		@Override
		public void onRecentlyList(MusicPlaylist musicPlaylist) {
			super.onRecentlyList(musicPlaylist);
			// Replies for any column type other than MUSIC_LIST are ignored and leave the waiting
			// dialog showing.
			if (musicPlaylist == null
					|| musicPlaylist.songlistEntity == null
					|| (musicPlaylist.songlistEntity.columntype != AbstractPlayList.LIST_TYPE.MUSIC_LIST)) {
				return;
			}
			dismissWaitingDialog();
			// The device reply is the whole list, so it replaces songs instead of appending.
			songs.clear();
			if (musicPlaylist != null
					&& musicPlaylist.musicItem != null
					&& musicPlaylist.musicItem.size() > 0) {
				emptyLayout.setVisibility(View.GONE);
				for (MusicItem item : musicPlaylist.musicItem) {
					songs.add(new Playlistres(item));
				}
				// Later playback and deletion use the device's column number as this playlist's
				// id.
				playlistInfo.playlistno = musicPlaylist.songlistEntity.columnno;
			} else {
				emptyLayout.setVisibility(View.VISIBLE);
				playAllButton.setEnabled(false);
				controlButton.setEnabled(false);
			}
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Playlistres selectSong = (Playlistres) parent.getAdapter().getItem(position);
		// The tapped item comes from the parent's adapter and is mapped back to an index in songs
		// by equality.
		int select = songs.indexOf(selectSong);
		if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
			if ("1".equals(selectSong.isoffline)) { // 歌曲缺失
				ToastUtil.toast(ChatApplication.globalContext().getString(
						R.string.blueheadset_out_of_stock));
				return;
			}
			List<RemoteSong> dataList = new ArrayList<RemoteSong>();
			try {
				// 从点击的歌曲开始循环取最多PAGE_COUNT首
				int index = select;
				// Example: with 5 songs and select 3 the queue is 3, 4, 0, 1, 2, and the loop
				// stops when index wraps back to 3; with 30 songs and select 25 it is 25 to 29
				// then 0 to 14, twenty in all.
				for (int i = 0; i < PAGE_COUNT; i++) {
					dataList.add(new RemoteSong(songs.get(index)));
					index++;
					if (songs.size() == index) {
						index = 0;
					}
					if (index == select) {
						break;
					}
				}
				if (BlueConnectController.getInstance().mIsLinkBlueHeadset) {
					ExoCachePlayerController.getInstance();
					ExoCachePlayerController.mType  = 0;
					ExoCachePlayerController.getInstance().sendMessage(dataList, 0, 1);
				} else {
					ToastUtil.toast(getString(R.string.blueheadset_tip));
				}
			} catch (Exception e) {
			}
		} else if(!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()){
			ToastUtil.toast(getString(R.string.phone_net_unlinked));
		}else if (CloudCmdManager.getInstance().isDesConnected()) {
			if(CloudCmdManager.getInstance().mVboxIsSleep){
				ToastUtil.toast(getString(R.string.vbox_offline_sleep));
				return;
			}
			if (CloudCmdManager.getInstance().isPopMode()) {
				ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
				return;
			}
			if (CloudCmdManager.getInstance().isConversation()) {
				ToastUtil.toast(getString(R.string.vbox_is_call));
				return;
			}
			boolean isVip = QueryVboxDeviceInfoMgr.getInstance().isVip();
			boolean isVipVersion = QueryVboxDeviceInfoMgr.getInstance()
					.isLowVersion();
			// Same rule as onMenuClick: playback is blocked only for an offline song on a non-VIP
			// or low-version device.
			if (!((isVip && !isVipVersion) || !"1"
					.equals(songs.get(select).isoffline))) {
				ToastUtil.toast(
						R.drawable.toast_out_of_stock,
						getString(R.string.out_of_stock), 1000);
				return;
			}
			// The cache and recently_music lists are switched to on the device with the tapped
			// song as the starting entry.
			if (playlistInfo.playlistno.equals("cache")
					|| playlistInfo.playlistno.equals("recently_music")) {
				CloudCmdManager.getInstance().sendSwitchPlayListCmd(
						new SwitchLocalListEntity(new SongListEntity(
								playlistInfo, 1, songs.size(),""),
								new SongEntity(songs.get(select), 1,
										playlistInfo.playlistno)));
			} else {
				// Other lists are sent as a RemotePlayList declaring the server total and a size
				// capped at PAGE_COUNT, filled with the same wrap-around queue as the headset
				// path.
				RemotePlayList remotePlayList = new RemotePlayList(
						playlistInfo.playlistno, playlistInfo.playlistname, AbstractPlayList.LIST_TYPE.USER_MUSIC_LIST,
						total, (songs.size() > PAGE_COUNT ? PAGE_COUNT : songs.size()), "");
				// start is taken from the click position, not from select.
				remotePlayList.start = "" + (position - 1);
				try {
					// 从点击的歌曲开始循环取最多PAGE_COUNT首
					int index = select;
					for (int i = 0; i < PAGE_COUNT; i++) {
						remotePlayList.add(new RemoteSong(songs.get(index)));
						index++;
						if (songs.size() == index) {
							index = 0;
						}
						if (index == select) {
							break;
						}
					}
					// An exception while building the queue is swallowed, so nothing is sent, but
					// the will-play toast below still shows.
					CloudCmdManager.getInstance().sendPlayListCmd(remotePlayList, 1, this);
				} catch (Exception e) {
				}
			}
			ToastUtil.toast(getString(R.string.vbox_will_play));
		} else {
			ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
		}
	}

}
