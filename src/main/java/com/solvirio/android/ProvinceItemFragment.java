/*
 * Lists live radio stations for one province by paging them from the server into a pull-to-refresh
 * list, and plays a tapped station either on a selected Bluetooth headset or on the connected
 * device. newInstance stores the province in the arguments, and onCreateView reads it back. The 北京
 * tab fetches at once, while other tabs fetch when lazyLoad is called, and lazyLoad fetches only
 * once. loadRadioList asks for a page from a start offset; reqListener then either clears the list
 * (pull down) or appends to it, stores the server total, and turns pull up on while more rows
 * remain. A tap builds a play list of up to 20 stations that starts at the tapped one.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import com.iflytek.vbox.embedded.player.songlist.AbstractPlayList;
import com.iflytek.vbox.embedded.player.songlist.RemotePlayList;
import com.solvirio.adapter.BroadcastListAdapter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 电台列表界面
 */
public class ProvinceItemFragment extends BaseFragment implements PullToRefreshBase
		.OnRefreshListener<SwipeMenuListView> {
	private View rootView;
	private PullToRefreshListView listView;
	private BroadcastListAdapter2 adapter;
	private List<LiveRadioInfo> radioList = new ArrayList<>();
	private ReqManager reqManager;
	private boolean isRefresh = true;// 是否是刷新 true,下拉刷新 fasle,上拉加载
	/**
	 * Server total from the last successful reply; it is passed to the play list as its total
	 * size.
	 */
	private int total = 0;
	private String provinceName;
	/**
	 * The first lazyLoad clears this, so later calls do not fetch page 0 again.
	 */
	private boolean needsLoad = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.vbox_music_layout, null);
		provinceName = getArguments().getString("province_str");
		initViews();
		// Only the fragment whose province is exactly 北京 fetches during creation; every other one
		// waits for lazyLoad.
		if ("北京".equals(provinceName)) lazyLoad();
		return rootView;
	}

	public static ProvinceItemFragment newInstance(String province_str) {
		ProvinceItemFragment fragment = new ProvinceItemFragment();
		Bundle bundle = new Bundle();
		bundle.putString("province_str", province_str);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		listView = (PullToRefreshListView) rootView.findViewById(R.id.vbox_music_listview);
		listView.setOnRefreshListener(this);
		reqManager = new ReqManager();
		adapter = new BroadcastListAdapter2(getActivity(), radioList, false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	public void lazyLoad() {
		if (needsLoad) {
			needsLoad = false;
			loadRadioList(0);
		}
	}

	private void loadRadioList(int start) {
		showProgressBar(0);
		// Only the province and the start offset vary between calls; the other filters are passed
		// as empty strings or 0.
		reqManager.getBroadCastList("","",provinceName,"",0,start, reqListener);
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// A selected headset skips every device check. Otherwise the checks run in order
			// (phone network, device connected, asleep, pop mode, in a call), and only the first
			// failing check is toasted. The tap index is shifted by one because list row 0 is not
			// a station.
			if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {// 是否选择蓝牙耳机
				playFromIndex(position - 1);
			} else {
				if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
					ToastUtil.toast(getString(R.string.phone_net_unlinked));
				} else if (CloudCmdManager.getInstance().isDesConnected()) {// 是否连接
					if (CloudCmdManager.getInstance().mVboxIsSleep) {// 是否休眠
						ToastUtil.toast(getString(R.string.vbox_offline_sleep));
					} else {
						if (CloudCmdManager.getInstance().isPopMode()) {
							ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
						} else {
							if (CloudCmdManager.getInstance().isConversation()) {// 是否是通话中
								ToastUtil.toast(getString(R.string.vbox_is_call));
							} else {// 符合播放

								playFromIndex(position - 1);
							}
						}

					}
				} else {
					ToastUtil.toast(R.string.vbox_offline_forbiden);
				}
			}

		}
	};

	ReqManager.ReqListener<LiveRadioResult> reqListener = new ReqManager.ReqListener<LiveRadioResult>() {

		@Override
		public void onResult(ResponseEntity<LiveRadioResult> result) {
			dismissProgressBar();
			if (result.isSuccess()) {
				int listTotal = 0;
				if (result != null && result.QueryBase != null) {
					listTotal = result.QueryBase.Total;
				}
				// A pull down drops the old rows; a pull up appends the new page after them.
				if (isRefresh) {
					radioList.clear();
				}
				if (result.Result != null && result.Result.liveradioinfos != null) {
					radioList.addAll(result.Result.liveradioinfos.liveradioinfo);
				}
				if (result != null && result.QueryBase != null) {
					total = result.QueryBase.Total;
				}

				if (adapter == null) {
					adapter = new BroadcastListAdapter2(getActivity(), radioList, false);
					listView.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				// Pull up is offered only while the server total exceeds the loaded count. For
				// example, a total of 50 with 20 loaded allows it, while 50 of 50 does not.
				if (listTotal > radioList.size()) {
					listView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				}
			}


		}

		@Override
		public void onFail(ResponseEntity<LiveRadioResult> errResult) {
			dismissProgressBar();
			listView.onRefreshComplete();
			listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			ToastUtil.toast(errResult.Base.Returndesc);
		}

		@Override
		public void onError(VolleyError errinfo) {
			dismissProgressBar();
			listView.onRefreshComplete();
			listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			if (isAttached())
				ToastUtil.toast(getString(R.string.request_net_error));
		}
	};

	private void playFromIndex(int index) {
		// The play list is declared with min(size, 20) items and the server total, and it records
		// the tapped index as its start.
		RemotePlayList playList = new RemotePlayList("", "", AbstractPlayList.LIST_TYPE.FM_LIST, total, radioList.size() > 20 ? 20 : radioList.size(), "");
		playList.start = index + "";
		int radioListStart = index;
		int menuCount = 0;
		// Walks forward from index, wrapping to 0 at the end of the list, and stops after 20
		// stations or on arriving back at index. Example: with 5 stations and index 2 it adds 2,
		// 3, 4, 0, 1; with 30 stations and index 25 it adds 25 to 29, then 0 to 14.
		while (menuCount < 20) {
			playList.add(new RemoteSong(radioList.get(radioListStart)));
			radioListStart++;
			if (radioList.size() == radioListStart) {
				radioListStart = 0;
			}
			if (radioListStart == index)
				break;
			menuCount++;
		}
		// Headset playback needs the headset to be both selected and linked. Device playback sends
		// the play list as a command and then toasts that playback will start.
		if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
			if (BlueConnectController.getInstance().mIsLinkBlueHeadset) {// 已连接蓝牙耳机
				ExoCachePlayerController.getInstance();
				ExoCachePlayerController.mType = 2;
				ExoCachePlayerController.getInstance().sendMessage(playList);
			} else {
				ToastUtil.toast(getString(R.string.blueheadset_tip));
			}
		} else {
			CloudCmdManager.getInstance().sendPlayListCmd(playList, 1, getActivity());// 设备播放
			ToastUtil.toast(getString(R.string.vbox_will_play));
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		// A pull down reloads from offset 0. A pull up asks from the current row count, so the
		// next page follows the rows already loaded.
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			isRefresh = true;
			loadRadioList(0);
		} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			isRefresh = false;
			loadRadioList(radioList.size());
		}

	}
}
