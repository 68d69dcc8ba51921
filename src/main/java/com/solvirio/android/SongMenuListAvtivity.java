/*
 * Shows the full, paged list of playlists for one music column, identified by the number, name and
 * type passed in the launch intent. onCreate inflates the layout, sets up the list and its
 * go-to-top button, then loadData attaches the adapter and listeners and requests offset 0.
 * Pulling down reloads from offset 0, and pulling up requests from the current list size. The
 * shared isRefresh flag tells the result handler whether to clear playlists before adding the new
 * items. Scrolling past the first few rows fades in a button that scrolls back to the top.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.ColumnresinfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistinfo;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.adapter.PlaylistMoreAdapter;
import com.solvirio.android.songlist.NetworkSongListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * "歌单"更多列表界面
 */
public class SongMenuListAvtivity extends BaseEnterTitleActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<SwipeMenuListView>{

    private ReqManager reqManager;

    private PullToRefreshListView listView;
    private PlaylistMoreAdapter adapter;
    private List<Playlistinfo> playlists = new ArrayList<Playlistinfo>();
    private ImageView goToTopView;//回到顶部按钮

    private View rootView;

    /**
     * Column number, display name and column type from the intent; all three are passed to every
     * list request.
     */
    private String musicNo = "";
    private String musicName = "";
    private String columnType = "";
    /**
     * Tells the result handler whether to replace playlists (true) or append to it (false); it
     * starts as true so the first load fills an empty list.
     */
    private boolean isRefresh = true;
    /**
     * onScroll fires repeatedly, so this flag makes sure each fade-in or fade-out starts only once
     * per change of state.
     */
    private boolean goToTopShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootView = getLayoutInflater().inflate(R.layout.vbox_music_more_layout,null);
        addToContentLayout(rootView);
        initListView();
        loadData();
    }

    private void initListView(){
        listView = (PullToRefreshListView)rootView.findViewById(R.id.vbox_music_more_listview);
        goToTopView = (ImageView) rootView.findViewById(R.id.go_to_top_img);
        goToTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SwipeMenuListView)listView.getRefreshableView()).smoothScrollToPosition(0);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // i is the first visible position; once it goes past 3, the go-to-top button is
                // shown, and scrolling back to 3 or less hides it.
                if (i > 3)
                    showGoToTop(true);
                else
                    showGoToTop(false);
            }
        });
    }

    private void showGoToTop(boolean show){
        // Fade-in makes the view visible at once and animates alpha from 0.1 to 1 over 300 ms.
        if (show) {
            if(!goToTopShown){
                goToTopShown = true;
                goToTopView.setVisibility(View.VISIBLE);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
                alphaAnimation.setDuration(300);
                goToTopView.startAnimation(alphaAnimation);
            }
        } else {
            // Fade-out clears the flag immediately but sets the view to GONE only when the
            // animation ends, so the button stays visible while it fades.
            if(goToTopShown){
                goToTopShown = false;
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
                alphaAnimation.setDuration(300);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        goToTopView.setVisibility(View.GONE);
                    }
                });
                goToTopView.startAnimation(alphaAnimation);
            }
        }

    }

    private void loadData() {
        showWaitingDialog(0);
        reqManager = new ReqManager();
        // Reads the three column values from the extras, which must be present because getExtras()
        // is dereferenced directly; keys are used as spelled.
        musicNo = getIntent().getExtras().getString("music_no");
        musicName = getIntent().getExtras().getString("music_name");
        columnType = getIntent().getExtras().getString("colunm_type");
        setTitleText(musicName);

        adapter = new PlaylistMoreAdapter(this, playlists);
        ((SwipeMenuListView)listView.getRefreshableView()).setAdapter(adapter);

        // The refresh and click listeners are only attached after the adapter is set.
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);

        // The third argument is the offset of items already loaded, which is 0 for the first page.
        reqManager.loadResList(musicNo,columnType,0,reqListener);
    }

    @Override
    public void onRefresh(PullToRefreshBase<SwipeMenuListView> swipeMenuListViewPullToRefreshBase) {
        if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            // 下拉刷新
            showWaitingDialog(0);
            isRefresh = true;
            reqManager.loadResList(musicNo,columnType,0,reqListener);
        } else if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            // 加载更多
            showWaitingDialog(0);
            isRefresh = false;
            // Example: with 20 playlists loaded, the next request starts at offset 20, and the
            // result is appended because isRefresh is false.
            reqManager.loadResList(musicNo,columnType,playlists.size(),reqListener);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The clicked position is reduced by one to index playlists, which assumes one row sits
        // ahead of the data rows.
        Playlistinfo listinfo = playlists.get(i-1);
        NetworkSongListActivity.start(SongMenuListAvtivity.this, listinfo.playlistname, listinfo.playlistno,
                "13", Util.androidPicUrl(listinfo.playlistpics), "2");
    }

    private ReqManager.ReqListener<ColumnresinfoResult> reqListener = new ReqManager.ReqListener<ColumnresinfoResult>() {
        @Override
        public void onResult(ResponseEntity<ColumnresinfoResult> result) {
            dismissWaitingDialog();
            // Clearing happens before the payload check, so a refresh that returns no items leaves
            // the list empty.
            if(isRefresh) {
                playlists.clear();
            }

            int total = 0;
            if (result != null && result.QueryBase != null) {
                // If QueryBase is missing, total stays 0, which turns off loading more.
                total = result.QueryBase.Total;
            }
            if (result != null && result.Result != null && result.Result.columnresinfo != null
                    && result.Result.columnresinfo.playlistinfos != null
                    && result.Result.columnresinfo.playlistinfos.playlistinfo != null) {
                playlists.addAll(result.Result.columnresinfo.playlistinfos.playlistinfo);
            }
            // Example: with a total of 50 and 20 loaded, both pull directions are enabled; once 50
            // are loaded, only pull-down remains.
            if (total > playlists.size()) {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            }
            listView.onRefreshComplete();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFail(ResponseEntity<ColumnresinfoResult> result) {
            dismissWaitingDialog();
            // Ends the refresh indicator before any toast. Return code 000028 is not shown to the
            // user; any other failure shows the server's description.
            listView.onRefreshComplete();
            if (!StringUtil.equalsIgnoreCase(result.Base.Returncode,"000028")) {
                ToastUtil.toast(result.Base.Returndesc);
            }
        }

        @Override
        public void onError(VolleyError volleyError) {
            dismissWaitingDialog();
            listView.onRefreshComplete();
            // Transport errors end the refresh and show a generic network-error message.
            ToastUtil.toast(getString(R.string.net_error));

        }
    };
}
