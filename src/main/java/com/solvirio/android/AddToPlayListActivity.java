/*
 * Shows the user's playlists in a pull-to-refresh list and, depending on the extras it was started
 * with, either adds the pending songs in resIdList to a tapped playlist or opens that playlist's
 * detail screen. onCreate reads the extras, builds the list, and requests the first page.
 * onRefresh requests page zero on a pull from the top, or continues from the size of loadedItems
 * on a pull from the bottom. Replies go to TrackListCallback, which holds this activity. The
 * static helpers mergePlaylists and movePinnedToTop then edit the playlists list that was handed
 * to the adapter.
 */
package com.solvirio.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.embedded.network.http.HttpRequester;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistinfo;
import com.iflytek.vbox.embedded.network.http.entity.response.PlaylistListResponse;
import com.solvirio.adapter.PlaylistAdapter2;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity listens to its own clicks, row taps and pull-to-refresh gestures. It also receives
 * the result of the create-playlist dialog, so that a newly created list can take the pending
 * songs.
 */
public class AddToPlayListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<SwipeMenuListView>,
        CreatOrUpdateSonglistDialog.NewUserListControlLisener {

    private LinearLayout topLayout;// 顶栏
    private TextView closeButton;// 创建按钮
    private LinearLayout searchLayout;// 搜索栏
    PullToRefreshListView listView;// 列表

    Playlistinfo playlist;// 歌单信息，不为空表示添加可到歌单操作
    PlaylistAdapter2 adapter;
    String remark = "";// 搜藏信息

    boolean loading = false;// 是否正在加载

    /**
     * 歌单列表
     */
    List<Playlistinfo> playlists = new ArrayList<Playlistinfo>();
    /**
     * onRefresh uses the size of this list as the start offset when a pull from the bottom asks
     * for more rows.
     */
    List<Playlistinfo> loadedItems = new ArrayList<Playlistinfo>();

    /**
     * 请求客户端
     */
    private HttpRequester requestClient;

    private String deviceId = "";
    private String userId = "";

    /**
     * Reset to 0 on a pull from the top; otherwise set from loadedItems.size() before each
     * request.
     */
    int offset = 0;// 请求起始位置
    String resIdList = null;// 待添加的歌曲信息

    /**
     * 歌单列表回调
     */
    private HttpRequester.ResponseCallback<PlaylistListResponse> listCallback = new TrackListCallback(this);

    /**
     * 合并新加载的歌单，已存在的跳过
     */
    static void mergePlaylists(AddToPlayListActivity activity, List list) {
        // The incoming list is raw, so each element is cast to Playlistinfo. A non-Playlistinfo
        // element would fail here with a ClassCastException.
        for (Playlistinfo entry : (List<Playlistinfo>) list) {
            int found = 0;
            for (Playlistinfo existing : activity.playlists) {
                // Entries match by playlistno alone, and once found is 1 it stays 1. For example,
                // existing [A, B] merged with incoming [B, C] gives [A, B, C]. A duplicate inside
                // the incoming list is also dropped, because its first copy has already been
                // added.
                found = existing.playlistno.equals(entry.playlistno) ? 1 : found;
            }
            // New entries are appended in arrival order, after the ones already shown.
            if (found == 0) {
                activity.playlists.add(entry);
            }
        }
    }

    /**
     * 将特殊歌单移到列表顶部
     */
    static void movePinnedToTop(AddToPlayListActivity activity) {
        int defaultIndex = -1;
        int favoriteIndex = -1;
        // If several entries match, the last match wins. An entry that is both a like list and a
        // local list is treated as the favorite, because isLikeList is checked first.
        for (int i = 0; i < activity.playlists.size(); i++) {
            // Example: [F, A, D] with the favorite at 0 and the default at 2. The default moves
            // first, giving [D, F, A], and favoriteIndex becomes 1. The favorite then moves,
            // giving [F, D, A].
            if (activity.playlists.get(i).isLikeList()) {
                favoriteIndex = i;
            } else if (activity.playlists.get(i).isLocalList()) {
                defaultIndex = i;
            }
        }
        // Index 0 is already the top, so the default list moves only from an index above 0. The
        // default list moves first, so the favorite moved after it ends above it: favorite at 0,
        // default at 1.
        if (defaultIndex > 0) {
            Playlistinfo entry = activity.playlists.get(defaultIndex);
            activity.playlists.remove(defaultIndex);
            activity.playlists.add(0, entry);
            if (favoriteIndex >= 0 && favoriteIndex < defaultIndex) {
                favoriteIndex++;
            }
        }
        // favoriteIndex was found before the default entry moved. That move shifts entries
        // below defaultIndex down by one, so favoriteIndex is shifted with them above.
        if (favoriteIndex >= 0) {
            Playlistinfo entry = activity.playlists.get(favoriteIndex);
            activity.playlists.remove(favoriteIndex);
            activity.playlists.add(0, entry);
        }
    }

    /**
     * Clears the loading flag and always returns false, so a caller can reset the flag and return
     * in one expression.
     */
    static boolean resetLoading(AddToPlayListActivity activity) {
        activity.loading = false;
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_to_playlist_layout);
        // The extras must hold either a target playlist or a non-empty string of song ids. With
        // neither, the activity calls finish.
        playlist = (Playlistinfo) getIntent().getExtras().get("addtoplaylist");
        resIdList = (String) getIntent().getExtras().get("addtoplaylist_residlist");

        remark = getIntent().getExtras().getString("collector_remark");
        requestClient = new HttpRequester();
        if (playlist == null && StringUtil.isEmpty((CharSequence) resIdList)) {
            finish();
        }

        topLayout = (LinearLayout) findViewById(R.id.add_to_playlist_top_layout);
        closeButton = (TextView) findViewById(R.id.dd_to_playlist_listview_close);
        closeButton.setOnClickListener(this);
        // When song ids are waiting to be added, the close button becomes a "new" button that
        // creates a playlist (see onClick), and the top bar is hidden.
        if (StringUtil.isNotEmpty(resIdList)) {// 新建歌单
            closeButton.setText(getString(R.string.new_build));
        }
        listView = (PullToRefreshListView) findViewById(R.id.add_to_playlist_listview);
        searchLayout = (LinearLayout) findViewById(R.id.add_to_playlist_search_layout);
        searchLayout.setOnClickListener(this);

        // The adapter is given the same playlists list that the merge and pin helpers edit.
        adapter = new PlaylistAdapter2(this, playlists, false, false);
        ((SwipeMenuListView) listView.getRefreshableView()).setAdapter(adapter);
        listView.setOnRefreshListener(this);
        ((SwipeMenuListView) listView.getRefreshableView()).setOnItemClickListener(this);
        if (StringUtil.isNotEmpty(resIdList)) {
            topLayout.setVisibility(View.GONE);
        }
        // Shows a waiting dialog before the first request. The device and user ids are read once
        // here, and onRefresh reuses the user id.
        showWaitingDialog(1);
        deviceId = com.iflytek.utils.phone.PhoneUtil.getInstance(this).telephonyManager.getDeviceId();
        userId = com.iflytek.vbox.embedded.common.AppConfig.getInstance().getUserId();

        // 加载数据
        requestClient.requestPlaylists(userId, 0, "", listCallback);
    }

    @Override
    public final void onRefresh(PullToRefreshBase<SwipeMenuListView> view) {
        // Any mode other than a pull from the top or the bottom sends no request.
        if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            offset = 0;
            requestClient.requestPlaylists(userId, offset, "", listCallback);
        } else if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            // Example: after 20 rows have been loaded, the next page is requested from offset 20.
            offset = loadedItems.size();
            requestClient.requestPlaylists(userId, offset, "", listCallback);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (StringUtil.isNotEmpty(resIdList)) {// 准备添加
            // Positions are one ahead of list indices, so position 1 reads playlists.get(0).
            addToPlaylist(playlists.get(position - 1).playlistno, resIdList, playlists.get(position - 1).playlistname);
        } else {// 进入详情
            Intent intent = new Intent(AddToPlayListActivity.this, AddToPlayListDetailActivity.class);
            Bundle bundle = new Bundle();
            // The tapped playlist and the target playlist are both passed to the detail screen as
            // serializable extras.
            bundle.putSerializable("addtoplaylist_detail", playlists.get(position - 1));
            bundle.putSerializable("addtoplaylist", playlist);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void addToPlaylist(String playlistId, String residlist, String playlistName) {
        // AddToPlaylistCallback receives the playlist's id and name along with the activity.
        requestClient.requestAddToPlaylist("1", playlistId, residlist,
                new AddToPlaylistCallback(this, playlistId, playlistName));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dd_to_playlist_listview_close:
                if (StringUtil.isNotEmpty(resIdList)) {
                    // In add mode, this opens a dialog for creating a playlist. Its success result
                    // comes back through onNewUserListControlSuccess.
                    CreatOrUpdateSonglistDialog dialog = new CreatOrUpdateSonglistDialog(this, "");
                    dialog.setListener(this);
                    dialog.show();
                    // Clearing these two flags lets the dialog window take keyboard focus. Setting
                    // the soft-input mode and calling toggleSoftInput then bring the keyboard up
                    // at once.
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    dialog.getWindow()
                            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    finish();
                }

                break;
            case R.id.add_to_playlist_search_layout:
                // Opens search and passes the target playlist under the key "add_to_playlistNo".
                Intent intent = new Intent(this, PureSearchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("add_to_playlistNo", playlist);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    public final void onNewUserListControlSuccess(String albumName, String remark) {
        // The dialog's first value is used as the playlist id and its second as the name when the
        // pending songs are added.
        loading = true;
        addToPlaylist(albumName, resIdList, remark);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports resume and pause to FlowerCollector alongside the activity lifecycle.
        FlowerCollector.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
    }
}
