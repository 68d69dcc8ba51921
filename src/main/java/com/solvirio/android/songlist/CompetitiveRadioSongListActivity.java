/*
 * Shows a paged list of entries for one competitive radio and lets the user play from a tapped
 * entry, play everything, flip the sort order or toggle a subscription. onCreate reads the launch
 * extras, inflates a sticky top bar plus an identical list header, binds listeners and then
 * requests the first page. Every page request, whether first load, pull-up paging or re-sort,
 * reports to the shared resultListener, which appends to radioList, refreshes the total and
 * subscription state, and turns paging off once radioList holds total items. Playback goes to the
 * phone player when a Bluetooth headset is selected, and otherwise goes to the speaker as a cloud
 * command after network and device-state checks.
 */
package com.solvirio.android.songlist;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.image.FrescoHelper;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.GetCompetitiveRadioParam;
import com.iflytek.vbox.embedded.network.http.entity.request.ReqQryBaseParam;
import com.iflytek.vbox.embedded.network.http.entity.response.GetCompetitiveRadioResult;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioResInfos;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.player.ExoCachePlayerController;
import com.iflytek.vbox.embedded.player.model.RemoteSong;
import com.iflytek.vbox.embedded.player.model.SongListEntity;
import com.iflytek.vbox.embedded.player.songlist.AbstractPlayList;
import com.iflytek.vbox.embedded.player.songlist.RemotePlayList;
import com.solvirio.android.R;
import com.solvirio.android.data.StatsReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 竞争电台列表页，界面功能功能同歌单页
 *
 */
public class CompetitiveRadioSongListActivity extends BaseSongListActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {

	/**
	 * Sticky copy of the header row, stacked above the list; it starts hidden and onScroll shows
	 * or hides it.
	 */
	private View topView;
	private TextView playAllText;
	private TextView songCountText;
	private TextView sortText;

	/**
	 * List header inflated from the same layout as topView; every change to one copy's text, state
	 * or icon is made to both.
	 */
	private View headerView;
	private TextView headerSongCountText;
	private TextView headerSortText;
	private TextView headerPlayAllText;

	private String radioName = "";
	/**
	 * Filled from the "radio_type" extra and, if empty, from the first entry of a response; it
	 * keys subscription calls and the play-all entity.
	 */
	private String radioNo = "";
	/**
	 * Filled from the "radio_no" extra and passed as the list id of every RemotePlayList.
	 */
	private String radioId = "";
	/**
	 * If blank at launch, the first non-blank radiopic from a response replaces it.
	 */
	private String picUrl = "";    // 歌单图片

	/**
	 * Text of the "radio_type" extra, parsed as JSON into radioParam; that one object is reused
	 * for every page request.
	 */
	private String paramJson = "";
	private GetCompetitiveRadioParam radioParam;

	/**
	 * Flipped by toggleSort; only getOrderString reads it, for the play-all command and the arrow
	 * icon.
	 */
	private ReqQryBaseParam.ORDERTYPE orderType = ReqQryBaseParam.ORDERTYPE.DESC;

	private List<RadioResInfos> radioList = new ArrayList<RadioResInfos>();
	private RadioSongListAdapter listAdapter;
	private ReqManager reqManager;

	/**
	 * Server-reported count; paging stops once radioList.size() reaches it.
	 */
	private int total = 0;          // 总的大小
	/**
	 * Picks the op type in onRightClick; set from each page's iscollect flag and from successful
	 * collect responses.
	 */
	private boolean subscribed = false;
	/**
	 * Cleared once a server picture is taken, so later pages do not reload the header image.
	 */
	private boolean picNeeded = true;

	public static void launch(Context context, String radioType, String radioName, String radioNo, String radioPic) {
		launchWithFlags(context, radioType, radioName, radioNo, radioPic, -1);
	}

	public static void launchWithFlags(Context context, String radioType, String radioName, String radioNo, String radioPic, int flags) {
		Intent intent = new Intent(context, CompetitiveRadioSongListActivity.class);
		intent.putExtra("radio_type", radioType);
		intent.putExtra("radio_name", radioName);
		intent.putExtra("radio_no", radioNo);
		intent.putExtra("radio_pic", radioPic);
		// -1 means no flags; launch passes it.
		if (-1 != flags) {
			intent.addFlags(flags);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters: views must exist before listeners are bound, and loadData needs listView
		// and the text views.
		readIntentExtras();
		bindViews();
		bindListeners();
		loadData();
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		// The "radio_type" extra lands in radioNo here and is also parsed as JSON in loadData;
		// "radio_no" lands in radioId.
		radioNo = intent.getStringExtra("radio_type");
		radioName = intent.getStringExtra("radio_name");
		radioId = intent.getStringExtra("radio_no");
		picUrl = intent.getStringExtra("radio_pic");
	}

	private void bindViews() {
		// The button starts with the unsubscribed look until a response reports iscollect.
		setRightIcon(R.drawable.player_unsubscribe_click);
		setRightDescription("电台订阅");
		hideRightButton();

		// 中间一行菜单
		viewStub.setLayoutResource(R.layout.header_radio_song_list_activity);
		viewStub.inflate();
		topView = findViewById(R.id.top_view);
		playAllText = (TextView) topView.findViewById(R.id.tv_play_all);
		songCountText = (TextView) topView.findViewById(R.id.tv_song_number);
		sortText = (TextView) topView.findViewById(R.id.tv_sort);
		topView.setVisibility(View.GONE);

		// header
		headerView = getLayoutInflater().inflate(R.layout.header_radio_song_list_activity, null);
		headerSongCountText = (TextView) headerView.findViewById(R.id.tv_song_number);
		headerSortText = (TextView) headerView.findViewById(R.id.tv_sort);
		headerPlayAllText = (TextView) headerView.findViewById(R.id.tv_play_all);

		// 排序和播放全部按钮不显示
		sortText.setVisibility(View.GONE);
		headerSortText.setVisibility(View.GONE);
		playAllText.setVisibility(View.GONE);
		headerPlayAllText.setVisibility(View.GONE);

		// Both count labels get the same 15dp left padding, converted to pixels, so the two rows
		// match.
		songCountText.setPadding(org.network.common.util.DensityUtil.dip2px(15.0F), 0, 0, 0);
		headerSongCountText.setPadding(org.network.common.util.DensityUtil.dip2px(15.0F), 0, 0, 0);

		((SwipeMenuListView) listView.getRefreshableView()).addHeaderView(headerView);
		listView.setOnRefreshListener(this);
		((SwipeMenuListView) listView.getRefreshableView()).setOnItemClickListener(this);
	}

	/**
	 * Toggles both copies together; onError turns them off only when nothing has loaded yet.
	 */
	private void setControlsEnabled(boolean enabled) {
		sortText.setEnabled(enabled);
		headerSortText.setEnabled(enabled);
		playAllText.setEnabled(enabled);
		headerPlayAllText.setEnabled(enabled);
	}

	private void bindListeners() {
		playAllText.setOnClickListener(this);
		headerPlayAllText.setOnClickListener(this);
		sortText.setOnClickListener(this);
		headerSortText.setOnClickListener(this);

		((SwipeMenuListView) listView.getRefreshableView()).setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalCount) {
				// Position 1 hides the sticky bar and position 2 shows it; any other position
				// leaves its state unchanged.
				if (firstVisibleItem == 1) {
					if (topView.getVisibility() == View.VISIBLE) {
						topView.setVisibility(View.GONE);
					}
				} else if (firstVisibleItem == 2) {
					if (topView.getVisibility() == View.GONE) {
						topView.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	private void loadData() {

		// Dismissed by resultListener on success, failure or error.
		showWaitingDialog(0);

		setTitleText(radioName);

		loadHeaderImage();
		// The adapter wraps radioList itself, so clearing or appending to it and then calling
		// notifyDataSetChanged updates the list.
		listAdapter = new RadioSongListAdapter(this, radioList);
		listView.setAdapter(listAdapter);

		reqManager = new ReqManager();
		paramJson = getIntent().getExtras().getString("radio_type");
		radioParam = JsonUtil.fromJson(paramJson, GetCompetitiveRadioParam.class);
		if (radioParam != null) {
			// These two fields are overwritten on the parsed params before the first request, and
			// the same object is reused for every later page.
			radioParam.paramtype = "2";
			radioParam.categorymain = "";
		}
		// Offset 0 asks for the first page.
		reqManager.getCompetitiveRadio(radioParam, 0, resultListener);
	}

	private void loadHeaderImage() {
		// A blank URL skips loading; resultListener calls this again once a server picture is
		// found.
		if (!StringUtil.isBlank(picUrl)) {
			FrescoHelper.disPlayNormalImg(backgroundImage, Uri.parse(picUrl));
		}
	}

	// pull to load more
	@Override
	public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {

		// Only a pull from the end loads more, with the current list size as offset: after 20
		// items the next request starts at 20.
		if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			reqManager.getCompetitiveRadio(radioParam, radioList.size(), resultListener);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Positions 0 to 2 are treated as non-data rows, so position 3 maps to radioList index 0;
		// any index outside the list is ignored.
		int index = position - 3;
		if (radioList.isEmpty() || index >= radioList.size() || index < 0) {
			return;
		}

		RemotePlayList remotePlayList;

		// 选中蓝牙耳机蓝牙已连接状态下，手机播放
		if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
			try {
				// 一次最多传入20条，如果如果条数不足20条就传入条数
				remotePlayList = new RemotePlayList(radioId, radioParam.categorysub, AbstractPlayList.LIST_TYPE.BOUTIQUE_LIST, total, radioList.size() > 20 ? 20 : radioList.size(), "");
				remotePlayList.mSongListEntity.otherinfo0 = JsonUtil.toJson(radioParam);
				// start records the tapped index as text.
				remotePlayList.start = index + "";
				// Walks forward from the tapped entry and wraps to 0 after the last one (i is set
				// to -1, then incremented). It stops after 20 songs or on returning to the start.
				// For 5 items and index 3 it adds 3, 4, 0, 1, 2; for 30 items and index 25 it adds
				// 25 to 29, then 0 to 14.
				for (int i = index, index1 = 0; index1 < 20; i++, index1++) {
					remotePlayList.add(new RemoteSong(radioList.get(i), 2));
					if (radioList.size() == i + 1) {
						i = -1;
					}
					if (i + 1 == index) {
						break;
					}
				}
				// A selected but unlinked headset only gets a hint toast, and nothing is played.
				if (BlueConnectController.getInstance().mIsLinkBlueHeadset) {
					ExoCachePlayerController.getInstance();
					// The static mType is set to 1 before the list is handed to the player.
					ExoCachePlayerController.mType = 1;
					ExoCachePlayerController.getInstance().sendMessage(remotePlayList);
				} else {
					ToastUtil.toast(getString(R.string.blueheadset_tip));
				}
			} catch (Exception e) {
			}
		} else {
			// Checks run in order (phone network, speaker link, sleep, pop mode, call), and the
			// first that fails shows its toast and stops playback.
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
						try {
							// 一次最多传入20条，如果如果条数不足20条就传入条数
							remotePlayList = new RemotePlayList(radioId, radioParam.categorysub, AbstractPlayList.LIST_TYPE.BOUTIQUE_LIST, total, radioList.size() > 20 ? 20 : radioList.size(),
									"");
							remotePlayList.mSongListEntity.otherinfo0 = JsonUtil.toJson(radioParam);
							remotePlayList.start = index + "";
							for (int i = index, index1 = 0; index1 < 20; i++, index1++) {
								remotePlayList.add(new RemoteSong(radioList.get(i), 2));
								if (radioList.size() == i + 1) {
									i = -1;
								}
								if (i + 1 == index) {
									break;
								}
							}
							CloudCmdManager.getInstance().sendPlayListCmd(remotePlayList, 1, CompetitiveRadioSongListActivity.this);
						} catch (Exception e) {
						}
						ToastUtil.toast(getString(R.string.vbox_will_play));
					}
				} else {
					ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
				}
			}
		}
	}

	/**
	 * Maps ASC to "asc"; DESC and any other value give "desc".
	 */
	private String getOrderString() {
		String s;
		switch (orderType) {
			case ASC:
				s = "asc";
				break;
			case DESC:
				s = "desc";
				break;
			default:
				s = "desc";
		}
		return s;
	}

	@Override
	protected void onRightClick() {
		// Without a radio number there is nothing to subscribe to; the first response may fill it
		// in.
		if (StringUtil.isEmpty(radioNo)) {
			return;
		}
		// "2" cancels an existing subscription and "1" subscribes.
		if (subscribed) {
			collectRadio(radioNo, "2");
		} else {
			collectRadio(radioNo, "1");
		}
	}

	private void collectRadio(final String radioNo, final String opType) {
		showWaitingDialog(0);
		reqManager.columncollect(opType, radioNo, ReqManager.collect_type_FM, radioName, new ReqManager.ReqListener<NullResult>() {
			@Override
			public void onResult(ResponseEntity<NullResult> responseEntity) {
				// Only the "000000" return code flips the state, swaps the icon and reports stats;
				// any other code shows the server's description.
				if ("000000".equalsIgnoreCase(responseEntity.Base.Returncode)) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("resourceName", radioName);
					// Qualified with this because the parameter radioNo shadows the field.
					map.put("resourceNo", CompetitiveRadioSongListActivity.this.radioNo);
					map.put("resourceType", "1");
					if ("1".equalsIgnoreCase(opType)) {
						ToastUtil.toast(getString(R.string.radio_subscibe_ok));
						subscribed = true;
						setRightIcon(R.drawable.player_subscribe_click);
						map.put("optype", "1");
						setRightDescription("取消订阅");
					} else if ("2".equalsIgnoreCase(opType)) {
						ToastUtil.toast(getString(R.string.radio_subscibe_cancel));
						subscribed = false;
						setRightIcon(R.drawable.player_unsubscribe_click);
						map.put("optype", "2");
						setRightDescription("电台订阅");
					}
					StatsReporter.getInstance().reportCollectionResource(map, CompetitiveRadioSongListActivity.this);
				} else {
					ToastUtil.toast(responseEntity.Base.Returndesc);
				}
				dismissWaitingDialog();
			}

			@Override
			public void onFail(ResponseEntity<NullResult> responseEntity) {
				dismissWaitingDialog();
				ToastUtil.toast(responseEntity.Base.Returndesc);
			}

			@Override
			public void onError(VolleyError error) {
				ToastUtil.toast(getString(R.string.request_net_error));
				dismissWaitingDialog();
			}

		});
	}

	/**
	 * The headset path sends every loaded song from offset 0. The speaker path sends only a
	 * SongListEntity naming the radio and total, not the songs themselves.
	 */
	private void playAll() {
		List<RemoteSong> remotePlayList;

		if (radioList.isEmpty()) {
			ToastUtil.toast(getResources().getString(R.string.songlist_is_empty));
			return;
		}

		if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
			// 如果选中蓝牙耳机，蓝牙连接状态下，手机播放
			remotePlayList = new ArrayList<RemoteSong>();
			for (int i = 0; i < radioList.size(); i++) {
				remotePlayList.add(new RemoteSong(radioList.get(i), 2));
			}
			if (BlueConnectController.getInstance().mIsLinkBlueHeadset) {
				ExoCachePlayerController.getInstance();
				ExoCachePlayerController.mType = 1;
				ExoCachePlayerController.getInstance().sendMessage(remotePlayList, 0, 1);
			} else {
				ToastUtil.toast(getString(R.string.blueheadset_tip));
			}
		} else {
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
						SongListEntity songListEntity;

						// On the listed device models, radioNo fills the name slot in place of
						// radioName.
						if (QueryVboxDeviceInfoMgr.getInstance().vboxIsA3() || QueryVboxDeviceInfoMgr.getInstance().vboxIsCL01()
								|| QueryVboxDeviceInfoMgr.getInstance().vboxIsEdifier() || QueryVboxDeviceInfoMgr.getInstance().vboxIsEdifierS2000()
								|| QueryVboxDeviceInfoMgr.getInstance().vboxIsHL01() || QueryVboxDeviceInfoMgr.getInstance().vboxIsHL02()
								|| QueryVboxDeviceInfoMgr.getInstance().vboxIsOL01() || QueryVboxDeviceInfoMgr.getInstance().vboxIsSONY()
								|| QueryVboxDeviceInfoMgr.getInstance().vboxIsYouth()) {
							songListEntity = new SongListEntity(radioNo, radioNo, 4, total, "");
						} else {
							songListEntity = new SongListEntity(radioNo, radioName, 4, total, "");
						}

						songListEntity.order = getOrderString();
						CloudCmdManager.getInstance().sendPlayAllListCmd(songListEntity, this);
						ToastUtil.toast(getString(R.string.vbox_will_play));
					}
				} else {
					ToastUtil.toast(getResources().getString(R.string.vbox_offline_forbiden));
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Both copies share the same ids, so either copy triggers the same action; super.onClick
		// handles the other ids.
		switch (v.getId()) {
			case R.id.tv_play_all:
				playAll();
				break;
			case R.id.tv_sort:
				toggleSort();
				break;
		}
	}

	private void toggleSort() {
		String version = ApplicationPrefsManager.getInstance().getVboxVersion();
		if (TextUtils.isEmpty(version)) {
			ToastUtil.toast(R.string.no_qry_vbox_version);    // 提示查询播控主板版本号
		} else {
			// The version text is reduced to its digits and compared with 220164; lower versions
			// cannot sort.
			String real = Util.getNumFromString(version);
			if (Integer.parseInt(real) < 220164) {
				ToastUtil.toast(R.string.vbox_version_low);
			} else {
				// DESC switches to ascending and ASC to descending.
				switch (orderType) {
					case DESC:
						sortAscending();
						break;
					case ASC:
						sortDescending();
						break;
				}
			}
		}
	}

	private void sortAscending() {
		// Ascending shows the down arrow on both copies; sortDescending mirrors this with the up
		// arrow.
		Drawable drawable = getResources().getDrawable(R.drawable.radio_song_list_down_arrow);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		headerSortText.setCompoundDrawables(drawable, null, null, null);
		sortText.setCompoundDrawables(drawable, null, null, null);

		orderType = ReqQryBaseParam.ORDERTYPE.ASC;
		// Paging is turned back on, since a full earlier load may have disabled it.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		showWaitingDialog(0);
		// Cleared before the reload so the first page of the new order is not appended to old
		// entries.
		radioList.clear();
		topView.setVisibility(View.GONE);
		listAdapter.setLoading(true);
		listAdapter.notifyDataSetChanged();

		reqManager.getCompetitiveRadio(radioParam, 0, resultListener);
	}

	private void sortDescending() {
		Drawable drawable = getResources().getDrawable(R.drawable.radio_song_list_up_arrow);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		headerSortText.setCompoundDrawables(drawable, null, null, null);
		sortText.setCompoundDrawables(drawable, null, null, null);

		orderType = ReqQryBaseParam.ORDERTYPE.DESC;
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		showWaitingDialog(0);
		radioList.clear();
		topView.setVisibility(View.GONE);
		listAdapter.setLoading(true);
		listAdapter.notifyDataSetChanged();

		reqManager.getCompetitiveRadio(radioParam, 0, resultListener);
	}

	/**
	 * Shared by first load, paging and re-sort; it always appends, so callers that restart from
	 * offset 0 clear radioList first.
	 */
	private ReqManager.ReqListener<GetCompetitiveRadioResult> resultListener = new ReqManager.ReqListener<GetCompetitiveRadioResult>() {
		@Override
		public void onResult(ResponseEntity<GetCompetitiveRadioResult> responseEntity) {
			listAdapter.setNoWifi(false);
			setControlsEnabled(true);
			dismissWaitingDialog();

			// A response without QueryBase keeps the previous total.
			if (responseEntity != null && responseEntity.QueryBase != null) {
				total = responseEntity.QueryBase.Total;
			}
			songCountText.setText(getString(R.string.recom_radio_list_count_total, total));
			headerSongCountText.setText(getString(R.string.recom_radio_list_count_total, total));

			if (responseEntity != null && responseEntity.Result != null && responseEntity.Result.himalayaradioresinfos != null && responseEntity.Result.himalayaradioresinfos.radioress != null) {
				if (StringUtil.isEmpty(radioNo) && !responseEntity.Result.himalayaradioresinfos.radioress.isEmpty()) {
					// Back-fills the subscription key from the first entry when the launch extra
					// had none.
					radioNo = responseEntity.Result.himalayaradioresinfos.radioress.get(0).radiono;
				}

				// iscollect "1" means subscribed; the state is re-applied on every page.
				if ("1".equalsIgnoreCase(responseEntity.Result.himalayaradioresinfos.iscollect)) {
					subscribed = true;
					setRightIcon(R.drawable.player_subscribe_normal);
					setRightDescription("取消订阅");
				} else {
					subscribed = false;
					setRightIcon(R.drawable.player_unsubscribe_normal);
					setRightDescription("电台订阅");
				}

				radioList.addAll(responseEntity.Result.himalayaradioresinfos.radioress);
				// Picture and title fallbacks apply only when no picture came with the launch and
				// none has been taken yet.
				if (!StringUtil.isNotBlank(picUrl) && picNeeded) {
					if (StringUtil.isNotBlank(responseEntity.Result.himalayaradioresinfos.radiopic)) {
						picNeeded = false;
						picUrl = Util.androidPicUrl(responseEntity.Result.himalayaradioresinfos.radiopic);
					}
					if (StringUtil.isEmpty(radioName) && !responseEntity.Result.himalayaradioresinfos.radioress.isEmpty()) {
						// It runs whenever radioName is empty, this block is reached and
						// radioress has at least one item.
						radioName = responseEntity.Result.himalayaradioresinfos.radioress.get(0).radioname;
						setTitleText(radioName);
					}
					loadHeaderImage();
				}
			}
			listAdapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			// Paging stops once loaded items reach total: with a total of 45, it turns off when
			// the 45th item arrives. A total of 0 with an empty list also turns it off.
			if (total <= radioList.size()) {
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		}

		@Override
		public void onFail(ResponseEntity<GetCompetitiveRadioResult> responseEntity) {
			listAdapter.setNoWifi(false);
			setControlsEnabled(true);
			// The loaded list stays as it was; the controls are re-enabled and the server message
			// is shown.
			ToastUtil.toast(responseEntity.Base.Returndesc);
			listAdapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			dismissWaitingDialog();
		}

		@Override
		public void onError(VolleyError error) {
			// The adapter shows its no-network state; controls are disabled only if nothing has
			// loaded, so an already loaded list stays usable.
			listAdapter.setNoWifi(true);
			if (radioList.isEmpty()) {
				setControlsEnabled(false);
			}
			ToastUtil.toast(getString(R.string.request_net_error));
			listAdapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			dismissWaitingDialog();
		}
	};
}
