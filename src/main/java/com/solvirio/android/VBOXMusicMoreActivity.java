/*
 * Shows a pull-to-refresh list of columns fetched page by page through ReqManager, and opens a
 * different screen depending on the tapped column's type. onCreate inflates the layout, wires the
 * list, adapter and listeners in initViews, then loadData reads the column number, title and type
 * from the launching Intent and requests the first page. Every request, first or later, reports to
 * the single resListener, which fills the columnInfos list that the adapter renders. The
 * refreshing flag, set just before each request, tells resListener whether to replace the list or
 * append to it.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.ReqManager.ReqListener;
import com.iflytek.vbox.embedded.network.http.entity.response.Columninfo;
import com.iflytek.vbox.embedded.network.http.entity.response.ColumnresinfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.adapter.MoreColumnAdapter;
import com.solvirio.android.songlist.NetworkSongListActivity;
import com.solvirio.android.songlist.XwNetworkSongListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多栏目列表
 */
public class VBOXMusicMoreActivity extends BaseEnterTitleActivity implements OnItemClickListener, OnRefreshListener<SwipeMenuListView> {

	private PullToRefreshListView musicListView;
	private ReqManager reqManager;
	private MoreColumnAdapter adapter;
	private LinearLayout emptyLayout,noWifiLayout;
	private View contentView;
	/**
	 * Passed to MoreColumnAdapter in initViews; resListener only clears and fills this same list
	 * object and never reassigns it.
	 */
	private List<Columninfo> columnInfos = new ArrayList<Columninfo>();
	private ImageView goToTopImg;
	/**
	 * True makes the next result replace columnInfos, false makes it append; it starts true so the
	 * first load from loadData replaces.
	 */
	private boolean refreshing = true;
	/**
	 * columnType and columnNo are read once in loadData and reused unchanged for every later
	 * reload or page request.
	 */
	private String columnType = "";
	private String columnTitle = "";
    private String columnNo = "";

    private boolean goToTopVisible = false; //标记当前返回顶部按钮是否有显示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated without a parent and handed to addToContentLayout; initViews looks up every
		// child view through contentView, so this must run first.
		contentView = getLayoutInflater().inflate(R.layout.vbox_music_more_layout, null);
		addToContentLayout(contentView);
		initViews();
		loadData();
	}

	private void initViews() {
		reqManager = new ReqManager();
		adapter = new MoreColumnAdapter(this,columnInfos);
		musicListView = (PullToRefreshListView)contentView.findViewById(R.id.vbox_music_more_listview);
		emptyLayout=(LinearLayout)contentView.findViewById(R.id.tag_song_list_empty);
		noWifiLayout = (LinearLayout)contentView.findViewById(R.id.tag_song_list_nowifi);
		((SwipeMenuListView)musicListView.getRefreshableView()).setAdapter(adapter);
		musicListView.setOnItemClickListener(this);
		musicListView.setOnRefreshListener(this);

        goToTopImg = (ImageView)contentView.findViewById(R.id.go_to_top_img);
        goToTopImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SwipeMenuListView)musicListView.getRefreshableView()).smoothScrollToPosition(0);
            }
        });
        // onScroll is called repeatedly while scrolling; its first int is the index of the first
        // visible row, so the top button appears once that index passes 3 (first visible row index
        // 4 or later) and hides otherwise.
        musicListView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                if(i > 3){
                    setGoToTopVisible(true);
                }else {
                    setGoToTopVisible(false);
                }
            }
        });
	}

    /**
     * Shows or hides the go-to-top button with a 300 ms fade; goToTopVisible makes repeated calls
     * with the same value do nothing, so the frequent onScroll calls start an animation only when
     * the state flips.
     */
    private void setGoToTopVisible(boolean visible){
        if(visible){
            if(!goToTopVisible){
                goToTopVisible = true;
                goToTopImg.setVisibility(View.VISIBLE);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f,1f);
                alphaAnimation.setDuration(300);
                goToTopImg.startAnimation(alphaAnimation);
            }
        }else {
            if(goToTopVisible){
                goToTopVisible = false;
                // Fades from full to 0.1 opacity; the view is set to GONE only in onAnimationEnd,
                // so it stays on screen while the fade runs.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1f,0.1f);
                alphaAnimation.setDuration(300);
                alphaAnimation.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        goToTopImg.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                goToTopImg.startAnimation(alphaAnimation);
            }
        }
    }

	private void loadData() {

        showWaitingDialog(0);
        // Reads through getExtras() with no check, so the launching Intent must carry extras; the
        // title and type keys are spelled "colunm_" and callers have to use the same spelling.
        columnNo = getIntent().getExtras().getString("column_no");
        columnTitle = getIntent().getExtras().getString("colunm_title");
        columnType = getIntent().getExtras().getString("colunm_type");
        setTitleText(columnTitle);
        // Offset 0 requests the first page; refreshing is still true here, so the result replaces
        // the list.
        reqManager.loadResList(columnNo, columnType, 0, resListener);
	}

	/**
	 * ReqManager监听
	 */
	private ReqListener<ColumnresinfoResult> resListener = new ReqListener<ColumnresinfoResult>() {
		@Override
		public void onResult(ResponseEntity<ColumnresinfoResult> response) {
			dismissWaitingDialog();
			// On a pull-down reload the old entries are dropped before the new page is added; on a
			// load-more they stay and the new page is appended after them.
			if(refreshing) {
				columnInfos.clear();
			}

			// total stays 0 when QueryBase is missing, which later leaves only pull-down enabled.
			int total = 0;
			if(response != null && response.QueryBase != null){
				total = response.QueryBase.Total;
			}

			// A page without the nested column list counts as empty: the empty hint is shown, and
			// when refreshing is false the entries from earlier pages stay in the list.
			if(response != null && response.Result != null && response.Result.columnresinfo != null && response.Result.columnresinfo.columninfolist != null && response.Result.columnresinfo.columninfolist.columninfo != null){
				emptyLayout.setVisibility(View.GONE);
                noWifiLayout.setVisibility(View.GONE);
				columnInfos.addAll(response.Result.columnresinfo.columninfolist.columninfo);
			}else {
				emptyLayout.setVisibility(View.VISIBLE);
                noWifiLayout.setVisibility(View.GONE);
			}

			if(adapter == null){
				adapter = new MoreColumnAdapter(VBOXMusicMoreActivity.this,columnInfos);
			}

			// Ends the pull animation, then the adapter redraws from the updated list.
			musicListView.onRefreshComplete();
			adapter.notifyDataSetChanged();

			// Load-more is enabled only while the server total exceeds what is held; e.g. total 45
			// with 20 loaded gives BOTH, so a pull from the end requests offset 20, and once 45
			// are held only pull-down remains.
			if(total > columnInfos.size()){
				musicListView.setMode(Mode.BOTH);
			}else {
				musicListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			}
		}

		@Override
		public void onFail(ResponseEntity<ColumnresinfoResult> response) {
			dismissWaitingDialog();
			musicListView.onRefreshComplete();
			emptyLayout.setVisibility(View.VISIBLE);
            noWifiLayout.setVisibility(View.GONE);
		}

		@Override
		public void onError(VolleyError error) {
			dismissWaitingDialog();
			musicListView.onRefreshComplete();
			emptyLayout.setVisibility(View.GONE);
            noWifiLayout.setVisibility(View.VISIBLE);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		FlowerCollector.onResume(VBOXMusicMoreActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(VBOXMusicMoreActivity.this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked position is one more than the columnInfos index, so position 1 reads the
		// first column.
		final Columninfo columninfo = columnInfos.get(position - 1);
		// Only types 12, 13, 80 and 82 open another screen and a tap on any other type does
		// nothing; the case-insensitive comparison needs Columntype to be non-null.
		String type = columninfo.Columntype;
		//歌单
		if (type.equalsIgnoreCase("12")) {
			Intent intent = new Intent(VBOXMusicMoreActivity.this,
					SongMenuListAvtivity.class);
			intent.putExtra("music_no", columninfo.ColumnNo);
			intent.putExtra("music_name", columninfo.ColumnName);
			startActivity(intent);
		}else if (type.equalsIgnoreCase("13")) {

			// Type 13 opens NetworkSongListActivity with the fixed arguments "13" and "2"; types
			// 80 and 82 open XwNetworkSongListActivity and pass the actual type through.
			NetworkSongListActivity.start(this, columninfo.ColumnName, columninfo.ColumnNo, "13", columninfo.getImageUrl(), "2");
		}else if (type.equalsIgnoreCase("80")  || type.equalsIgnoreCase("82")) {
			XwNetworkSongListActivity.start(this, columninfo.ColumnName, columninfo.ColumnNo, "1", columninfo.getImageUrl(), type);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		// getCurrentMode gives the direction of the pull that triggered this call: from the start
		// reloads offset 0 and replaces, from the end asks for the next page starting at the
		// number of entries already held.
		if (musicListView.getCurrentMode() == Mode.PULL_FROM_START) {
            showWaitingDialog(0);
			refreshing = true;
			reqManager.loadResList(columnNo, columnType, 0, resListener);
		} else if (musicListView.getCurrentMode() == Mode.PULL_FROM_END) {
            showWaitingDialog(0);
			refreshing = false;
			reqManager.loadResList(columnNo, columnType, columnInfos.size(), resListener);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
