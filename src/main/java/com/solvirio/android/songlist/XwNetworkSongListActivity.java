/*
 * Shows one network playlist page by page and lets the user play it on a connected device, collect
 * or uncollect it, and open it for bulk editing. The launch extras fill the fields, then initData
 * sends the first page request, and playListListener appends each page to playlistSongs, the same
 * list the adapter draws from. Scrolling near the end or pulling from the end calls onRefresh,
 * which asks for more songs using the loaded count as the offset. isLoading and the DISABLED list
 * mode stop that paging. Play actions first check the network, then the CloudCmdManager state, and
 * only then send a command.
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
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.view.SongMenuPopWindow;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.ColumnresinfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.GetPlayListResult;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistres;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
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
 * The list and its header rows report clicks here, and SongListAdapter reports its menu taps here.
 * The base class supplies listView, viewStub, rootView, backgroundImage and the title bar helpers.
 */
public class XwNetworkSongListActivity extends BaseSongListActivity
        implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<SwipeMenuListView>,
                SongListAdapter.SongListShowWindowListener {
    /**
     * Comes from the launch extras, but playListListener can overwrite it with the playlist type
     * from the server, and later page queries use the new value.
     */
    private String songListType; // 歌单用途
    private String songListNo; // 歌单编号
    private String songListTitle; // 标题
    private String songListImage; // 标题图
    /**
     * Goes to the device play commands, and bulk edit receives it under the key "songlist_type".
     */
    private String songListInterface; // 歌单来源
    /**
     * A floating copy of the list header, shown only while the real header has scrolled off the
     * top.
     */
    private View topView;
    private View headerView;
    private TextView tvPlayAll;
    private TextView headerPlayAll;
    private TextView tvSongNumber;
    private TextView headerSongNumber;
    private TextView tvManage;
    private TextView headerManage;
    /**
     * The adapter gets this same list instance, so pages added here appear after
     * notifyDataSetChanged. Entries are only ever appended, never replaced.
     */
    private List<Playlistres> playlistSongs = new ArrayList<Playlistres>();
    /**
     * Rebuilt on each bulk edit tap, so it is only a snapshot for that launch.
     */
    private List<SongEntity> bulkSongs = new ArrayList<SongEntity>();

    private SongListAdapter songListAdapter;
    private SongMenuPopWindow songMenuPopWindow;

    private ReqManager reqManager;

    /**
     * The server's total song count, kept from the last response that had a QueryBase. Paging
     * stops once the loaded count reaches it.
     */
    private int totalCount = 0;
    /**
     * Mirrors the server's iscollect flag and decides whether the right button collects ("1") or
     * cancels ("2").
     */
    private boolean isCollected = false;
    /**
     * Set only by onRefresh and cleared by every playListListener callback, so only one page
     * request is in flight at a time.
     */
    private boolean isLoading = false;

    /**
     * Opens this screen for one network playlist; the extra keys here must match those read in
     * readExtras.
     */
    public static void start(Context context, String songListName, String songListNo, String playListType,
            String songListImage, String songListInterface) {
        Intent intent = new Intent(context, XwNetworkSongListActivity.class);
        intent.putExtra("song_list_title", songListName);
        intent.putExtra("song_list_no", songListNo);
        intent.putExtra("song_list_type", playListType);
        intent.putExtra("song_list_image", songListImage);
        intent.putExtra("song_list_interface", songListInterface);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readExtras();
        // bindListeners needs the views created here, and initData must run last because its
        // request callbacks write to those views.
        bindViews();
        bindListeners();
        initData();
    }

    /**
     * Reads the launch extras; it runs first so the fields are set before
     * the views and data use them.
     */
    private void readExtras() {
        Intent intent = getIntent();
        songListTitle = intent.getStringExtra("song_list_title");
        songListNo = intent.getStringExtra("song_list_no");
        songListType = intent.getStringExtra("song_list_type");
        songListImage = intent.getStringExtra("song_list_image");
        songListInterface = intent.getStringExtra("song_list_interface");
    }

    private void bindViews() {
        // Starts in the uncollected state, and the first page response corrects it.
        setRightIcon(R.drawable.player_unlike_click);
        setRightDescription("歌单收藏");

        // 添加头部布局
        viewStub.setLayoutResource(R.layout.header_network_song_list_activity);
        viewStub.inflate();
        topView = findViewById(R.id.top_view);
        tvPlayAll = (TextView) topView.findViewById(R.id.tv_play_all);
        tvSongNumber = (TextView) topView.findViewById(R.id.tv_song_number);
        tvManage = (TextView) topView.findViewById(R.id.tv_manage);
        // Hidden at first because the list header is visible when the screen opens.
        topView.setVisibility(View.GONE);

        // 添加列表头部
        headerView = getLayoutInflater().inflate(R.layout.header_network_song_list_activity, null);
        headerPlayAll = (TextView) headerView.findViewById(R.id.tv_play_all);
        headerSongNumber = (TextView) headerView.findViewById(R.id.tv_song_number);
        headerManage = (TextView) headerView.findViewById(R.id.tv_manage);
        ((SwipeMenuListView) listView.getRefreshableView()).addHeaderView(headerView);
        listView.setOnRefreshListener(this);
        ((SwipeMenuListView) listView.getRefreshableView()).setOnItemClickListener(this);

        songMenuPopWindow = new SongMenuPopWindow(this); // 菜单弹窗

        hideFootLogos();
    }

    /**
     * Changes both copies together so the floating bar and the list header always agree.
     */
    private void setHeaderEnabled(boolean enabled) {
        tvPlayAll.setEnabled(enabled);
        headerPlayAll.setEnabled(enabled);
        tvManage.setEnabled(enabled);
        headerManage.setEnabled(enabled);
    }

    private void bindListeners() {
        tvPlayAll.setOnClickListener(this);
        tvManage.setOnClickListener(this);
        headerPlayAll.setOnClickListener(this);
        headerManage.setOnClickListener(this);
        ((SwipeMenuListView) listView.getRefreshableView()).setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checks only when scrolling comes to rest, so a fling asks for at most one page.
                // onRefresh still rejects the call if a load is running or paging is disabled.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    int index = ((SwipeMenuListView) listView.getRefreshableView()).getLastVisiblePosition();
                    // The last visible position is compared with the loaded count minus 3. For
                    // example, with 20 songs loaded, a last visible position of 17 or more
                    // requests the next page.
                    if (index >= (playlistSongs.size() - 3)) { // 本地已做预加载
                        onRefresh(listView);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The floating copy appears once the first visible row reaches 2 and disappears
                // when it goes back to 1. Each visibility check makes sure the switch happens only
                // once per crossing.
                if (firstVisibleItem == 1 && topView.getVisibility() == View.VISIBLE) {
                    topView.setVisibility(View.GONE);
                } else if (firstVisibleItem == 2 && topView.getVisibility() == View.GONE) {
                    topView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initData() {
        loadHeaderImage();
        setTitleText(songListTitle);

        songListAdapter = new SongListAdapter(this, playlistSongs);
        songListAdapter.setShowWindowListener(this);
        ((SwipeMenuListView) listView.getRefreshableView()).setAdapter(songListAdapter);

        reqManager = new ReqManager();

        // The songs are requested only when the preferences hold a non-blank mapping id. Otherwise
        // a toast is shown, no request is sent and the list stays empty.
        if (StringUtil.isNotBlank(ApplicationPrefsManager.getInstance().getXwMappId())) {
            showWaitingDialog(0);
            // The first page always starts at offset 0. This call does not set isLoading.
            reqManager.qryXwSongs(songListType, "2", songListNo, 0, playListListener);
        } else {
            ToastUtil.toast(getString(R.string.xw_no_vip_tip));
        }
    }

    private void loadHeaderImage() {
        // With no image URL, the background image stays unchanged.
        if (!StringUtil.isBlank(songListImage)) {
            FrescoHelper.disPlayNormalImg(backgroundImage, Uri.parse(songListImage));
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first. The ids below match both header copies.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_play_all:
                playAll();
                break;
            case R.id.tv_manage:
                openBulkEdit();
                break;
            default:
                break;
        }
    }

    private void playAll() {
        // Returns early so that no play command is built for an empty playlist.
        if (playlistSongs.isEmpty()) {
            ToastUtil.toast(getResources().getString(R.string.songlist_is_empty));
            return;
        }

        if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
            ToastUtil.toast(getString(R.string.phone_net_unlinked));
        } else if (CloudCmdManager.getInstance().isDesConnected()) {// 已连接VBOX
            if (CloudCmdManager.getInstance().mVboxIsSleep) {// 判断VBOX是否唤醒
                ToastUtil.toast(getString(R.string.vbox_offline_sleep));
                return;
            }
            if (CloudCmdManager.getInstance().isPopMode()) {// 判断VBOX是否在专心学习模式
                ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
                return;
            }
            if (CloudCmdManager.getInstance().isConversation()) {// 判断VBOX是否在通话中
                ToastUtil.toast(getString(R.string.vbox_is_call));
                return;
            }

            // 生成歌单实体类
            SongListEntity playList = new SongListEntity(songListNo, songListTitle, 1, totalCount, songListInterface,
                    songListNo, songListType);

            // Sends the whole playlist as a reference plus totalCount, not the loaded songs, so
            // songs not yet paged in are included.
            CloudCmdManager.getInstance().sendPlayAllListCmd(playList, this);
            ToastUtil.toast(getString(R.string.vbox_will_play));
        } else {
            ToastUtil.toast(getResources().getString(R.string.vbox_offline_forbiden));
        }
    }

    private void openBulkEdit() {
        // Clearing first stops repeated taps from adding the songs twice.
        bulkSongs.clear();
        for (Playlistres res : playlistSongs) {
            bulkSongs.add(new RemoteSong(res));
        }

        Intent intent = new Intent(this, SonglistBulkActivity.class);
        Bundle bundle = new Bundle();
        // The list is passed as Serializable. It holds the RemoteSong wrappers, not the raw
        // Playlistres entries.
        bundle.putSerializable("songlist_bulk_list", (Serializable) bulkSongs);
        bundle.putString("songlist_title", songListTitle);
        bundle.putString("songlist_No", songListNo);
        bundle.putString("songlist_type", songListInterface);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onShowWindowClick(int position) {
        // Here the position indexes playlistSongs directly, with no header offset. The menu opens
        // if the VIP preference is "1" or the song's isoffline is not "1". Otherwise an
        // out-of-stock toast shows for 1000 ms.
        if (StringUtil.equalsIgnoreCase("1", ApplicationPrefsManager.getInstance().getQQVip())
                || !"1".equals(playlistSongs.get(position).isoffline)) {
            songMenuPopWindow.showPopUpWindow(rootView, playlistSongs.get(position));
        } else {
            ToastUtil.toast(R.drawable.toast_out_of_stock, XwNetworkSongListActivity.this.getString(R.string.out_of_stock), 1000);
        }
    }

    @Override
    protected void onRightClick() {
        // Does nothing when there is no playlist number. Otherwise it toggles: a collected list
        // sends "2" to cancel and an uncollected one sends "1".
        if (!StringUtil.isEmpty(songListNo)) {
            if (isCollected) {
                collectPlayList(songListNo, "2");
            } else {
                collectPlayList(songListNo, "1");
            }
        }
    }

    private void collectPlayList(String id, final String collectType) {
        showWaitingDialog(0);
        // The waiting dialog shown just before is dismissed in all three callbacks.
        reqManager.collectPlayList(id, collectType, new ReqManager.ReqListener<NullResult>() {
            @Override
            public void onResult(ResponseEntity<NullResult> response) {
                dismissWaitingDialog();
                // Only the return code "000000" counts as success. Any other code shows the
                // server's description and leaves isCollected and the button unchanged.
                if ("000000".equalsIgnoreCase(response.Base.Returncode)) {
                    // The stats map gets its optype from collectType, so the report records
                    // whether this was a collect or a cancel.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("resourceName", songListTitle);
                    map.put("resourceNo", songListNo);
                    map.put("resourceType", "3");
                    if ("1".equalsIgnoreCase(collectType)) {
                        ToastUtil.toast(R.string.collect_song_success);
                        isCollected = true;
                        setRightIcon(R.drawable.player_like_click);

                        map.put("optype", "1");
                        setRightDescription("取消收藏");
                    } else if ("2".equalsIgnoreCase(collectType)) {
                        ToastUtil.toast(R.string.cancel_song_collect);
                        isCollected = false;
                        setRightIcon(R.drawable.player_unlike_click);

                        map.put("optype", "2");
                        setRightDescription("歌单收藏");
                    }

                    // The report is sent for every successful response.
                    StatsReporter.getInstance().reportCollectionResource(map, XwNetworkSongListActivity.this);
                } else {
                    ToastUtil.toast(response.Base.Returndesc);
                }
            }

            @Override
            public void onFail(ResponseEntity<NullResult> response) {
                dismissWaitingDialog();
                ToastUtil.toast(response.Base.Returndesc);
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtil.toast(getString(R.string.request_net_error));
                dismissWaitingDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the collector sees each resume matched by a pause.
        FlowerCollector.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // List positions are 3 ahead of playlistSongs indices, so position 3 becomes song 0. Lower
        // positions, and those past the loaded songs, return without doing anything.
        position -= 3;

        if (position >= playlistSongs.size() || position < 0) {
            return;
        }

        if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
            ToastUtil.toast(getString(R.string.phone_net_unlinked));
        } else if (CloudCmdManager.getInstance().isDesConnected()) {// 已连接VBOX
            if (CloudCmdManager.getInstance().mVboxIsSleep) {// 判断VBOX是否唤醒
                ToastUtil.toast(getString(R.string.vbox_offline_sleep));
                return;
            }
            if (CloudCmdManager.getInstance().isPopMode()) {// 判断VBOX是否在专心学习模式
                ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
                return;
            }
            if (CloudCmdManager.getInstance().isConversation()) {// 判断VBOX是否在通话中
                ToastUtil.toast(getString(R.string.vbox_is_call));
                return;
            }

            // Uses the same VIP-or-not-offline rule as onShowWindowClick, checked against the
            // tapped song.
            if (StringUtil.equalsIgnoreCase("1", ApplicationPrefsManager.getInstance().getQQVip())
                    || !"1".equals(playlistSongs.get(position).isoffline)) {
                // The loaded-song count given to the constructor is capped at 20, the same limit
                // the loop below uses.
                RemotePlayList playList = new RemotePlayList(songListNo, songListTitle, 1, totalCount,
                        playlistSongs.size() > 20 ? 20 : playlistSongs.size(), songListInterface, songListNo,
                        songListType);
                // Records the tapped index as a string so the device knows where the user started.
                playList.start = position + "";

                int pos = position;
                // Adds songs from the tapped one onward and wraps to index 0 at the end. It stops
                // after 20 songs or when it comes back to the start. For example, with 5 songs and
                // a tap on index 3, it adds 3, 4, 0, 1, 2. With 30 songs and a tap on 25, it adds
                // 25 to 29, then 0 to 14.
                for (int i = 0; i < 20; i++) { // 20封顶
                    playList.add(new RemoteSong(playlistSongs.get(pos)));
                    pos++;

                    if (playlistSongs.size() == pos) {
                        pos = 0;
                    }

                    if (pos == position) {
                        break;
                    }
                }

                CloudCmdManager.getInstance().sendPlayListCmd(playList, 1, this);
                ToastUtil.toast(getString(R.string.vbox_will_play));
            } else {
                ToastUtil.toast(R.drawable.toast_out_of_stock, XwNetworkSongListActivity.this.getString(R.string.out_of_stock), 1000);
            }
        } else {
            ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
        }
    };

    @Override
    public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // Returns when every song is loaded (DISABLED) or a request is already running, so scroll
        // and pull cannot overlap.
        if (listView.getCurrentMode() == PullToRefreshBase.Mode.DISABLED || isLoading) {
            return;
        }

        isLoading = true;
        // A pull from the end shows the waiting dialog. A preload triggered by scrolling loads
        // quietly. Both use the loaded count as the offset.
        if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            LogUtil.i("onScrollStateChanged", "PULL_FROM_END:");
            showWaitingDialog(0);
            reqManager.qryXwSongs(songListType, "2", songListNo, playlistSongs.size(), playListListener);
        } else {
            LogUtil.i("onScrollStateChanged", "PreLoad:");
            reqManager.qryXwSongs(songListType, "2", songListNo, playlistSongs.size(), playListListener);
        }
    }


    // 获取栏目歌单回调
    private ReqManager.ReqListener<ColumnresinfoResult> columnListListener = new ReqManager.ReqListener<ColumnresinfoResult>() {
        @Override
        public void onResult(ResponseEntity<ColumnresinfoResult> response) {
            songListAdapter.setNoWifi(false);

            setHeaderEnabled(true);
            dismissWaitingDialog();

            if (response != null && response.Result.columnresinfo != null
                    && response.Result.columnresinfo.playlistress != null) {
                List<Playlistres> datas = response.Result.columnresinfo.playlistress.playlistres;
                if (response.QueryBase != null) {
                    totalCount = response.QueryBase.Total;
                }

                if ("1".equalsIgnoreCase(response.Result.columnresinfo.iscollect)) {
                    isCollected = true;
                    setRightIcon(R.drawable.player_like_click);
                    setRightDescription("取消收藏");
                } else {
                    isCollected = false;
                    setRightIcon(R.drawable.player_unlike_click);
                    setRightDescription("歌单收藏");
                }
                tvSongNumber.setText(getString(R.string.songlist_count_total, totalCount));
                headerSongNumber.setText(getString(R.string.songlist_count_total, totalCount));

                if (datas != null) {
                    playlistSongs.addAll(datas);
                }
                songListAdapter.notifyDataSetChanged();
                listView.onRefreshComplete();

                if (totalCount <= playlistSongs.size()) { // 列表已全部加载，设置为DISABLED
                    listView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            } else {
                // When the column data is missing, the loaded songs are cleared but the adapter is
                // not notified here.
                playlistSongs.clear();
                listView.onRefreshComplete();
            }
        }

        @Override
        public void onFail(ResponseEntity<ColumnresinfoResult> response) {
            ToastUtil.toast(response.Base.Returndesc);

            songListAdapter.setNoWifi(false);

            setHeaderEnabled(true);

            songListAdapter.notifyDataSetChanged();
            listView.onRefreshComplete();
            dismissWaitingDialog();
        }

        @Override
        public void onError(VolleyError error) {
            ToastUtil.toast(getString(R.string.request_net_error));

            // The no-network state is turned on in the adapter. The header buttons are disabled
            // only if no songs are loaded, so songs already shown can still be played.
            songListAdapter.setNoWifi(true);

            if (playlistSongs.isEmpty()) {
                setHeaderEnabled(false);
            }

            songListAdapter.notifyDataSetChanged();
            listView.onRefreshComplete();
            dismissWaitingDialog();
        }
    };

    // 获取歌单回调
    private ReqManager.ReqListener<GetPlayListResult> playListListener = new ReqManager.ReqListener<GetPlayListResult>() {
        @Override
        public void onResult(ResponseEntity<GetPlayListResult> response) {
            isLoading = false;

            songListAdapter.setNoWifi(false);
            setHeaderEnabled(true);

            dismissWaitingDialog();

            if (response != null && response.Result != null && response.Result.playlistinfo != null
                    && response.Result.playlistinfo.playlistress != null) {
                List<Playlistres> datas = response.Result.playlistinfo.playlistress.playlistres;
                // Without a QueryBase, totalCount keeps its last value. On the first page that
                // value is 0, which disables paging at once.
                if (response.QueryBase != null) {
                    totalCount = response.QueryBase.Total;
                }

                // Each page resets the collected state from the server, so the button follows the
                // latest response.
                if ("1".equalsIgnoreCase(response.Result.playlistinfo.iscollect)) {
                    isCollected = true;
                    setRightIcon(R.drawable.player_like_click);
                    setRightDescription("取消收藏");
                } else {
                    isCollected = false;
                    setRightIcon(R.drawable.player_unlike_click);
                    setRightDescription("歌单收藏");
                }

                if (datas != null) {
                    playlistSongs.addAll(datas);
                }

                tvSongNumber.setText(getString(R.string.songlist_count_total, totalCount));
                headerSongNumber.setText(getString(R.string.songlist_count_total, totalCount));

                songListAdapter.notifyDataSetChanged();
                listView.onRefreshComplete();

                // For example, with a total of 45 and pages of 20, 20 and 5, the third page brings
                // the loaded count to 45 and turns paging off.
                if (totalCount <= playlistSongs.size()) { // 列表已全部加载，设置为DISABLED
                    listView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            } else {
                // With no song data the loaded songs stay; the returned playlist type is kept so
                // later queries use it.
                if (response != null && response.Result != null && response.Result.playlistinfo != null) {
                    songListType = response.Result.playlistinfo.playlisttype;
                }
                songListAdapter.notifyDataSetChanged();
                listView.onRefreshComplete();
            }
        }

        @Override
        public void onFail(ResponseEntity<GetPlayListResult> response) {
            isLoading = false;

            // The server's description is shown and the loaded songs are kept. The adapter is told
            // the network works, since a reply did arrive.
            ToastUtil.toast(response.Base.Returndesc);

            songListAdapter.setNoWifi(false);
            setHeaderEnabled(true);

            songListAdapter.notifyDataSetChanged();
            listView.onRefreshComplete();
            dismissWaitingDialog();
        }

        @Override
        public void onError(VolleyError error) {
            isLoading = false;
            songListAdapter.setNoWifi(true);

            // As in the column listener, the header buttons are disabled only when nothing is
            // loaded, so a failed later page leaves the loaded songs usable.
            if (playlistSongs.isEmpty()) {
                setHeaderEnabled(false);
            }

            ToastUtil.toast(getString(R.string.request_net_error));

            songListAdapter.notifyDataSetChanged();
            listView.onRefreshComplete();
            dismissWaitingDialog();
        }
    };

}
