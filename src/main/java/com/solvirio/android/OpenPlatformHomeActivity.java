/*
 * Shows a pull-to-refresh list of platform services in two sections, the user's own entries and
 * recommended ones, both held in lists shared with one OpenBizAdapter. Each onResume shows a
 * waiting dialog and requests the head list. Its success handler stores the heads, creates the
 * adapter once, and loads the user's first page. When the user list comes back empty, runs out, or
 * reports onFail, the recommended list loads from offset 0, and currentTab records which section
 * pull-up paging continues in. Item taps map the row position onto one of the two lists and open
 * the detail screen.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.ReqManager.ReqListener;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenbizHead;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenbizInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.CompOpenAppInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.QryopenbizListResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QryopenbizbycatgoryResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.adapter.OpenBizAdapter;

import java.util.ArrayList;
import java.util.List;

public class OpenPlatformHomeActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {

	private ImageView backView;
	private TextView titleView;

	private PullToRefreshListView listView;
	private OpenBizAdapter adapter;

	private ReqManager reqManager;

	private OpenbizHead currentHead;
	/**
	 * The adapter receives these same list objects, so they are only cleared and refilled in
	 * place. notifyDataSetChanged then redraws the rows.
	 */
	private List<OpenbizInfo> userInfos = new ArrayList<OpenbizInfo>();
	private List<OpenbizInfo> recommendInfos = new ArrayList<OpenbizInfo>();

	/**
	 * 1 while paging the user list and 2 while paging the recommended list. Each loader's onResult
	 * sets it, and onRefresh reads it on pull-up.
	 */
	private int currentTab = 1;

	CompOpenAppInfo defaultAppInfo = new CompOpenAppInfo("0");

	public List<OpenbizHead> openbizHeads = new ArrayList<OpenbizHead>();

	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_platform_home_layout);
		initViews();
		initData();
	}

	private void initViews() {
		backView = (ImageView) findViewById(R.id.smart_back);
		titleView = (TextView) findViewById(R.id.smart_title);
		backView.setOnClickListener(this);

		listView = (PullToRefreshListView) findViewById(R.id.vbox_device_listview);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
	}

	private void initData() {
		this.titleView.setText(getString(R.string.dingdong_open_title));

		// onResume depends on this, and onCreate always runs before onResume.
		reqManager = new ReqManager();
	}

	private void loadUserPage(final int offset) {
		// The offset is the number of entries already held. Offset 0 clears the list only when the
		// response arrives, so the old rows stay visible until then.
		reqManager.qryuseropenbizlist(offset, "",
				new ReqListener<QryopenbizbycatgoryResult>() {

					@Override
					public void onResult(
							ResponseEntity<QryopenbizbycatgoryResult> responseInfo) {
						currentTab = 1;
						if (offset == 0) {
							userInfos.clear();
						}
						// An empty first page means the user has no entries, so the recommended
						// section starts at once.
						if (responseInfo.Result.openbizinfos == null
								|| responseInfo.Result.openbizinfos.isEmpty()) {
							loadRecommendList(0);
						} else {
							int total = 0;
							if (responseInfo != null
									&& responseInfo.QueryBase != null) {
								// Defaults to 0 when QueryBase is missing, and then the check
								// below starts the recommended list after this page.
								total = responseInfo.QueryBase.Total;
							}

							userInfos.addAll(responseInfo.Result.openbizinfos);
							listView.onRefreshComplete();
							adapter.notifyDataSetChanged();
							listView.setMode(Mode.BOTH);

							// For example, a total of 12 with 12 entries held means the user list
							// is complete, so the recommended section starts loading.
							if (total <= userInfos.size()) {
								loadRecommendList(0);
							}
						}
					}

					@Override
					public void onFail(
							ResponseEntity<QryopenbizbycatgoryResult> errorInfo) {
						dismissWaitingDialog();
						// A failed user request still fills the recommended section.
						loadRecommendList(0);
					}

					@Override
					public void onError(VolleyError error) {
						// A network error only ends the refresh and does not load recommendations.
						dismissWaitingDialog();
						listView.onRefreshComplete();
					}
				});
	}

	private void loadRecommendList(final int offset) {
		reqManager.qryopenbizbycatgory(offset, "recommondtemp",
				new ReqListener<QryopenbizbycatgoryResult>() {

					@Override
					public void onResult(
							ResponseEntity<QryopenbizbycatgoryResult> responseInfo) {
						// Once any recommended response arrives, later pull-ups page the
						// recommended list.
						currentTab = 2;
						if (offset == 0) {
							recommendInfos.clear();
						}

						if (responseInfo.Result.openbizinfos == null
								|| responseInfo.Result.openbizinfos.isEmpty()) {
							listView.onRefreshComplete();
							adapter.notifyDataSetChanged();
							// Pull-down only, because there is nothing further to page.
							listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
						} else {
							int total = 0;
							if (responseInfo != null
									&& responseInfo.QueryBase != null) {
								total = responseInfo.QueryBase.Total;
							}

							recommendInfos
									.addAll(responseInfo.Result.openbizinfos);
							listView.onRefreshComplete();
							adapter.notifyDataSetChanged();
							listView.setMode(Mode.BOTH);

							// For example, a total of 30 with 20 held keeps pull-up enabled for
							// another page, while 30 held leaves pull-down only.
							if (total > recommendInfos.size()) {
								listView.setMode(Mode.BOTH);
							} else {
								listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
							}
						}
					}

					@Override
					public void onFail(
							ResponseEntity<QryopenbizbycatgoryResult> errorInfo) {
						dismissWaitingDialog();
						listView.onRefreshComplete();
						adapter.notifyDataSetChanged();
						listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
					}

					@Override
					public void onError(VolleyError error) {
						dismissWaitingDialog();
						listView.onRefreshComplete();
						adapter.notifyDataSetChanged();
						listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
					}
				});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.smart_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<SwipeMenuListView> dbRefreshBase) {
		if (listView.getCurrentMode() == Mode.PULL_FROM_START) {
			// Pull-down restarts from the user list, which chains into the recommended list again.
			loadUserPage(0);
		} else if (listView.getCurrentMode() == Mode.PULL_FROM_END) {
			if (currentTab == 1) {
				loadUserPage(userInfos.size());
			} else {
				loadRecommendList(recommendInfos.size());
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		showWaitingDialog(0);
		// The recommended list is emptied before the head request. The user list is emptied later,
		// when its page 0 arrives.
		recommendInfos.clear();
		reqManager.qryopenbizlist(homeListener);
	}

	ReqListener<QryopenbizListResult> homeListener = new ReqListener<QryopenbizListResult>() {

		@Override
		public void onResult(ResponseEntity<QryopenbizListResult> responseInfo) {
			dismissWaitingDialog();
			// When heads is null, no user page is requested, but the adapter is still created
			// below.
			if (responseInfo.Result.openbizheads != null) {
				openbizHeads.clear();
				openbizHeads.addAll(responseInfo.Result.openbizheads);
				// An empty head list leaves no head; the lists below do not depend on it.
				currentHead = openbizHeads.isEmpty() ? null : openbizHeads.get(0);
				loadUserPage(0);
			}

			// The adapter is built once, with the head chosen on the first successful response.
			// Later reassignments of currentHead do not reach the adapter.
			if (adapter == null) {
				adapter = new OpenBizAdapter(OpenPlatformHomeActivity.this,
						currentHead, userInfos, recommendInfos);
				listView.getRefreshableView().setAdapter(adapter);
			}

			adapter.notifyDataSetChanged();
		}

		@Override
		public void onFail(ResponseEntity<QryopenbizListResult> responseInfo) {
			dismissWaitingDialog();
			if (responseInfo != null && responseInfo.Base != null
					&& responseInfo.Base.Returndesc != null) {
				ToastUtil.toast(responseInfo.Base.Returndesc);
			}
		}

		@Override
		public void onError(VolleyError error) {
			dismissWaitingDialog();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Trace with 3 user entries. Tapped position 2 becomes 1, which maps to userInfos[0].
		// Position 4 becomes 3, which maps to userInfos[2]. Position 5 becomes 4, then -1 after
		// the step below, so it is ignored. Position 6 becomes 5, then 0, which maps to
		// recommendInfos[0]. After subtracting 1, positions 0 and below do nothing.
		position = position - 1;
		LogUtil.d("zpp1", position + "");
		if (position > 0) {
			OpenbizInfo openAppInfo = null;
			String comptype = "1";
			if (!userInfos.isEmpty()) {
				if (position < userInfos.size() + 1) {
					comptype = "1";
					openAppInfo = userInfos.get(position - 1);
				} else {
					// Skips the user rows plus one more row between the sections.
					position = position - userInfos.size() - 2;
					if (position < 0) {
						return;
					}
					comptype = "2";
					openAppInfo = recommendInfos.get(position);
				}
			} else {
				comptype = "2";
				// With no user entries, the position after subtracting 1 is 1 for
				// recommendInfos[0].
				openAppInfo = recommendInfos.get(position - 1);
			}
			if (openAppInfo != null) {
				openDetail(openAppInfo, comptype);
			}
		}
	}

	private void openDetail(OpenbizInfo openAppInfo, String comptype) {
		if (openAppInfo != null) {
			// comptype tells the detail screen the source: "1" for the user list, "2" for the
			// recommended list.
			OpenAppDetailActivity.start(OpenPlatformHomeActivity.this,
					openAppInfo, comptype);
		}
	}
}
