/*
 * Shows the songs of one playlist that arrives in the launching intent, and lets the user play,
 * delete, rename and manage them. For most lists, songs come page by page from the server through
 * ReqManager into reqListener. For playlisttype "-2", the list is requested from the device
 * through CloudCmdManager and arrives in recentlyListListener. Both paths fill the one `songs`
 * list that SongListAdapter displays, and playback, deletion and the management screen all read
 * that list. Playback goes either to a Bluetooth headset through ExoCachePlayerController or to
 * the device as a playlist command, after checks on network, connection, sleep, pop mode and call
 * state.
 */
package com.solvirio.android;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.view.SongMenuPopWindow;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.MusicItem;
import com.iflytek.vbox.embedded.cloudcmd.MusicPlaylist;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistinfo;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistres;
import com.iflytek.vbox.embedded.network.http.entity.response.PlaylistressResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.player.ExoCachePlayerController;
import com.iflytek.vbox.embedded.player.model.RemoteSong;
import com.iflytek.vbox.embedded.player.model.SongEntity;
import com.iflytek.vbox.embedded.player.model.SongListEntity;
import com.iflytek.vbox.embedded.player.model.SwitchLocalListEntity;
import com.iflytek.vbox.embedded.player.songlist.AbstractPlayList;
import com.iflytek.vbox.embedded.player.songlist.RemotePlayList;
import com.solvirio.adapter.SongListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主功能：我的自建歌单详情

 */
public class SelfBuiltlaylistDetailActivity extends BaseEnterTitleActivity implements
        OnClickListener, OnItemClickListener, PullToRefreshBase.OnRefreshListener<SwipeMenuListView>,
        SongListAdapter.OnMenuClickListener, CreateSongListDialog.SongListControlListener {

    /**
     * Inflated once in initViews. It becomes the activity body and is also the anchor for the song
     * pop-up menu and the lookup root for the delete pop window.
     */
    private View contentView;
    private TextView playAllButton, renameButton;
    private TextView controlButton, addSongButton;
    private TextView emptyTextView;
    private RelativeLayout emptyLayout;
    /**
     * Header row added above the list; hidden whenever the empty layout is shown.
     */
    private LinearLayout headerView;

    private ReqManager reqManager;

    /**
     * The same list object is handed to SongListAdapter, so changes made here appear after
     * notifyDataSetChanged. It is also serialized to the management screen and read by every
     * playback path.
     */
    private List<Playlistres> songs = new ArrayList<Playlistres>();
    private SongListAdapter songAdapter;
    private PullToRefreshListView songListView;
    private Playlistinfo playlistInfo;
    private Playlistres selectedSong;
    /**
     * Reset to 0 on each server reply, then taken from QueryBase.Total. It is compared with
     * songs.size() to decide whether pull-up paging stays enabled.
     */
    private int totalCount;// 服务器返回总数
    /**
     * 0 means the next reply starts a fresh list, because reqListener clears songs only then;
     * onRefresh sets it to songs.size() for load-more.
     */
    private int offset = 0;
    private DeletePopWindow deleteSongPopWindow;
    /**
     * Set only in onCreate, so rename statistics always report the name the screen opened with as
     * the old name.
     */
    private String playlistName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reqManager = new ReqManager();
        // The entity must be present; without it the activity finishes before any view is built,
        // so no other method runs against a null playlistInfo.
        playlistInfo = (Playlistinfo) getIntent().getExtras().get("MySonglistDetail_entity");
        if (playlistInfo == null) {
            finish();
            return;
        }
        // Views must exist before refreshSongs, which touches addSongButton, renameButton and
        // songListView.
        initViews();
        playlistName = playlistInfo.playlistname;
        addToContentLayout(contentView);
        setTitleText(playlistName);
        refreshSongs();
    }

    /**
     * Picks the data source by playlisttype, then adjusts buttons. For example, type "-1" loads
     * from the server and hides both the add button and the rename button. Type "0" keeps both
     * buttons.
     */
    private void refreshSongs() {
        showWaitingDialog(0);
        // The device-side recent list needs a connected, awake device; each failed check shows its
        // own toast and calls finish.
        if (playlistInfo.playlisttype.equals("-2")) {// 最近播放
            if (!CloudCmdManager.getInstance().isDesConnected()) {
                ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
                finish();
            }
            if (CloudCmdManager.getInstance().mVboxIsSleep) {
                ToastUtil.toast(getString(R.string.vbox_offline_sleep));
                finish();
            }
            addSongButton.setVisibility(View.GONE);
            CloudCmdManager.getInstance().requestRecentlyDetail(1);
            // The reply to requestRecentlyDetail comes back through recentlyListListener. onResume
            // registers the same listener again.
            CloudCmdManager.getInstance().addListener(recentlyListListener);
            // The device list is not paged and cannot be edited here: only pull-down is allowed,
            // and removing the menu creator turns off swipe delete.
            songListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
            ((SwipeMenuListView) songListView.getRefreshableView()).setMenuCreator(null);
        } else {
            loadSongs(offset);
        }
        if (playlistInfo.playlisttype.equals("-1")) {
            addSongButton.setVisibility(View.GONE);
        }

        // Rename is offered only for type "0"; every other type, including "-1" and "-2", hides
        // it.
        if (!playlistInfo.playlisttype.equals("0")) {// 如果不是自建歌单
            renameButton.setVisibility(View.GONE);
        }
    }

    private void initViews() {

        // Inflated without a parent; addToContentLayout in onCreate attaches it.
        contentView = LayoutInflater.from(this).inflate(R.layout.my_songlist_detail_layout, null);

        playAllButton = (TextView) contentView.findViewById(R.id.songlist_detail_playall);
        renameButton = (TextView) contentView.findViewById(R.id.songlist_detail_rename);
        controlButton = (TextView) contentView.findViewById(R.id.songlist_detail_control);

        addSongButton = (TextView) contentView.findViewById(R.id.no_songlist_add);
        emptyLayout = (RelativeLayout) contentView.findViewById(R.id.no_songlist_layout);
        emptyTextView = (TextView) contentView.findViewById(R.id.no_songlist_text1);

        addSongButton.setOnClickListener(this);
        playAllButton.setOnClickListener(this);
        renameButton.setOnClickListener(this);
        controlButton.setOnClickListener(this);

        songListView = (PullToRefreshListView) contentView.findViewById(R.id.songlist_detail_listview);
        // The header is added to the inner SwipeMenuListView before the adapter is set. Raw list
        // positions therefore include the header, which onItemClick handles by asking the parent
        // adapter for the item.
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_header_line_view, null);
        ((SwipeMenuListView) songListView.getRefreshableView()).addHeaderView(headerView);

        // The adapter shares `songs` and reports row menu taps back through onMenuClick.
        songAdapter = new SongListAdapter(this, songs);
        songAdapter.setMenuListener(this);
        songListView.setOnRefreshListener(this);
        songListView.setAdapter(songAdapter);

        // step 1. create a MenuCreator

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                // Each row gets a single red delete item 73 dp wide with white 15-size text.
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());

                // set item background

                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00, 0x00)));

                // set item width

                deleteItem.setWidth(dpToPx(73));

                // set item title

                deleteItem.setTitle(R.string.swipe_menu_list_delete);

                // set item title font color

                deleteItem.setTitleColor(getResources().getColor(R.color.white));

                deleteItem.setTitleSize(15);

                // add to menu

                menu.addMenuItem(deleteItem);

            }

        };

        // step 2. listener item click event

        // set creator

        ((SwipeMenuListView) songListView.getRefreshableView()).setMenuCreator(creator);
        ((SwipeMenuListView) songListView.getRefreshableView())
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

                    // Stores the swiped row's song and shows a bottom confirmation window; the
                    // delete request is sent only when the user confirms. Returning false lets the
                    // library close the swiped menu.
                    @Override
                    public boolean onMenuItemClick(int position, SwipeMenu menu,
                                     int index) {
                        // Kept in a field because the delete callbacks run later and remove this
                        // exact object from the adapter.
                        selectedSong = (Playlistres) songAdapter.getItem(position);
                        deleteSongPopWindow = new DeletePopWindow(
                                SelfBuiltlaylistDetailActivity.this, getString(R.string.delete_song), new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The song's songtype, compared ignoring case, picks the endpoint:
                                // operXwuserplaylistres for that one tag, operuserplaylistres for
                                // everything else.
                                if ("QQ".equalsIgnoreCase(selectedSong.songtype)) {
                                    deleteQqSong(playlistInfo.playlistno, selectedSong.resid);
                                } else {
                                    deleteSong(playlistInfo.playlistno, selectedSong.resid);
                                }
                                // Waiting dialog 1 is shown right after the request is queued;
                                // every delete callback dismisses it.
                                showWaitingDialogWithText(1,
                                        getString(R.string.deleting));
                            }
                        });
                        deleteSongPopWindow.showAtLocation((View) contentView.findViewById(R.id.main),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        return false;
                    }

                });

        songListView.setOnItemClickListener(this);
        hideSearchButton();
    }

    /**
     * Converts using the screen density and truncates. For example, 73 dp at density 2.0 gives 146
     * px, and at 1.5 gives 109.5, cast to 109.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                .getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.songlist_detail_control:// 管理列表
                // Management needs at least one song. It receives the whole list and the entity
                // under request code 1, and onActivityResult reloads when that screen returns 200.
                if (songs != null && !songs.isEmpty()) {
                    Intent intent = new Intent(this, SelfBuiltlaylistDetailControlActivity.class);
                    Bundle bundle = new Bundle();
                    // The cast holds because `songs` is an ArrayList, which implements
                    // Serializable.
                    bundle.putSerializable("control_songlist_detail", (Serializable) songs);
                    bundle.putSerializable("control_songlist_entity", playlistInfo);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                } else {
                    ToastUtil.toast(getString(R.string.please_add_song));
                }
                break;

            case R.id.songlist_detail_rename:// 重命名
                // The dialog works on playlistno; a successful rename comes back through
                // onNewUserListControlSuccess.
                CreateSongListDialog renameDialog = new CreateSongListDialog(
                        SelfBuiltlaylistDetailActivity.this, playlistInfo.playlistno, getString(R.string.rename));
                renameDialog.setListener(this);
                renameDialog.show();
                // After show, clearing these window flags and asking for a visible soft input lets
                // the dialog's text field take focus with the keyboard; toggleSoftInput then
                // brings the keyboard up.
                renameDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                renameDialog.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
                break;

            case R.id.songlist_detail_playall:// 播放全部
                if (songs != null && !songs.isEmpty()) {
                    // Headset mode plays the whole list locally; each Playlistres is wrapped as a
                    // RemoteSong in list order.
                    if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
                        List<RemoteSong> dataList = new ArrayList<RemoteSong>();
                        try {
                            for (int i = 0; i < songs.size(); i++) {
                                dataList.add(new RemoteSong(songs.get(i)));
                            }
                            // The list is built even when no headset is linked; in that case only
                            // a hint toast is shown.
                            if (BlueConnectController.getInstance().mIsLinkBlueHeadset) {
                                ExoCachePlayerController.getInstance();
                                ExoCachePlayerController.mType = 0;
                                ExoCachePlayerController.getInstance().sendMessage(dataList, 0,
                                        1);
                            } else {
                                ToastUtil.toast(getString(R.string.blueheadset_tip));
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        // Device mode checks, in order: phone network, device connection, sleep,
                        // pop mode, call. The first failing check shows its toast and nothing is
                        // sent.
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
                                    // Lists whose name equals the localized recent-play string go
                                    // through the switch-playlist command with type 1; all others
                                    // use sendPlayAllListCmd with type 6 and this activity as the
                                    // extra argument.
                                    if (playlistInfo.playlistname.equals(getResources().getString(R.string.recent_play))) {
                                        CloudCmdManager.getInstance().sendSwitchPlayListCmd(
                                                new SwitchLocalListEntity(new SongListEntity(playlistInfo, 1,
                                                        songs.size(), ""), null));
                                    } else {
                                        LogUtil.d("jrlinux","SelfBuiltlaylistDetailActivity");
                                        CloudCmdManager.getInstance().sendPlayAllListCmd(new SongListEntity(playlistInfo, 6,
                                                songs.size(), ""), this);
                                    }
                                    // The toast follows the send directly; it does not wait for
                                    // any reply from the device.
                                    ToastUtil.toast(getString(R.string.vbox_will_play));
                                }
                            } else {
                                ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
                            }
                        }
                    }
                } else {
                    ToastUtil.toast("没有歌曲哦");
                }
                break;

            default:
                break;
        }
    }

    /**
     * 加载歌单歌曲
     */
    public void loadSongs(int offset) {
        // The list is hidden while the request is in flight. reqListener makes it visible again
        // through updateEmptyState when songs exist, and in both failure branches.
        showWaitingDialog(0);
        songListView.setVisibility(View.GONE);
        reqManager.getuserplaylistres(playlistInfo.playlistno, offset, reqListener);
    }

    /**
     * Handles every server page, both first loads and load-more. When offset is 0, the reply
     * replaces the list; otherwise its songs are appended.
     */
    private ReqManager.ReqListener<PlaylistressResult> reqListener = new ReqManager.ReqListener<PlaylistressResult>() {
        @Override
        public void onResult(ResponseEntity<PlaylistressResult> response) {
            dismissWaitingDialog();
            if (offset == 0)
                songs.clear();
            // Resetting here means a reply without playlistress leaves totalCount at 0, so paging
            // switches to pull-down only.
            totalCount = 0;

            if (response.Result.playlistress != null) {
                List<Playlistres> songList = response.Result.playlistress.playlistres;
                totalCount = response.QueryBase.Total;
                addSongs(songList);
            }

            updateEmptyState();
            songAdapter.notifyDataSetChanged();
            songListView.onRefreshComplete();
            // For example, Total 45 with 20 loaded enables both directions. After pages bring the
            // count to 45, only pull-down remains.
            if (totalCount > songs.size()) {
                songListView.setMode(Mode.BOTH);
            } else {
                songListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
            }
        }

        // When nothing is loaded yet, shows the empty state instead of a message. When songs are
        // already shown, they are kept and the server's Returndesc is toasted.
        @Override
        public void onFail(ResponseEntity<PlaylistressResult> response) {
            dismissWaitingDialog();
            if (songs.size() <= 0) {
                songs.clear();
                songListView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.VISIBLE);
                headerView.setVisibility(View.GONE);
                if (playlistInfo.playlisttype.equals("-1")) {
                    addSongButton.setVisibility(View.GONE);
                }
            } else {
                ToastUtil.toast(response.Base.Returndesc);
            }
            songAdapter.notifyDataSetChanged();
            songListView.onRefreshComplete();
            // Any failure drops pull-up, so more pages can be requested again only after a
            // successful refresh.
            songListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
        }

        // Network errors mirror onFail, but the toast is the generic network message rather than a
        // server description.
        @Override
        public void onError(VolleyError e) {
            dismissWaitingDialog();
            songAdapter.notifyDataSetChanged();
            songListView.onRefreshComplete();
            songListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
            songListView.setVisibility(View.VISIBLE);
            if (songs.size() <= 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                headerView.setVisibility(View.GONE);
            } else {
                ToastUtil.toast(getString(R.string.request_net_error));
            }
        }
    };

    /**
     * Appends a page in order through addSong, so duplicates are dropped song by song.
     */
    private void addSongs(List<Playlistres> songList) {
        for (Playlistres song : songList) {
            addSong(song);
        }
    }

    /**
     * Appends only when no existing song has the same resid. This is a linear scan, so each page
     * costs its size times the current list length. For example, with existing resids a and b, a
     * page of b, c, c adds only one c.
     */
    private void addSong(Playlistres song) {
        boolean needAdd = true;
        for (Playlistres item : songs) {
            if (song.resid.equals(item.resid)) {
                needAdd = false;
            }
        }
        if (needAdd) {
            songs.add(song);
        }
    }

    /**
     * Pull from start resets offset to 0 and reruns refreshSongs, which also reapplies button
     * visibility and, for "-2", asks the device again.
     */
    @Override
    public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {

        if (songListView.getCurrentMode() == Mode.PULL_FROM_START) {// 更新
            offset = 0;
            refreshSongs();
        } else if (songListView.getCurrentMode() == Mode.PULL_FROM_END) {// 加载更多
            // Load-more starts at the current count; with 20 songs loaded, the next request uses
            // offset 20. It calls ReqManager directly, without the waiting dialog or hiding the
            // list.
            offset = songs.size();
            reqManager.getuserplaylistres(playlistInfo.playlistno, offset, reqListener);
        }
    }

    /**
     * Shared by page loads and deletions. An empty list shows the empty layout, hides the header
     * and, for type "-1", the add button. Otherwise it shows the list and header and enables
     * play-all and manage.
     */
    private void updateEmptyState() {
        if (songs.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.GONE);
            if (playlistInfo.playlisttype.equals("-1")) {
                addSongButton.setVisibility(View.GONE);
            }
        } else {
            songListView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            headerView.setVisibility(View.VISIBLE);
            playAllButton.setEnabled(true);
            controlButton.setEnabled(true);
        }

    }

    /**
     * 删除音乐
     */
    private void deleteSong(final String songListId, String songId) {

        // Removes one song from the server playlist. On success, it drops selectedSong from the
        // adapter, closes the confirmation window and rechecks the empty state. A reply that
        // reaches onResult without success only dismisses the dialog.
        reqManager.operuserplaylistres(ReqManager.collect_type_remove, songListId, songId, new ReqManager.ReqListener<NullResult>() {

            @Override
            public void onResult(ResponseEntity<NullResult> response) {

                dismissWaitingDialog();
                if (response.isSuccess()) {
                    if (selectedSong != null) {
                        songAdapter.removeSong(selectedSong);
                        songAdapter.notifyDataSetChanged();
                    }

                    if (deleteSongPopWindow != null) {
                        deleteSongPopWindow.dismiss();
                    }
                    updateEmptyState();
                    ToastUtil.toast(R.string.delete_success);
                }
            }

            @Override
            public void onFail(ResponseEntity<NullResult> response) {
                dismissWaitingDialog();
                ToastUtil.toast(response.Base.Returndesc);
            }

            @Override
            public void onError(VolleyError e) {
                dismissWaitingDialog();
                ToastUtil.toast(getString(R.string.request_net_error));
            }
        });
    }

    /**
     * 删除qq音乐
     *
     * @param playlistno
     * @param qqResid
     */
    private void deleteQqSong(final String playlistno, String qqResid) {

        // Same flow as deleteSong, but through operXwuserplaylistres with an extra null argument;
        // the success handling is identical.
        reqManager.operXwuserplaylistres(ReqManager.collect_type_remove, playlistno, qqResid, null, new ReqManager.ReqListener<NullResult>() {

            @Override
            public void onResult(ResponseEntity<NullResult> response) {

                dismissWaitingDialog();
                if (response.isSuccess()) {
                    if (selectedSong != null) {
                        songAdapter.removeSong(selectedSong);
                        songAdapter.notifyDataSetChanged();
                    }

                    if (deleteSongPopWindow != null) {
                        deleteSongPopWindow.dismiss();
                    }
                    updateEmptyState();
                    ToastUtil.toast(R.string.delete_success);
                }
            }

            @Override
            public void onFail(ResponseEntity<NullResult> response) {
                dismissWaitingDialog();
                ToastUtil.toast(response.Base.Returndesc);
            }

            @Override
            public void onError(VolleyError e) {
                dismissWaitingDialog();
                ToastUtil.toast(getString(R.string.request_net_error));
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the parent adapter so the header row is accounted for. It is then
        // located in `songs` by indexOf, and a song that is not found falls back to index 0.
        Playlistres mPlaylistres = (Playlistres) parent.getAdapter().getItem(position);
        position = songs.indexOf(mPlaylistres);
        if (position < 0)
            position = 0;
        if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
            // In headset mode, songs marked isoffline "1" are refused before anything is queued.
            if ("1".equals(songs.get(position).isoffline)) {
                ToastUtil.toast(ChatApplication.globalContext().getString(
                        R.string.blueheadset_out_of_stock));
                return;
            }
            List<RemoteSong> dataList = new ArrayList<RemoteSong>();
            int songIndex = position;
            try {
                // Queues up to 20 songs starting at the tapped one and wrapping to the start. For
                // example, with 5 songs and a tap on index 3, it queues 3, 4, 0, 1, 2 and then
                // stops when the index returns to 3. With 30 songs and a tap on index 25, it
                // queues 25 through 29, then 0 through 14.
                for (int i = 0; i < 20; i++) {
                    dataList.add(new RemoteSong(songs.get(songIndex)));
                    songIndex++;
                    if (songs.size() == songIndex) {
                        songIndex = 0;
                    }
                    if (songIndex == position) {
                        break;
                    }
                }
                if (BlueConnectController.getInstance().mIsLinkBlueHeadset) {
                    ExoCachePlayerController.getInstance();
                    ExoCachePlayerController.mType = 0;
                    ExoCachePlayerController.getInstance().sendMessage(dataList, 0,
                            1);
                } else {
                    ToastUtil.toast(getString(R.string.blueheadset_tip));
                }
            } catch (Exception e) {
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
                        // For VIP on a device that is not low version, an offline song is blocked
                        // only when checkJdMiguMusicIsCanPlay is false, and the return here is
                        // silent. In every other case, an offline song shows the out-of-stock
                        // toast.
                        if (QueryVboxDeviceInfoMgr.getInstance().isVip()
                                && !QueryVboxDeviceInfoMgr.getInstance().isLowVersion()) {
                            if ("1".equalsIgnoreCase((songs.get(position).isoffline))
                                    && !QueryVboxDeviceInfoMgr.getInstance()
                                    .checkJdMiguMusicIsCanPlay()) {
                                return;
                            }
                        } else {
                            if ("1".equals((songs.get(position).isoffline))) {
                                ToastUtil.toast(R.drawable.toast_out_of_stock,
                                        getString(R.string.out_of_stock), 1000);
                                return;
                            }
                        }

                        // These two playlistno values are played with a switch command that
                        // carries the tapped song as a SongEntity. recentlyListListener can set
                        // playlistno to the device's columnno, so that value decides which branch
                        // runs.
                        if (playlistInfo.playlistno.equals("cache") || playlistInfo.playlistno.equals("recently_music")) {
                            CloudCmdManager.getInstance().sendSwitchPlayListCmd(
                                    new SwitchLocalListEntity(new SongListEntity(playlistInfo, 1, songs.size(), ""),
                                            new SongEntity(songs.get(position), 1, playlistInfo.playlistno)));
                        } else {
                            // The window size is min(20, songs.size()), matching the wrap-around
                            // loop below, while totalCount carries the server total.
                            RemotePlayList playlist = new RemotePlayList(playlistInfo.playlistno, playlistInfo.playlistname,
                                    AbstractPlayList.LIST_TYPE.USER_MUSIC_LIST, totalCount, songs.size() > 20 ? 20 : songs.size(), "");
                            int songIndex = position;
                            try {
                                for (int i = 0; i < 20; i++) {
                                    playlist.add(new RemoteSong(songs.get(songIndex)));
                                    songIndex++;
                                    if (songs.size() == songIndex) {
                                        songIndex = 0;
                                    }
                                    if (songIndex == position) {
                                        break;
                                    }
                                }
                                // start is 1-based: tapping the first song sends "1".
                                playlist.start = String.valueOf(position + 1);
                                CloudCmdManager.getInstance().sendPlayListCmd(playlist, 1, this);
                            } catch (Exception e) {
                            }
                        }
                        ToastUtil.toast(getString(R.string.vbox_will_play));
                    }
                } else {
                    ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so device replies reach this screen only while it is
        // in the foreground.
        CloudCmdManager.getInstance().addListener(recentlyListListener);
        /** 统计 */
        FlowerCollector.onResume(this);
    }

    @Override
    public void onNewUserListControlSuccess(String newSonglistID, String titleText) {

        // 重命名统计
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(
                "remark",
                JsonUtil.toJson(new com.solvirio.android.data.RenamePair(playlistName, titleText)));
        map.put("songlistID", newSonglistID);
        map.put("songlistname", titleText);
        map.put("type", "1");
        FlowerCollector.onEvent(SelfBuiltlaylistDetailActivity.this, "songlist_edit", map);
        if (StringUtil.isNotBlank(titleText)) {
            setTitleText(titleText);
            //通知修改成功
            Intent intent = new Intent();
            intent.putExtra("playlistName", titleText);
            // Result code 100 with the new name under "playlistName" tells the caller the rename
            // succeeded.
            setResult(100, intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
        CloudCmdManager.getInstance().removeListener(recentlyListListener);
    }

    @Override
    public void onMenuClick(int position) {
        if (QueryVboxDeviceInfoMgr.getInstance().isVip()
                && !QueryVboxDeviceInfoMgr.getInstance().isLowVersion()) {
            // 不做处理
        } else {
            if ("1".equals((songs.get(position).isoffline))) {
                ToastUtil.toast(R.drawable.toast_out_of_stock, getString(R.string.out_of_stock),
                        1000);
                return;
            }

        }
        SongMenuPopWindow popWindow = new SongMenuPopWindow(this);
        popWindow.showPopUpWindow(contentView, songs.get(position));
    }

    /**
     * Receives the device's recent-play list. Replies whose columntype is not MUSIC_LIST are
     * ignored entirely, and in that case the waiting dialog stays up.
     */
    private DefaultICloundCmdListener recentlyListListener = new DefaultICloundCmdListener() {

        @Override
        public void onRecentlyList(MusicPlaylist musicPlaylist) {
            super.onRecentlyList(musicPlaylist);
            if (musicPlaylist != null && musicPlaylist.songlistEntity != null
                    && musicPlaylist.songlistEntity.columntype == AbstractPlayList.LIST_TYPE.MUSIC_LIST) {
                dismissWaitingDialog();
                // A matching reply always replaces the whole list; no merging or paging applies
                // here.
                songs.clear();
                if (musicPlaylist != null && musicPlaylist.musicItem != null
                        && musicPlaylist.musicItem.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    for (MusicItem item : musicPlaylist.musicItem) {
                        songs.add(new Playlistres(item));
                    }
                    // Later taps use the device's column number as the playlist number, and
                    // onItemClick branches on that value.
                    playlistInfo.playlistno = musicPlaylist.songlistEntity.columnno;
                } else {
                    // An empty reply shows the empty layout with the recent-specific text and
                    // hides the add button, whatever the list type.
                    emptyLayout.setVisibility(View.VISIBLE);
                    headerView.setVisibility(View.GONE);
                    addSongButton.setVisibility(View.GONE);
                    emptyTextView.setText(getString(R.string.recently_no_song));
                }
                songAdapter.notifyDataSetChanged();
                songListView.onRefreshComplete();
            }
        };
    };

    @Override
    protected void onDestroy() {
        // Both listener fields are cleared before super.onDestroy.
        recentlyListListener = null;
        reqListener = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with result 200 from the management screen reloads, starting again
        // from offset 0. Every other result goes to the base class.
        if (requestCode == 1 && resultCode == 200) {
            offset = 0;
            loadSongs(offset);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
