/*
 * Shows the stations of one broadcast group, named by the "broadcast_key" and "broadcast_title"
 * intent extras, in a pull-to-refresh list, and starts playback from a tapped station.
 * loadBroadcasts sends a paged request whose reply reaches reqListener. reqListener replaces or
 * extends radioList according to isRefreshing, records the server total, and switches between
 * pull-down-only and two-way pulling. A tap sends up to 20 stations, wrapping from the tapped one,
 * to a local player over a selected Bluetooth headset or else to the remote device.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.LiveRadioInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.LiveRadioResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.player.ExoCachePlayerController;
import com.iflytek.vbox.embedded.player.model.RemoteSong;
import com.iflytek.vbox.embedded.player.songlist.RemotePlayList;
import com.solvirio.adapter.BroadCastListAdapter2;

import java.util.ArrayList;
import java.util.List;

public class BroadCastInfoActivity extends BaseEnterTitleActivity implements PullToRefreshBase.OnRefreshListener<SwipeMenuListView>{
	/**
	 * 音乐列表
	 */
	private PullToRefreshListView listView; 
	private View rootView;
	private BroadCastListAdapter2 adapter;
	private ReqManager reqManager;
	/**
	 * The adapter is built over this same list instance, so it is changed in place and followed by
	 * notifyDataSetChanged.
	 */
	private List<LiveRadioInfo> radioList = new ArrayList<LiveRadioInfo>();
	/**
	 * True means the next reply replaces the list; false means it is appended as the next page;
	 * onRefresh sets it before each request.
	 */
	private boolean isRefreshing = true;
	/**
	 * Server-side count of all stations, passed into the play list built in playFromPosition.
	 */
	private int total = 0;
	private String broadcastKey;
	private String broadcastTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    rootView = getLayoutInflater().inflate(R.layout.vbox_music_layout, null);
	    addToContentLayout(rootView);
		
	    initView();
		this.loadBroadcasts(0);
	}
	private void initView(){
		showSearchButton();
		adapter = new BroadCastListAdapter2(this ,radioList,false);
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.vbox_music_listview);
		
		listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
		listView.setAdapter(adapter);
		
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(itemClickListener);
	}
	/**
	 * index is the offset of the first station to fetch: 0 for a fresh load, or the current list
	 * size for the next page; extras and title are read again on every call.
	 */
	private void loadBroadcasts(int index){
		reqManager = new ReqManager();
		broadcastKey = this.getIntent().getExtras().getString("broadcast_key");
		broadcastTitle = this.getIntent().getExtras().getString("broadcast_title");
		this.setTitleText(broadcastTitle);
		if (StringUtil.isBlank(broadcastKey)) {
			finish();
		}
		showWaitingDialog(0);
		reqManager.getBroadCastList("", "", broadcastKey, "", 0, index, reqListener);
	}
	
	
	
	
	
	
	
	AdapterView.OnItemClickListener  itemClickListener=new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			// position is offset by one, so position 1 is radioList[0]. The loop collects at most
			// 20 stations from there, wrapping to the start. With 5 stations and a tap on the
			// fourth, it adds indices 3, 4, 0, 1, 2 and stops when the index is back at 3.
			if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {

				List<RemoteSong> remoteSongs = new ArrayList<RemoteSong>();
				int firstPostion = position - 1;
				int index = firstPostion;
				for (int i = 0; i < 20; i++) {
					remoteSongs.add(new RemoteSong(radioList.get(index)));
					index++;
					if (radioList.size() == index) {
						index = 0;
					}
					if (index == firstPostion) {
						break;
					}
				}
				if (BlueConnectController.getInstance().mIsLinkBlueHeadset) {
					ExoCachePlayerController.getInstance();
					ExoCachePlayerController.mType = 2;
					ExoCachePlayerController.getInstance().sendMessage(remoteSongs,0,3);
				} else {
					ToastUtil.toast(getString(R.string.blueheadset_tip));
				}
			} else {
				// Without a selected headset, playback goes through the remote device and is
				// refused when the phone has no network, isDesConnected is false, or the device
				// reports mVboxIsSleep, isPopMode or isConversation.
				if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
					ToastUtil.toast(getString(R.string.phone_net_unlinked));
				} else {
					if (CloudCmdManager.getInstance().isDesConnected()) {
						if (CloudCmdManager.getInstance().mVboxIsSleep) {
							ToastUtil.toast(getString(R.string.vbox_offline_sleep));
						} else if (CloudCmdManager.getInstance().isPopMode()) {
							ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
						} else if (CloudCmdManager.getInstance().isConversation()) {
							ToastUtil.toast(getString(R.string.vbox_is_call));
						} else {
							playFromPosition(position - 1);
						}
					} else {
						ToastUtil.toast(R.string.vbox_offline_forbiden);
					}
				}
			}
		}
	};

	/**
	 * 网络数据异步请求回调
	 */
	ReqManager.ReqListener<LiveRadioResult> reqListener = new ReqManager.ReqListener<LiveRadioResult>() {

		@Override
		public void onResult(ResponseEntity<LiveRadioResult> result) {
			dismissWaitingDialog();
			if (result.isSuccess()) {
				int t =result!=null&&result.QueryBase!=null?result.QueryBase.Total:0;
				if (isRefreshing) {
					radioList.clear();
				}
				
				if (result.Result != null && result.Result.liveradioinfos!=null) {

					radioList.addAll(result.Result.liveradioinfos.liveradioinfo);
				}
				if (result != null && result.QueryBase != null) {
					total = result.QueryBase.Total;
				}
				
				if (adapter == null) {
					adapter = new BroadCastListAdapter2(BroadCastInfoActivity.this ,radioList,false);
					listView.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				// Example: a total of 45 with 20 loaded gives Mode.BOTH, so pulling up fetches
				// offset 20; once 45 are loaded only pull-down remains.
				if (t>radioList.size()) {
					listView.setMode(Mode.BOTH);
				} else {
					listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
				}
			}
		}

		@Override
		public void onFail(ResponseEntity<LiveRadioResult> result) {
			dismissWaitingDialog();
			listView.onRefreshComplete();
			// Failure and error both fall back to pull-down only and show a toast.
			listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			ToastUtil.toast(result.Base.Returndesc);
		}

		@Override
		public void onError(VolleyError error) {
			dismissWaitingDialog();
			listView.onRefreshComplete();
			listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			ToastUtil.toast(getString(R.string.request_net_error));
		}
	};
	
	
	/**
	 * index is the position in radioList, and the page size given to RemotePlayList is the list
	 * size capped at 20. The walk below adds at most 20 stations with wrap-around. For example, 30
	 * stations with index 25 give 25 to 29, then 0 to 14.
	 */
	private void playFromPosition(int index){
		RemotePlayList cloudPlayList=new RemotePlayList("", "", 5, total, radioList.size()>20? 20:radioList.size(), "");
		
		cloudPlayList.start = index+"";
		int firstIndex=index;
		
		// at most 20 stations, wrapping around from the clicked one
		for (int i = 0; i < 20; i++) {
			
			cloudPlayList.add(new RemoteSong(radioList.get(firstIndex)));
			firstIndex++;
			
			if (radioList.size() == firstIndex) {
				firstIndex = 0;
			}
			
			if (firstIndex == index) {
				break;
			}
			
		}
		CloudCmdManager.getInstance().sendPlayListCmd(cloudPlayList,1, BroadCastInfoActivity.this);
		ToastUtil.toast(getString(R.string.vbox_will_play));
	}
	
	
	
	@Override
	public void onRefresh(final PullToRefreshBase<SwipeMenuListView> refreshView) {
		// A pull from the top reloads from offset 0 and replaces the list; a pull from the bottom
		// uses the number already loaded as the offset and appends.
		if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
			isRefreshing = true;
			this.loadBroadcasts(0);
		} else if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
			isRefreshing = false;
			this.loadBroadcasts(radioList.size());
		}
	}
}
