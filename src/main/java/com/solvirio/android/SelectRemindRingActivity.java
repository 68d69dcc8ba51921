/*
 * Shows a pull-to-refresh list of ring entries fetched through ReqManager and returns the tapped
 * entry to the calling screen. onCreate builds the views, then initData reads the current ring id
 * from the intent, binds RingSelectAdapter to ringPlaylists and sends the first request with start
 * 0. A pull from either edge calls onRefresh, which sets isRefreshing before requesting again.
 * playlistListener reads that flag to decide whether to replace the rows or append to them. The
 * header's option button cancels, and a row tap sends the name and id back through setResult and
 * closes the screen.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.vbox.android.util.ActivityAnimation;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistres;
import com.iflytek.vbox.embedded.network.http.entity.response.PlaylistressResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.adapter.RingSelectAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒铃声选择界面
 */
public class SelectRemindRingActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {

	private ImageView backButton;

	private TextView titleView;

	private TextView optionButton;

	private PullToRefreshListView listView;

	private RingSelectAdapter ringAdapter;
	/**
	 * Starts true so the first response, from the initial load, replaces the list rather than
	 * being appended to it.
	 */
	private boolean isRefreshing = true;
	private List<Playlistres> ringPlaylists = new ArrayList<Playlistres>();

	/**
	 * Total reported in the response's QueryBase; it is compared with the loaded count to decide
	 * whether pulling up for more is offered.
	 */
	private int totalCount = 0;
	private ReqManager reqManager;

	/**
	 * Sent unchanged as the source argument on every playlist request.
	 */
	private String playlistSource = "cache";

	/**
	 * Id of the ring already chosen, handed to the adapter; an absent extra becomes the empty
	 * string so the adapter does not receive null.
	 */
	private String remindRingId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_remind_ring_layout);
		// 初始化View
		initViews();
		// 初始化模块数据
		initData();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.base_back);
		titleView = (TextView) findViewById(R.id.base_title);
		optionButton = (TextView) findViewById(R.id.base_title_opera);
		listView = (PullToRefreshListView) findViewById(R.id.select_ring_listview);
		// 注册监听器
		optionButton.setOnClickListener(this);
	}

	private void initData() {
		showWaitingDialog(0);
		// The back icon is hidden, so the option button relabelled as cancel is the way out of
		// this screen.
		backButton.setVisibility(View.GONE);
		titleView.setText(getString(R.string.song));
		optionButton.setText(getString(R.string.cancel));
		optionButton.setVisibility(View.VISIBLE);
		// 获取 值
		remindRingId = getIntent().getExtras().getString("get_remind_ring_id");
		if (remindRingId == null) {
			remindRingId = "";
		}
		// 设置适配器
		ringAdapter = new RingSelectAdapter(this, ringPlaylists, remindRingId);
		((SwipeMenuListView) listView.getRefreshableView())
				.setAdapter(ringAdapter);
		listView.setOnRefreshListener(this);
		// 注册监听器
		((SwipeMenuListView) listView.getRefreshableView())
				.setOnItemClickListener(this);

		// 获取提醒铃声列表
		reqManager = new ReqManager();
		// First request with start 0; every listener path dismisses the waiting dialog shown at
		// the top of initData.
		reqManager.getuserplaylistres(playlistSource, 0, playlistListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_title_opera:
			this.finish();
			ActivityAnimation.startBottomOutAnimation(this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// FlowerCollector calls are paired: onResume here and onPause below.
		FlowerCollector.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(this);
	}

	private ReqManager.ReqListener<PlaylistressResult> playlistListener = new ReqManager.ReqListener<PlaylistressResult>() {
		@Override
		public void onResult(ResponseEntity<PlaylistressResult> response) {
			dismissWaitingDialog();
			// A pull-down request clears the old rows before the new ones go in, while a pull-up
			// keeps them and appends.
			if (isRefreshing) {
				ringPlaylists.clear();
			}
			if (null != response && null != response.Result
					&& null != response.Result.playlistress
					&& null != response.Result.playlistress.playlistres) {
				List<Playlistres> roob = response.Result.playlistress.playlistres;
				if (null != response.QueryBase) {
					totalCount = response.QueryBase.Total;
				}
				if (null != roob) {
					ringPlaylists.addAll(roob);
				}
				ringAdapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				// More rows remain when the total exceeds what is held. With a total of 50 and 20
				// loaded, BOTH allows pulling up for the next batch; with 50 of 50 loaded, only
				// pull-down stays.
				if (totalCount > ringPlaylists.size()) {
					listView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				}
			} else {
				// A response without a playlist leaves the list empty if this was a refresh, and
				// still ends the refresh animation.
				ToastUtil.toast(R.string.no_song);
				ringAdapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			}

		}

		@Override
		public void onFail(ResponseEntity<PlaylistressResult> entity) {
			ToastUtil.toast(entity.Base.Returndesc);
			ringAdapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			// After a failure or a network error only pull-down stays enabled, so a retry starts
			// again from 0.
			listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			dismissWaitingDialog();
		}

		@Override
		public void onError(VolleyError error) {
			ToastUtil.toast(getString(R.string.request_net_error));
			ringAdapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			dismissWaitingDialog();
		}
	};

	@Override
	public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		// The current mode tells which edge was pulled. A pull-up passes the number of rows
		// already held, where a refresh passes 0.
		if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			// 下拉刷新
			isRefreshing = true;
			showWaitingDialog(0);
			// 获取提醒铃声列表
			reqManager.getuserplaylistres(playlistSource, 0, playlistListener);
		} else if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			// 上拉刷新
			isRefreshing = false;
			showWaitingDialog(0);
			// 获取提醒铃声列表
			reqManager.getuserplaylistres(playlistSource,
					ringPlaylists.size(), playlistListener);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 向前台返回数据
		Intent i = new Intent();
		// The code takes list position 1 as the first entry of ringPlaylists, so one is subtracted
		// before indexing.
		i.putExtra("get_remind_ring",
				ringPlaylists.get(position - 1).songname);
		i.putExtra("get_remind_ring_id", ringPlaylists.get(position - 1).resid);
		// The caller receives result code 38 together with the ring name and resid extras.
		setResult(38, i);
		finish();
	}
}
