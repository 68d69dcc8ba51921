/*
 * Shows one remote song list, fetched page by page by its list number, with an in-list header bar
 * and a floating copy of the same bar, and lets the user play one song, play all, collect the list
 * or open bulk editing. onCreate reads the number from the intent, inflates both bars, wires
 * listeners and requests the first page at offset 0. Each later page is requested from an end
 * pull, using the count already loaded as the offset. playlistInfoListener appends rows to
 * playlistItems, which the adapter shares, and updates the count, type, collection state, title
 * and cover. Plays go either to the Bluetooth headset player or, after connection and state
 * checks, as cloud commands through CloudCmdManager.
 */
package com.solvirio.android.songlist;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.image.FrescoHelper;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.android.view.SongMenuPopWindow;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.GetPlayListResult;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistinfo;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistres;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.player.ExoCachePlayerController;
import com.iflytek.vbox.embedded.player.model.RemoteSong;
import com.iflytek.vbox.embedded.player.model.SongEntity;
import com.iflytek.vbox.embedded.player.model.SongListEntity;
import com.iflytek.vbox.embedded.player.songlist.RemotePlayList;
import com.solvirio.android.R;
import com.solvirio.android.SonglistBulkActivity;
import com.solvirio.android.data.StatsReporter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as its own row-click, refresh and row-menu listener, and handles the two bar buttons in
 * the onClick override.
 */
public class PushSongListActivity extends BaseSongListActivity
                                 implements  AdapterView.OnItemClickListener,
                                             PullToRefreshBase.OnRefreshListener<SwipeMenuListView>,
                                             SongListAdapter.SongListShowWindowListener{

    // flags
    private boolean isCollected = false;
    /**
     * Stays true until a response carries a nonblank picture, so when no picture ever arrives
     * every page re-applies the returned name and retries the cover.
     */
    private boolean isFirstLoad = true;

    // network
    private ReqManager reqManager;

    // data
    private String songListNo = "";
    /**
     * Empty until a response supplies playlistname. It is then sent with play commands, the bulk
     * editor extras and collection stats.
     */
    private String songListName = "";
    /**
     * Set from every response that has playlistinfo, including empty ones, and passed to both play
     * paths and the bulk editor.
     */
    private String songListType = "";
    private String songListPicUrl = "";
    /**
     * The adapter is built on this same instance in initList, so rows are only added in place and
     * the adapter is then notified.
     */
    private List<Playlistres> playlistItems = new ArrayList<>(); // 歌单中的单曲
    /**
     * Rebuilt from playlistItems on each openBulkEditor call.
     */
    private List<SongEntity> bulkSongList = new ArrayList<>();
    /**
     * Stays 0 when no response has QueryBase. Then totalCount <= size always holds, and the first
     * page already disables further paging.
     */
    private int totalCount = 0;

    // view
    private PushSongListAdapter songListAdapter;
    private SongMenuPopWindow songMenuPopWindow;
    // header
    private View headerView;
    /**
     * The header and top bars come from the same layout, so their buttons share ids and onClick
     * handles either copy alike.
     */
    private TextView headerPlayAllText;
    private TextView headerSongCountText;
    private TextView headerManageText;
    // top
    private View topView;
    private TextView topPlayAllText;
    private TextView topSongCountText;
    private TextView topManageText;

    /// callback

    // query songlist info by songlist no
    private ReqManager.ReqListener<GetPlayListResult> playlistInfoListener = new ReqManager.ReqListener<GetPlayListResult>(){
        @Override
        public void onResult(ResponseEntity<GetPlayListResult> entity) {
            // The no-network flag is cleared and the buttons are re-enabled before the body is
            // checked, so an empty response also re-enables them.
            songListAdapter.setNoWifi(false);
            setButtonsEnabled(true);
            dismissWaitingDialog();
            // Only the chain down to playlistress is checked. The inner playlistres list can still
            // be null and is guarded below.
            if (entity != null && entity.Result != null && entity.Result.playlistinfo != null && entity.Result.playlistinfo.playlistress != null) { // 返回歌曲数据
                List<Playlistres> listressList = entity.Result.playlistinfo.playlistress.playlistres;
                songListType = entity.Result.playlistinfo.playlisttype;
                // 歌曲总数
                if (entity.QueryBase != null) {
                    // Taken again from every page, so the latest response's total decides when
                    // paging stops.
                    totalCount = entity.QueryBase.Total;
                    headerSongCountText.setText(getString(R.string.songlist_count_total, totalCount));
                    topSongCountText.setText(getString(R.string.songlist_count_total, totalCount));
                }

                // 是否收藏
                if ("1".equalsIgnoreCase(entity.Result.playlistinfo.iscollect)) { //是否收藏，1已收藏
                    isCollected = true;
                    setRightIcon(R.drawable.player_like_click);
                    setRightDescription("\u53d6\u6d88\u6536\u85cf");
                } else {
                    isCollected = false;
                    setRightIcon(R.drawable.player_unlike_click);
                    setRightDescription("\u6b4c\u5355\u6536\u85cf");
                }

                // data list
                if (listressList != null) {
                    // Appended and never cleared, because the next page request uses the current
                    // size as its offset.
                    playlistItems.addAll(listressList);
                }

                // 没有歌单图片时，用返回的歌单信息加载封面和歌单名
                if (!StringUtil.isNotBlank(songListPicUrl) && isFirstLoad) {
                    Playlistinfo info = entity.Result.playlistinfo;
                    if (StringUtil.isNotBlank(info.playlistpics)) {
                        isFirstLoad = false;
                        // The picture is converted through Util.androidPicUrl before use, and its
                        // being set ends the first-load fallback.
                        songListPicUrl = Util.androidPicUrl(info.playlistpics);
                    }
                    if (StringUtil.isNotBlank(info.playlistname)) {
                        songListName = info.playlistname;
                        setTitleText(songListName);
                    }
                    loadCoverImage();
                }

                songListAdapter.notifyDataSetChanged();
                listView.onRefreshComplete();
                // Example: if Total is 45 and 45 rows are loaded, the end pull is turned off; with
                // 40 loaded it stays on for another page.
                if (totalCount <= playlistItems.size()) {
                    listView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            } else { // 返回数据为空
                // The playlist type is also taken from an empty response.
                if (entity != null && entity.Result != null && entity.Result.playlistinfo != null) {
                    songListType = entity.Result.playlistinfo.playlisttype;
                }
                // An empty or malformed response keeps the rows already loaded from earlier
                // pages.
                songListAdapter.notifyDataSetChanged();
                listView.onRefreshComplete();
            }
        }

        @Override
        public void onFail(ResponseEntity<GetPlayListResult> entity) {
            // A failure leaves the loaded rows in place and re-enables the buttons, unlike
            // onError.
            ToastUtil.toast(entity.Base.Returndesc);
            songListAdapter.setNoWifi(false);
            setButtonsEnabled(true);
            songListAdapter.notifyDataSetChanged();
            listView.onRefreshComplete();
            dismissWaitingDialog();
        }

        @Override
        public void onError(VolleyError error) {
            // Buttons are disabled only when nothing has loaded, so rows from earlier pages can
            // still be played or managed after a later page fails.
            songListAdapter.setNoWifi(true);
            if (playlistItems.isEmpty()) {
                setButtonsEnabled(false);
            }
            ToastUtil.toast(getString(R.string.request_net_error));
            songListAdapter.notifyDataSetChanged();
            listView.onRefreshComplete();
            dismissWaitingDialog();
        }
    };

    /**
     * transitionDir is added as intent flags as it is; the list number travels under the
     * "song_list_no" extra read in readExtras.
     */
    public static void launch(Context context, String songListNo, int transitionDir) {
        Intent intent = new Intent(context, PushSongListActivity.class);
        intent.putExtra("song_list_no", songListNo);
        intent.addFlags(transitionDir);
        context.startActivity(intent);
    }

    /// life cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // readExtras must run before initList, which requests data with songListNo. bindViews must
        // run before the other steps, which use the views it finds.
        super.onCreate(savedInstanceState);

        readExtras();
        bindViews();
        bindListeners();
        initList();
    }

    /// initial stage
    private void readExtras() {
        // get localSongList No
        songListNo = getIntent().getStringExtra("song_list_no");
    }

    private void bindViews() {
        // Default "not collected" look until the first response reports iscollect.
        setRightIcon(R.drawable.player_unlike_click);
        setRightDescription("\u6b4c\u5355\u6536\u85cf");

        // top view, or called floating view
        viewStub.setLayoutResource(R.layout.header_network_song_list_activity);
        viewStub.inflate();
        topView = findViewById(R.id.top_view);
        topPlayAllText = (TextView)topView.findViewById(R.id.tv_play_all);
        topSongCountText = (TextView)topView.findViewById(R.id.tv_song_number);
        topManageText = (TextView)topView.findViewById(R.id.tv_manage);
        topView.setVisibility(View.GONE);

        // header view
        headerView = getLayoutInflater().inflate(R.layout.header_network_song_list_activity, null);
        headerPlayAllText = (TextView)headerView.findViewById(R.id.tv_play_all);
        headerSongCountText = (TextView)headerView.findViewById(R.id.tv_song_number);
        headerManageText = (TextView)headerView.findViewById(R.id.tv_manage);
        ((SwipeMenuListView)listView.getRefreshableView()).addHeaderView(headerView);

        songMenuPopWindow = new SongMenuPopWindow(this);
    }

    /**
     * Only play-all and manage are toggled, on both bar copies together.
     */
    private void setButtonsEnabled(boolean enable) {
        topPlayAllText.setEnabled(enable);
        headerPlayAllText.setEnabled(enable);
        topManageText.setEnabled(enable);
        headerManageText.setEnabled(enable);
    }

    /**
     * 设置点击、刷新和滚动监听
     */
    private void bindListeners() {
        // All four buttons route to this activity's onClick, which tells them apart by id.
        topPlayAllText.setOnClickListener(this);
        topManageText.setOnClickListener(this);
        headerPlayAllText.setOnClickListener(this);
        headerManageText.setOnClickListener(this);

        listView.setOnRefreshListener(this);
        ((SwipeMenuListView)listView.getRefreshableView()).setOnItemClickListener(this);
        ((SwipeMenuListView)listView.getRefreshableView()).setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Example: scrolling until item 2 is the first visible one shows the floating bar;
                // scrolling back to item 1 hides it. Items 0 and 3 onward leave it as it is.
                if (firstVisibleItem == 1 && topView.getVisibility() == View.VISIBLE) {
                    topView.setVisibility(View.GONE);
                } else if (firstVisibleItem == 2 && topView.getVisibility() == View.GONE) {
                    topView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initList() {
        // The dialog is dismissed by each branch of playlistInfoListener.
        showWaitingDialog(0);
        reqManager = new ReqManager();
        songListAdapter = new PushSongListAdapter(this, playlistItems);
        songListAdapter.setShowWindowListener(this);
        ((SwipeMenuListView)listView.getRefreshableView()).setAdapter(songListAdapter);
        // Listeners are set again here after bindListeners; setting the same listener twice
        // replaces it and has no other effect.
        listView.setOnRefreshListener(this);
        ((SwipeMenuListView)listView.getRefreshableView()).setOnItemClickListener(this);

        // Offset 0 fetches the first page; later pages come from onRefresh.
        reqManager.getPlaylistInfoByNo(songListNo, 0, playlistInfoListener);
    }

    /**
     * 加载歌单封面图
     */
    private void loadCoverImage() {
        // A blank URL leaves the existing background image unchanged.
        if (!StringUtil.isBlank(songListPicUrl)) {
            FrescoHelper.disPlayNormalImg(backgroundImage, Uri.parse(songListPicUrl));
        }
    }

    // listener
    @Override
    public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // Only a pull from the end loads more; any other refresh mode sends no request.
        if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            showWaitingDialog(0);
            // Example: with 20 rows loaded the next request starts at offset 20, and its rows are
            // appended after them.
            reqManager.getPlaylistInfoByNo(songListNo, playlistItems.size(), playlistInfoListener);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> view, View arg1, int position, long arg3) {
        // Example: adapter position 3 maps to playlistItems index 0.
        int posi = position - 3; // 减去列表头部的偏移Item数
        // Taps on header positions or beyond the loaded rows give an index outside this range and
        // are ignored.
        if (posi < playlistItems.size() && posi >= 0) {
            //蓝牙耳机连接的时候
            if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
                // The count passed is the loaded size capped at 20, the same cap as the loop
                // below.
                RemotePlayList remotePlayList = new RemotePlayList(songListNo, songListName, 1, totalCount,
                        (playlistItems.size() > 20) ? 20 : playlistItems.size(), songListType);
                remotePlayList.start = "" + posi;

                // Collects up to 20 songs from the tapped one, wrapping to index 0 and stopping
                // when it returns to the start. Example: with 5 rows and posi 3 it adds 3, 4, 0,
                // 1, 2. With 30 rows and posi 25 it adds 25 to 29, then 0 to 14.
                int length = 20;
                int pos = posi;
                for (int i = 0; i < length; i++) {
                    remotePlayList.add(new RemoteSong(playlistItems.get(pos)));
                    pos++;
                    if (playlistItems.size() == pos) {
                        pos = 0;
                    }
                    if (pos == posi) {
                        break;
                    }
                }

                // A selected but unlinked headset only shows a tip. The return below keeps the
                // cloud path from running in either case.
                if (BlueConnectController.getInstance().mIsLinkBlueHeadset) {
                    ExoCachePlayerController.getInstance();
                    ExoCachePlayerController.mType = 0;
                    ExoCachePlayerController.getInstance().sendMessage(remotePlayList);
                } else {
                    ToastUtil.toast(getString(R.string.blueheadset_tip));
                }
                return;
            }

            //手机网络
            if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
                ToastUtil.toast(getString(R.string.phone_net_unlinked));
                return;
            }

            //小安连接
            if (!CloudCmdManager.getInstance().isDesConnected()) {
                ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
                return;
            }

            //小安睡眠
            if (CloudCmdManager.getInstance().mVboxIsSleep) {
                ToastUtil.toast(getString(R.string.vbox_offline_sleep));
                return;
            }

            //小安调频模式
            if (CloudCmdManager.getInstance().isPopMode()) {
                ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
                return;
            }

            //小安通话中
            if (CloudCmdManager.getInstance().isConversation()) {
                ToastUtil.toast(getString(R.string.vbox_is_call));
                return;
            }

            // Builds the same wrapped window of up to 20 songs as the headset branch, this time
            // for the cloud command.
            RemotePlayList remotePlayList = new RemotePlayList(songListNo, songListName, 1, totalCount,
                    (playlistItems.size() > 20) ? 20 : playlistItems.size(), songListType);
            remotePlayList.start = "" + posi;

            int length = 20;
            int pos = posi;
            for (int i = 0; i < length; i++) {
                remotePlayList.add(new RemoteSong(playlistItems.get(pos)));
                pos++;
                if (playlistItems.size() == pos) {
                    pos = 0;
                }
                if (pos == posi) {
                    break;
                }
            }
            CloudCmdManager.getInstance().sendPlayListCmd(remotePlayList, 1, this);
            ToastUtil.toast(getString(R.string.vbox_will_play));
        }
    }

    /**
     * 请求收藏/取消收藏歌单
     */
    @Override
    protected void onRightClick() {
        // Toggles: a collected list sends opType "2" and an uncollected one sends "1". Nothing is
        // sent while songListNo is empty.
        if (!StringUtil.isEmpty(songListNo)) {
            if (isCollected) {
                collectSongList(songListNo, "2");
            } else {
                collectSongList(songListNo, "1");
            }
        }
    }

    /**
     * 请求收藏/取消收藏
     * @param localSongListNo localSongList no
     * @param opType 操作类型 1、收藏 2、取消收藏
     */
    private void collectSongList(final String localSongListNo, final String opType) {
        showWaitingDialog(0);
        reqManager.collectPlayList(localSongListNo, opType, new ReqManager.ReqListener<NullResult>() {
            @Override
            public void onResult(ResponseEntity<NullResult> entity) {
                dismissWaitingDialog();
                // State and icon change only when the return code is "000000"; any other code
                // shows Returndesc and keeps the current state.
                if ("000000".equalsIgnoreCase(entity.Base.Returncode)) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    // These stats parameters are reported only after a successful change, together
                    // with the optype set below.
                    params.put("resourceName", songListName);
                    params.put("resourceNo", songListNo);
                    params.put("resourceType", "3");

                    if ("1".equalsIgnoreCase(opType)) {
                        ToastUtil.toast(R.string.collect_song_success);
                        isCollected = true;
                        setRightIcon(R.drawable.player_like_click);
                        params.put("optype", "1");
                        setRightDescription("\u53d6\u6d88\u6536\u85cf");
                    } else if ("2".equalsIgnoreCase(opType)) {
                        ToastUtil.toast(R.string.cancel_song_collect);
                        isCollected = false;
                        setRightIcon(R.drawable.player_unlike_click);
                        params.put("optype", "2");
                        setRightDescription("\u6b4c\u5355\u6536\u85cf");
                    }
                    // 记录收藏的操作记录
                    StatsReporter.getInstance().reportCollectionResource(params, PushSongListActivity.this);
                } else {
                    ToastUtil.toast(entity.Base.Returndesc);
                }
            }

            @Override
            public void onFail(ResponseEntity<NullResult> entity) {
                dismissWaitingDialog();
                ToastUtil.toast(entity.Base.Returndesc);
            }

            @Override
            public void onError(VolleyError error) {
                // A network error leaves isCollected and the icon unchanged.
                ToastUtil.toast(getString(R.string.request_net_error));
                dismissWaitingDialog();
            }
        });
    }

    /// view click
    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; ids not matched in this switch are ignored
        // here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_play_all:
                playAll();
                break;
            case R.id.tv_manage:
                openBulkEditor();
                break;
        }
    }

    /// action

    private void playAll() {
        // The headset gets every loaded row starting at 0. The cloud path sends only the list's
        // identity and totalCount, not the loaded rows.
        if (!playlistItems.isEmpty()) {
            // 蓝牙耳机连接的时候，蓝牙耳机播放
            if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
                List<RemoteSong> dataList = new ArrayList<RemoteSong>();
                for (int i = 0; i < playlistItems.size(); i++) {
                    dataList.add(new RemoteSong(playlistItems.get(i)));
                }
                if (BlueConnectController.getInstance().mIsLinkBlueHeadset) {
                    ExoCachePlayerController.getInstance();
                    ExoCachePlayerController.mType = 0;
                    ExoCachePlayerController.getInstance().sendMessage(dataList, 0, 1);
                } else {
                    ToastUtil.toast(getString(R.string.blueheadset_tip));
                }
            } else if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
                // 手机网络发生变化需求判断
                ToastUtil.toast(getString(R.string.phone_net_unlinked));
            } else if (!CloudCmdManager.getInstance().isDesConnected()) {
                // vbox断开连接
                ToastUtil.toast(getResources().getString(R.string.vbox_offline_forbiden));
            } else if (CloudCmdManager.getInstance().mVboxIsSleep) {
                // 小安睡眠
                ToastUtil.toast(getString(R.string.vbox_offline_sleep));
            } else if (CloudCmdManager.getInstance().isPopMode()) {
                // 小安调频模式
                ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
            } else if (CloudCmdManager.getInstance().isConversation()) {
                // 小安通话中，禁止操作
                ToastUtil.toast(getString(R.string.vbox_is_call));
            } else {
                SongListEntity songlist = new SongListEntity(songListNo, songListName, 1, totalCount, songListType);
                CloudCmdManager.getInstance().sendPlayAllListCmd(songlist, this);
                ToastUtil.toast(getString(R.string.vbox_will_play));
            }
        } else {
            ToastUtil.toast(getResources().getString(R.string.songlist_is_empty));
        }
    }

    private void openBulkEditor() {
        // Cleared first so repeated opens do not duplicate songs.
        bulkSongList.clear();
        for (Playlistres entity : playlistItems) {
            bulkSongList.add(new RemoteSong(entity));
        }

        Intent intent = new Intent(this, SonglistBulkActivity.class);
        Bundle bundle = new Bundle();
        // The cast holds because bulkSongList is an ArrayList.
        bundle.putSerializable("songlist_bulk_list", (Serializable)bulkSongList);
        bundle.putString("songlist_title", songListName);
        bundle.putString("songlist_No", songListNo);
        bundle.putString("songlist_type", songListType);
        intent.putExtras(bundle);

        startActivity(intent);
    }

    @Override
    public void onShowWindowClick(int position) {
        // The position here indexes playlistItems directly, with no header offset subtracted as in
        // onItemClick.
        songMenuPopWindow.showPopUpWindow(rootView, playlistItems.get(position));
    }
}
