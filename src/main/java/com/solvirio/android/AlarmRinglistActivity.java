/*
 * Shows a paged list of songs or radio items for one theme named in the launching Intent, and
 * hands that theme's flag back to the caller when the set button is pressed. onCreate builds the
 * views, reads the theme name, type and flag, then requests the first page; the theme type picks
 * which of three requests loadPage sends. Each request's callback fills the shared songs list that
 * the adapter displays, updates the total count and decides whether pull-up paging stays enabled.
 * The fromStart flag, set before each request, tells the callback whether to replace the list or
 * append to it.
 */
package com.solvirio.android;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.android.view.CustomViewPager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.ReqManager.ReqListener;
import com.iflytek.vbox.embedded.network.http.entity.request.GetCompetitiveRadioParam;
import com.iflytek.vbox.embedded.network.http.entity.request.ReqQryBaseParam.ORDERTYPE;
import com.iflytek.vbox.embedded.network.http.entity.response.GetCompetitiveRadioResult;
import com.iflytek.vbox.embedded.network.http.entity.response.GetPlayListResult;
import com.iflytek.vbox.embedded.network.http.entity.response.HimalayaRadioResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistres;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioResInfos;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.player.model.RemoteSong;
import com.solvirio.adapter.RemoteSongAdapter;
import com.solvirio.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 在线电台具体内容界面
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AlarmRinglistActivity extends BaseActivity implements
        OnClickListener, OnRefreshListener<SwipeMenuListView> {

    /**
     * Created in initData and used by all three loaders, so it must exist before loadPage runs.
     */
    private ReqManager reqManager;
    private View headView;
    private LinearLayout headLayout;
    private CustomViewPager headViewPager;
    /**
     * Holds only headView, so the header pager shows a single page.
     */
    private List<View> pageViews = new ArrayList<View>();
    /**
     * Handed to songAdapter in initData; loaders clear or append to this list in place and then
     * call notifyDataSetChanged so the list view redraws.
     */
    private List<RemoteSong> songs = new ArrayList<RemoteSong>();
    private ViewPagerAdapter pagerAdapter;
    private RemoteSongAdapter songAdapter;
    /**
     * Removed and re-added after every successful load so it stays exactly once, below the newest
     * rows.
     */
    private View footView;
    private PullToRefreshListView refreshListView;
    /**
     * True makes the next callback clear songs before adding, false makes it append; it starts
     * true so the first load from onCreate replaces an empty list.
     */
    private boolean fromStart = true;
    private ImageView menuImage;
    private TextView totalNumView;
    private ImageView footLogo;

    private String themeName = "";
    /**
     * 1 loads a playlist, 2 a Himalaya radio, 3 a competitive radio; any other value makes
     * loadPage send no request.
     */
    private int themeType = 0;
    /**
     * Passed as the id argument to every request and returned in the result Intent when the user
     * confirms.
     */
    private String themeFlag = "";
    private Bitmap bitmap = null;
    /**
     * Taken from QueryBase.Total of the latest successful response; if a response has no
     * QueryBase, the previous value is kept and still drives the paging mode.
     */
    private int total = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initData, which attaches the adapter and listener to
        // refreshListView, and initData must run before loadPage, which needs reqManager,
        // themeType and themeFlag.
        super.onCreate(savedInstanceState);
        initViews();
        initData();
        loadPage(0);
    }

    private void initViews() {
        // The layout has to be set before any findViewById call below can find its views.
        setContentView(R.layout.alarm_ring_songlist);
        refreshListView = (PullToRefreshListView) findViewById(R.id.alarm_ringlist_listview);
        headLayout = (LinearLayout) findViewById(R.id.alarm_ringlist_head_layout);
        headViewPager = (CustomViewPager) findViewById(R.id.alarm_ringlist_head_viewpager);
        // Swiping is turned off so the single header page cannot be dragged.
        headViewPager.setPagingEnabled(false);
        headView = getLayoutInflater().inflate(R.layout.radio_info_head_img_layout, null);
        totalNumView = (TextView) findViewById(R.id.alarm_ringlist_total_num);
        menuImage = (ImageView) headView.findViewById(R.id.song_menu_img);
        pageViews.add(headView);
        pagerAdapter = new ViewPagerAdapter(pageViews);
        // The limit equals the page count, here 1, so the header page is never dropped.
        headViewPager.setOffscreenPageLimit(pageViews.size());
        headViewPager.setAdapter(pagerAdapter);
        // Both buttons are routed to onClick, which tells them apart by view id.
        findViewById(R.id.alarm_ringlist_set).setOnClickListener(this);
        findViewById(R.id.alarm_ringlist_title_back).setOnClickListener(this);
    }

    private void initData() {
        // Shown for the first load; each request callback dismisses it.
        showWaitingDialog(0);
        // Reads the theme to show; missing keys fall back to an empty name and flag and type 0,
        // and type 0 makes loadPage request nothing.
        Bundle bundle = getIntent().getExtras(); // 将Intent传过来的值保存在Bundle中
        themeName = bundle.getString("themename", "");
        themeType = bundle.getInt("themetype", 0);
        themeFlag = bundle.getString("themeflag", "");

        // Data setup depends on views created in initViews, such as refreshListView.
        reqManager = new ReqManager();
        songAdapter = new RemoteSongAdapter(this, songs);
        footView = LayoutInflater.from(this).inflate(R.layout.baidu_logo_foot_layout, null);
        footLogo = (ImageView) footView.findViewById(R.id.foot_logo_migu);
        if (!QueryVboxDeviceInfoMgr.getInstance().vboxIsYouth(
                QueryVboxDeviceInfoMgr.getInstance().getPublishver())
                && !QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong(
                QueryVboxDeviceInfoMgr.getInstance().getPublishver())
                && !QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman(
                QueryVboxDeviceInfoMgr.getInstance().getPublishver())
                && !QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty(
                QueryVboxDeviceInfoMgr.getInstance().getPublishver())) {
            footLogo.setVisibility(View.GONE);
        } else {
            footLogo.setVisibility(View.GONE);
        }
        ((SwipeMenuListView) refreshListView.getRefreshableView()).setAdapter(songAdapter);
        refreshListView.setOnRefreshListener(this);
        // The window title becomes the theme name, empty when the extra was missing.
        setTitle(themeName);

    }

    private void onThemeFlag(String icon) {
    }

    @Override
    public void onClick(View v) {
        // Back finishes without calling setResult, so the caller gets Android's default
        // RESULT_CANCELED; set returns RESULT_OK with the theme flag.
        switch (v.getId()) {
            case R.id.alarm_ringlist_title_back:
                finish();
                break;

            case R.id.alarm_ringlist_set:
                Intent intent = new Intent();
                // The caller reads the chosen theme back under the same "themeflag" key used for
                // the incoming extra.
                intent.putExtra("themeflag", themeFlag);
                setResult(RESULT_OK, intent);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // A pull from the top reloads from offset 0 and sets fromStart so the callback clears the
        // list; a pull from the bottom asks for the next page starting at the current size. For
        // example, with 20 items shown the request starts at 20 and the results are appended.
        if (refreshListView.getCurrentMode() == Mode.PULL_FROM_START) {
            fromStart = true;
            showWaitingDialog(0);
            loadPage(0);
        } else if (refreshListView.getCurrentMode() == Mode.PULL_FROM_END) {
            fromStart = false;
            showWaitingDialog(0);
            loadPage(songs.size());
        }
    }

    /**
     * Sends the request for themeType, passing index through as the starting offset of the page.
     */
    private void loadPage(int index) {
        switch (themeType) {
            case 1:
                loadPlaylist(themeFlag, index);
                break;
            case 2:
                loadHimalayaRadio(themeFlag, index);
                break;
            case 3:
                loadCompetitiveRadio(themeFlag, index);
                break;
            default:
                break;
        }
    }

    private void loadHimalayaRadio(String num, int index) {

        // Asks for radio programs of the theme id in descending order, starting at index, with the
        // second argument left empty.
        reqManager.getHimaRadioByNo(num, "", index, ORDERTYPE.DESC,
                new ReqListener<HimalayaRadioResult>() {

                    @Override
                    public void onResult(ResponseEntity<HimalayaRadioResult> responseEntity) {
                        dismissWaitingDialog();
                        // The list is cleared before the response is checked, so a refresh that
                        // returns no usable data leaves the list empty.
                        if (fromStart) {
                            songs.clear();
                        }

                        // Every level of the response is checked because any of them can be null;
                        // if one is missing, only the adapter and refresh indicator are updated.
                        if (responseEntity != null
                                && responseEntity.Result != null
                                && responseEntity.Result.himalayaradioresinfos != null
                                && responseEntity.Result.himalayaradioresinfos.radioress != null) {
                            List<RadioResInfos> mList = responseEntity.Result.himalayaradioresinfos.radioress;
                            // The converted picture address from the response is passed to
                            // onThemeFlag.
                            onThemeFlag(Util.androidPicUrl(responseEntity.Result.himalayaradioresinfos.radiopic));
                            if (responseEntity.QueryBase != null) {
                                total = responseEntity.QueryBase.Total;
                            }
                            // The count text is rebuilt from total on every successful page,
                            // including appended pages.
                            totalNumView.setText(getString(R.string.songlist_count_total, total));
                            if (mList != null) {
                                for (RadioResInfos info : mList) {
                                    // Each radio entry becomes a RemoteSong through the
                                    // two-argument constructor, the same way loadCompetitiveRadio
                                    // converts its entries.
                                    songs.add(new RemoteSong(info, 2));
                                }
                            }
                            ((SwipeMenuListView) refreshListView.getRefreshableView())
                                    .removeFooterView(footView);
                            ((SwipeMenuListView) refreshListView.getRefreshableView())
                                    .addFooterView(footView);
                            songAdapter.notifyDataSetChanged();
                            // Ends the pull animation that onRefresh started; it is called on
                            // every path so the indicator never stays spinning.
                            refreshListView.onRefreshComplete();
                            // Pull-up stays enabled only while items remain: with total 45 and 20
                            // loaded the mode is BOTH, and once all 45 are loaded only pull from
                            // the top is allowed.
                            if (total > songs.size()) {
                                refreshListView.setMode(Mode.BOTH);
                            } else {
                                refreshListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
                            }

                        } else {
                            // The paging mode is left as it was, so a failed pull-up can be
                            // retried.
                            songAdapter.notifyDataSetChanged();
                            refreshListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onFail(ResponseEntity<HimalayaRadioResult> responseEntity) {
                        // Shows the server's description, reading Base.Returndesc from the
                        // response.
                        ToastUtil.toast(responseEntity.Base.Returndesc);
                        songAdapter.notifyDataSetChanged();
                        refreshListView.onRefreshComplete();
                        // Pull-up is switched off after a failure; a pull from the top is needed
                        // to resume paging.
                        refreshListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
                        dismissWaitingDialog();
                    }

                    @Override
                    public void onError(VolleyError arg0) {
                        // Network failures get the generic network error text instead of a server
                        // message.
                        ToastUtil.toast(getString(R.string.request_net_error));
                        songAdapter.notifyDataSetChanged();
                        refreshListView.onRefreshComplete();
                        refreshListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
                        dismissWaitingDialog();
                    }
                });
    }

    /**
     * Works like loadHimalayaRadio, but the items sit one level deeper under
     * playlistress.playlistres and use the one-argument RemoteSong constructor.
     */
    private void loadPlaylist(String num, int index) {
        reqManager.getPlaylistInfoByNo(num, index, new ReqListener<GetPlayListResult>() {

            @Override
            public void onResult(ResponseEntity<GetPlayListResult> responseEntity) {
                dismissWaitingDialog();
                if (fromStart) {
                    songs.clear();
                }
                // playlistress itself is checked here, but its inner list can still be null; the
                // mList check below then skips adding rows.
                if (responseEntity != null && responseEntity.Result != null
                        && responseEntity.Result.playlistinfo != null
                        && responseEntity.Result.playlistinfo.playlistress != null) {
                    List<Playlistres> mList = responseEntity.Result.playlistinfo.playlistress.playlistres;
                    onThemeFlag(Util.androidPicUrl(responseEntity.Result.playlistinfo.playlistpics));
                    if (responseEntity.QueryBase != null) {
                        total = responseEntity.QueryBase.Total;
                    }
                    totalNumView.setText(getString(R.string.songlist_count_total, total));
                    if (mList != null) {
                        for (Playlistres info : mList) {
                            // Playlist entries use the one-argument constructor, unlike the radio
                            // loaders.
                            songs.add(new RemoteSong(info));
                        }
                    }
                    ((SwipeMenuListView) refreshListView.getRefreshableView())
                            .removeFooterView(footView);
                    ((SwipeMenuListView) refreshListView.getRefreshableView())
                            .addFooterView(footView);
                    songAdapter.notifyDataSetChanged();
                    refreshListView.onRefreshComplete();
                    if (total > songs.size()) {
                        refreshListView.setMode(Mode.BOTH);
                    } else {
                        refreshListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
                    }

                } else {
                    songAdapter.notifyDataSetChanged();
                    refreshListView.onRefreshComplete();
                }

            }

            @Override
            public void onFail(ResponseEntity<GetPlayListResult> responseEntity) {
                // Same failure handling as the radio loader: server description, indicator
                // stopped, pull-up disabled.
                ToastUtil.toast(responseEntity.Base.Returndesc);
                songAdapter.notifyDataSetChanged();
                refreshListView.onRefreshComplete();
                refreshListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
                dismissWaitingDialog();

            }

            @Override
            public void onError(VolleyError arg0) {
                ToastUtil.toast(getString(R.string.request_net_error));
                songAdapter.notifyDataSetChanged();
                refreshListView.onRefreshComplete();
                refreshListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
                dismissWaitingDialog();

            }
        });

    }

    private void loadCompetitiveRadio(String num, int index) {
        // Only the theme id is filled in; the other four parameters are empty strings.
        GetCompetitiveRadioParam param = new GetCompetitiveRadioParam(num, "", "", "", "");
        // The response carries the same himalayaradioresinfos structure as loadHimalayaRadio, so
        // the callback mirrors that one step for step.
        reqManager.getCompetitiveRadio(param, index,
                new ReqListener<GetCompetitiveRadioResult>() {

                    @Override
                    public void onResult(
                            ResponseEntity<GetCompetitiveRadioResult> responseEntity) {
                        dismissWaitingDialog();
                        if (fromStart) {
                            songs.clear();
                        }

                        if (responseEntity != null
                                && responseEntity.Result != null
                                && responseEntity.Result.himalayaradioresinfos != null
                                && responseEntity.Result.himalayaradioresinfos.radioress != null) {
                            List<RadioResInfos> mList = responseEntity.Result.himalayaradioresinfos.radioress;
                            onThemeFlag(Util.androidPicUrl(responseEntity.Result.himalayaradioresinfos.radiopic));
                            if (responseEntity.QueryBase != null) {
                                total = responseEntity.QueryBase.Total;
                            }
                            totalNumView.setText(getString(R.string.songlist_count_total, total));
                            if (mList != null) {
                                for (RadioResInfos info : mList) {
                                    songs.add(new RemoteSong(info, 2));
                                }
                            }
                            ((SwipeMenuListView) refreshListView.getRefreshableView())
                                    .removeFooterView(footView);
                            ((SwipeMenuListView) refreshListView.getRefreshableView())
                                    .addFooterView(footView);
                            songAdapter.notifyDataSetChanged();
                            refreshListView.onRefreshComplete();
                            if (total > songs.size()) {
                                refreshListView.setMode(Mode.BOTH);
                            } else {
                                refreshListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
                            }

                        } else {
                            songAdapter.notifyDataSetChanged();
                            refreshListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onFail(ResponseEntity<GetCompetitiveRadioResult> responseEntity) {
                        ToastUtil.toast(responseEntity.Base.Returndesc);
                        songAdapter.notifyDataSetChanged();
                        refreshListView.onRefreshComplete();
                        refreshListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
                        dismissWaitingDialog();
                    }

                    @Override
                    public void onError(VolleyError arg0) {
                        ToastUtil.toast(getString(R.string.request_net_error));
                        songAdapter.notifyDataSetChanged();
                        refreshListView.onRefreshComplete();
                        refreshListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
                        dismissWaitingDialog();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with FlowerCollector.onPause so the collector sees when this screen is visible.
        FlowerCollector.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the bitmap's pixel memory if one is held, then clears the field so it cannot be
        // used after recycling.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        System.gc();
    }

}
