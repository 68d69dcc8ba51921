/*
 * Lists the user's collected broadcast stations, pages through them by pull-to-refresh, removes a
 * station from the collection by a swipe action and plays from a tapped one. loadCollect and
 * onRefresh both send requests whose replies go to reqListener. reqListener replaces or appends to
 * collectList according to isRefreshing and enables pulling up only while the server total exceeds
 * what is loaded. initView must run before bindListeners and initSwipeMenu, since they use the
 * listView it assigns. A tap sends up to 20 wrapping stations to a local player over a selected
 * Bluetooth headset, or else to the remote device.
 */
package com.solvirio.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.android.view.wheel.ViewUtil;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.LiveRadioInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.LiveRadioResult;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.player.ExoCachePlayerController;
import com.iflytek.vbox.embedded.player.model.RemoteSong;
import com.iflytek.vbox.embedded.player.songlist.AbstractPlayList;
import com.iflytek.vbox.embedded.player.songlist.RemotePlayList;
import com.solvirio.adapter.LiveRadioAdapter;

import java.util.ArrayList;
import java.util.List;

public class BroadcastCollectActivity extends BaseEnterTitleActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<SwipeMenuListView>{
	private PullToRefreshListView listView;
	private LiveRadioAdapter adapter;
	/**
	 * Shared by reference with the adapter, so additions and removals here show after
	 * notifyDataSetChanged.
	 */
	private List<LiveRadioInfo> collectList = new ArrayList<LiveRadioInfo>();
	private boolean isRefreshing = true;
	/**
	 * Server total from the last reply that carried a QueryBase, passed into each play list built
	 * on a tap.
	 */
	private int total = 0;
	private ReqManager reqManager;
	/**
	 * Launches the screen with no extras, since the whole list comes from the collection request.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, BroadcastCollectActivity.class);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addToContentLayout(getLayoutInflater().inflate(R.layout.activity_broadcast_collect, null));
		setTitleText(getString(R.string.broadcast_collected));
		initView();
		bindListeners();
		initSwipeMenu();
		loadCollect();
	}

	private void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		reqManager = new ReqManager();
		adapter = new LiveRadioAdapter(this,collectList);
		listView.setAdapter(adapter);
		hideSearchButton();
	}

	private void bindListeners() {
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
	}
	
	private void initSwipeMenu(){
		
		com.baoyz.swipemenulistview.SwipeMenuCreator creator = new com.baoyz.swipemenulistview.SwipeMenuCreator() {

			@Override
			public void create(com.baoyz.swipemenulistview.SwipeMenu menu) {
				// Rows of view type 0 get an empty menu with no remove action; every other row
				// gets one red item, 73 dp wide converted to pixels.
				if (menu.getViewType() == 0) {
					
				} else {
	                // create "cancel subscribe" item
	                SwipeMenuItem operationItem = new SwipeMenuItem(
	                        BroadcastCollectActivity.this);
	                // set item background
	                operationItem.setBackground(new ColorDrawable(Color.rgb(0xff,
	                        0, 0)));
	                // set item width
	                operationItem.setWidth(ViewUtil.dip2px(BroadcastCollectActivity.this, 73));
	                // set item title
	                operationItem.setTitle(R.string.swipe_menu_cancel_subscibe);
	                // set item title color
	                operationItem.setTitleColor(getResources().getColor(R.color.white));
	                // set item title fontsize
	                operationItem.setTitleSize(15);
	                // add to menu
	                menu.addMenuItem(operationItem);
				}
			}
		};

		((SwipeMenuListView) listView.getRefreshableView()).setMenuCreator(creator);
		((SwipeMenuListView) listView.getRefreshableView()).setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, com.baoyz.swipemenulistview.SwipeMenu menu, int index) {
				
				uncollect(position);
				// Returning false lets the swipe menu close after the item is tapped.
				return false;
			}
		});
	}

	/**
	 * Sends the un-collect request for the station at position. The entry is removed only after a
	 * successful reply, so on failure or error the list keeps it. position is used directly as an
	 * index into collectList.
	 */
	protected void uncollect(final int position) {
		
		showWaitingDialog(0);
		final LiveRadioInfo info = this.collectList.get(position);
		reqManager.columncollect("2", info.radiono, ReqManager.collect_type_Radio, info.radioname, new ReqManager.ReqListener<NullResult>() {

			@Override
			public void onResult(ResponseEntity<NullResult> result) {
				dismissWaitingDialog();
				if (null!=result&&result.isSuccess()) {
					collectList.remove(position);
					adapter.notifyDataSetChanged();
					ToastUtil.toast(R.string.cancel_subscibe);
				}
			}

			@Override
			public void onFail(ResponseEntity<NullResult> result) {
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

	private void loadCollect() {
		showWaitingDialog(0);
	    reqManager.getCollectBroadcast(0, reqListener);
	}
	
	ReqManager.ReqListener<LiveRadioResult> reqListener = new ReqManager.ReqListener<LiveRadioResult>() {

		@Override
		public void onResult(ResponseEntity<LiveRadioResult> result) {
			// The adapter's wifi flag is set true only in onError, and false after a reply or a
			// failure.
			adapter.setWifiAvailable(false);
			dismissWaitingDialog();
			if (result.isSuccess()) {
				if (isRefreshing) {
					collectList.clear();
				}
				if (result.Result != null && result.Result.liveradioinfos != null && result.Result.liveradioinfos.liveradioinfo != null) {

					collectList.addAll(result.Result.liveradioinfos.liveradioinfo);
				}
				// Stores the server total in the field and in t in one step; with no QueryBase, t
				// is 0 and total keeps its old value. For example, a total of 12 with 10 loaded
				// gives Mode.BOTH.
				int t = result != null && result.QueryBase != null ? (total = result.QueryBase.Total) : 0;
				if (t > collectList.size()) {
					listView.setMode(Mode.BOTH);
				} else {
					listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
				}
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			}
		}

		@Override
		public void onFail(ResponseEntity<LiveRadioResult> result) {
			adapter.setWifiAvailable(false);
			adapter.notifyDataSetChanged();
			dismissWaitingDialog();
			listView.onRefreshComplete();
			ToastUtil.toast(result.Base.Returndesc);
		}

		@Override
		public void onError(VolleyError error) {
			adapter.setWifiAvailable(true);
			adapter.notifyDataSetChanged();
			dismissWaitingDialog();
			listView.onRefreshComplete();
			ToastUtil.toast(getString(R.string.request_net_error));
		}
	};
	
	@Override
	public void onRefresh(final PullToRefreshBase<SwipeMenuListView> refreshView) {
		showWaitingDialog(1);
		// A pull from the top reloads offset 0 and replaces the list; a pull from the bottom uses
		// the loaded count as the offset and appends.
		if (listView.getCurrentMode() == Mode.PULL_FROM_START) {
			isRefreshing = true;
			reqManager.getCollectBroadcast(0, reqListener);
		} else if (listView.getCurrentMode() == Mode.PULL_FROM_END) {
			isRefreshing = false;
			reqManager.getCollectBroadcast(collectList.size(), reqListener);
		}
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// position is offset by one from collectList, and taps that map outside the list, such as
		// position 0, are ignored before any branch runs.
		int index = position - 1;
		if (index < 0 || index >= collectList.size()) {
			return;
		}
		if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
			try {
				
				// The page size is the list size capped at 20. The walk wraps: with 5 stations and
				// index 3 it adds 3, 4, 0, 1, 2, then stops. With 30 stations and index 25, it
				// stops after 20 entries, ending at index 14.
				RemotePlayList cloudPlayList = new RemotePlayList("", "", AbstractPlayList.LIST_TYPE.FM_LIST, total, collectList.size() > 20 ? 20
							: collectList.size(), "");

				
				cloudPlayList.start = index + "";
				int firstIndex = index;

				for (int i = 0; i < 20; i++) {
					cloudPlayList.add(new RemoteSong(collectList.get(firstIndex)));
					firstIndex++;

					if (collectList.size() == firstIndex) {
						firstIndex = 0;
					}

					if (firstIndex == index) {
						break;
					}
					
				}

				if (BlueConnectController.getInstance().mIsLinkBlueHeadset) {
					ExoCachePlayerController.getInstance();
					ExoCachePlayerController.mType = 2;
					ExoCachePlayerController.getInstance().sendMessage(cloudPlayList);
				} else {
					ToastUtil.toast(getString(R.string.blueheadset_tip));
				}
			} catch (Exception e) {
				
			}
			// The headset path always returns here, so the remote-device checks below apply only
			// when no headset is selected.
			return;
		}
		
		// Remote playback is refused when the phone has no network, isDesConnected is false, or
		// the device reports mVboxIsSleep, isPopMode or isConversation.
		if (!Util.isNetworkAvailable(this)) {
			ToastUtil.toast(R.string.phone_net_unlinked);
		} else {
			if (CloudCmdManager.getInstance().isDesConnected()) {
				if (CloudCmdManager.getInstance().mVboxIsSleep) {
					ToastUtil.toast(R.string.vbox_offline_sleep);
				} else if (CloudCmdManager.getInstance().isPopMode()) {
					ToastUtil.toast(R.string.vbox_is_learning_forbiden);
				} else if (CloudCmdManager.getInstance().isConversation()) {
					ToastUtil.toast(R.string.vbox_is_call);
				} else {
					LiveRadioInfo liveRadioInfo = collectList.get(index);
					// A station whose status is "0" is reported offline and is not played; that
					// toast is passed a duration of 1000.
					if (liveRadioInfo != null && "0".equals(liveRadioInfo.status)) {
						ToastUtil.toast(R.drawable.toast_out_of_stock, getString(R.string.broadcast_radio_offline), 1000);
					} else {
						try {
							
							RemotePlayList cloudPlayList = new RemotePlayList("", "", AbstractPlayList.LIST_TYPE.FM_LIST, total, collectList.size() > 20 ? 20
										: collectList.size(), "");

							cloudPlayList.start = index + "";
							int firstIndex = index;

							for (int i = 0; i < 20; i++) {
								
								cloudPlayList.add(new RemoteSong(collectList.get(firstIndex)));
								firstIndex++;

								if (collectList.size() == firstIndex) {
									firstIndex = 0;
								}

								if (firstIndex == index) {
									break;
								}
							}
							// The same capped, wrapping list as on the headset path is sent here
							// as a cloud play list command.
							CloudCmdManager.getInstance().sendPlayListCmd(cloudPlayList,1, this);
						} catch (Exception e) {
						}
						

						ToastUtil.toast(R.string.vbox_will_play);
					}
				}
			} else {
				ToastUtil.toast(R.string.vbox_offline_forbiden);
			}
		}
	}
}
