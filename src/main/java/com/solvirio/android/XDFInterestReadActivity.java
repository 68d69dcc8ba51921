/*
 * Shows the playlists and radio stations of one fixed cloud column in a pull-to-refresh list, and
 * opens the matching song-list screen on tap. loadColumnData fetches the first page on create.
 * onRefresh either reloads from offset 0 on pull-down or asks for the next page, starting at the
 * count already loaded, on pull-up. The shared columnListener replaces or extends playlistList and
 * radioList depending on isRefresh. After each successful page, pull-up stays enabled only while
 * the server total exceeds what is loaded.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.ReqManager.ReqListener;
import com.iflytek.vbox.embedded.network.http.entity.response.NoeColumnInfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistinfo;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.adapter.PlaylistAndRadioAdapter;
import com.solvirio.android.songlist.NetworkSongListActivity;
import com.solvirio.android.songlist.RadioSongListActivity;

import java.util.ArrayList;
import java.util.List;

public class XDFInterestReadActivity extends BaseTitleActivity implements
		OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<SwipeMenuListView>,
		BaseTitleActivity.BackClickListener{

	private PullToRefreshListView listView;
	private View contentView;
	private ReqManager reqManager;
	private final String columnId="N1000078";
	/**
	 * True means the next result replaces both lists; false means it is appended as another page.
	 */
	private boolean isRefresh=true;
	private List<RadioInfo> radioList=new ArrayList<RadioInfo>();
	private List<Playlistinfo> playlistList=new ArrayList<Playlistinfo>();
	private PlaylistAndRadioAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置标题栏
		contentView = getLayoutInflater().inflate(R.layout.vbox_music_layout,
				null);
		addContentViewWithTitle(contentView, true, getString(R.string.interesting_read));
		setBackListener(this);
		initListView();
		loadColumnData();
	}

	/*
	 * 初始化ListView
	 */ 
	private void initListView() {
		// The adapter gets both lists, which columnListener fills later before calling
		// notifyDataSetChanged.
		adapter = new PlaylistAndRadioAdapter(this, playlistList, radioList);
		listView = (PullToRefreshListView) contentView.findViewById(R.id.vbox_music_listview);


		((SwipeMenuListView)listView.getRefreshableView()).setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
	}

	/*
	 * 加载云目录 数据
	 */ 
	private void loadColumnData() {
		showWaitingDialog(0);
		// onRefresh reuses this instance, so loadColumnData must run before any pull gesture.
		reqManager = new ReqManager();
		// The third argument is the number of entries already loaded: 0 for a full load.
		reqManager.getNoeColumnInfo(columnId, "4", 0, columnListener);
	}
	
	private ReqListener<NoeColumnInfoResult> columnListener = new ReqListener<NoeColumnInfoResult>() {

		@Override
		public void onResult(ResponseEntity<NoeColumnInfoResult> r) {
			dismissWaitingDialog();
			// Clearing happens only after the response arrives, so a failed reload keeps the old
			// rows.
			if (isRefresh) {
				radioList.clear();
				playlistList.clear();
			}

			int total = 0;
			if (r != null && r.QueryBase != null) {
				total = r.QueryBase.Total;
			}
			if (r != null && r.Result != null) {
				if (r.Result.noeradioinfolist != null
						&& r.Result.noeradioinfolist.radioinfos != null) {
					radioList.addAll(r.Result.noeradioinfolist.radioinfos);
				}

				if (r.Result.playlistinfos != null
						&& r.Result.playlistinfos.playlistinfo != null) {
					playlistList.addAll(r.Result.playlistinfos.playlistinfo);
				}
			}

			listView.onRefreshComplete();
			adapter.notifyDataSetChanged();

			// Example: a total of 30 with 12 playlists and 8 radios loaded (20) allows pulling up;
			// with all 30 loaded, only pull-down remains.
			if (total > radioList.size() + playlistList.size()) {
				listView.setMode(Mode.BOTH);
			} else {
				listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			}
		}

		@Override
		public void onFail(ResponseEntity<NoeColumnInfoResult> r) {
			dismissWaitingDialog();
			listView.onRefreshComplete();
			// After a failure, only pull-down stays available, so the user retries from the start.
			listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			if (r != null && r.Base != null && r.Base.Returndesc != null)
				ToastUtil.toast(r.Base.Returndesc);
		}

		@Override
		public void onError(VolleyError error) {
			dismissWaitingDialog();
			listView.onRefreshComplete();
			listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			ToastUtil.toast(getResources().getString(R.string.net_error));
		}
	};
	@Override
	public void onBackClick() {
		finish();
	}
 
	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
        FlowerCollector.onResume(XDFInterestReadActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(XDFInterestReadActivity.this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are shifted down by one before indexing, and rows count playlists first, then
		// radios. With 3 playlists, position 5 gives p = 4, which picks radio index 1.
		int p = position - 1;
		if (p < playlistList.size()) { 
			Playlistinfo item = playlistList.get(p);
			NetworkSongListActivity.start(this, item.playlistname,item.playlistno, item.playlisttype,
					Util.androidPicUrl(item.playlistpics),"2");
		} else { 
			RadioInfo item = radioList.get(p - playlistList.size());
			RadioSongListActivity.launch(this, item.radiono, item.radionname, Util.androidPicUrl(item.radiopics));
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<SwipeMenuListView> view) {
		// Pull-down reloads from offset 0; pull-up requests from the combined count, for example
		// 20 when 12 playlists and 8 radios are loaded.
		if (listView.getCurrentMode() == Mode.PULL_FROM_START) {
			showWaitingDialog(0);
			isRefresh = true;
			reqManager.getNoeColumnInfo(columnId, "4", 0, columnListener);
		} else if (listView.getCurrentMode() == Mode.PULL_FROM_END) {
			showWaitingDialog(0);
			isRefresh = false;
			reqManager.getNoeColumnInfo(columnId, "4",
					playlistList.size() + radioList.size(), columnListener);
		}
	}

}
