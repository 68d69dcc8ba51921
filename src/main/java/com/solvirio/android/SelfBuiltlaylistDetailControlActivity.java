/*
 * Lets the user edit a song list that another screen passes in through start(). Rows in a
 * draggable checkbox list can be selected, reordered, played on a paired headset or the remote
 * box, added to another list, or deleted. start() packs the song list and the list entity into the
 * intent, and onCreate copies them into songs and playlistInfo before initView hands songs to
 * MySongListAdapter. The adapter reports selection changes through onSelectionChanged, which
 * colours and enables the bottom buttons. Each button click in onClick reloads selectedSongs from
 * the adapter's current selection. Deletes and the save-time reorder go to the server through
 * reqManager, and a successful delete removes selectedSongs from songs and refreshes the adapter.
 */
package com.solvirio.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.phone.DensityUtils;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.view.AddToPlayListPopWindow;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistinfo;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistres;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.player.ExoCachePlayerController;
import com.iflytek.vbox.embedded.player.model.RemoteSong;
import com.iflytek.vbox.embedded.player.songlist.RemotePlayList;
import com.solvirio.adapter.MySongListAdapter;
import com.solvirio.android.data.SongGroupInfo;
import com.mobeta.android.dslv.DragSortListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 歌单编辑界面
 */
public class SelfBuiltlaylistDetailControlActivity extends BaseActivity
        implements View.OnClickListener,
        MySongListAdapter.SelectionChangeListener {
    //播放的TextView
    private TextView chooseButton;
    //加入歌单的TextView
    private TextView addButton;
    //全选的TextView
    private TextView selectAllView;
    //包含CheckBox的listView
    private DragSortListView listView;
    //歌单详情的adapter
    private MySongListAdapter adapter;
    //页面的根布局
    private View rootView;
    //歌单列表的数据源
    private List<Playlistres> songs = new ArrayList<Playlistres>();
    //被选中的歌曲列表
    private List<Playlistres> selectedSongs = new ArrayList<Playlistres>();

    /**
     * Read once in onCreate; the enable and disable helpers apply these colours together with
     * setEnabled, so a greyed button is also unclickable.
     */
    private int disabledColor;
    private int enabledColor;

    /**
     * Rebuilt on each add or delete click from the current selection; the delete callbacks
     * serialize it to JSON for the analytics event, so it must describe the batch being deleted.
     */
    private List<SongGroupInfo> selectedSongInfos;

    /**
     * Created anew on every delete click; every delete callback dismisses it, so it must exist
     * before deleteSongs or deleteXwSongs is reached.
     */
    private DeletePopWindow deleteDialog;
    //保存的TextView
    private TextView saveButton;

    /**
     * Sends the delete and sort requests; created in onCreate before any click can reach it.
     */
    private ReqManager reqManager;
    /**
     * 歌单的详情实体
     */
    private Playlistinfo playlistInfo;

    /**
     * 启动歌单编辑activity
     */
    public static void start(Activity context, List<Playlistres> list, Playlistinfo songListInfo) {
        // No screen is launched for a null or empty list or a missing entity, so onCreate normally
        // finds both extras.
        if (context == null || list == null || list.size() == 0 || songListInfo == null) {
            return;
        }
        Intent intent = new Intent(context, SelfBuiltlaylistDetailControlActivity.class);
        Bundle bun = new Bundle();
        // The cast requires the caller's List implementation to be Serializable; both keys must
        // match the ones onCreate reads.
        bun.putSerializable("control_songlist_detail", (Serializable) list);
        bun.putSerializable("control_songlist_entity", songListInfo);
        intent.putExtras(bun);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disabledColor = getResources().getColor(R.color.text_color_b1b1b1);
        enabledColor = getResources().getColor(R.color.list_item_song_seletor);
        // The root view is kept so the add-to-list pop window can anchor to it later.
        rootView = getLayoutInflater().inflate(R.layout.my_songlist_detail_control_layout, null);

        setContentView(rootView);

        reqManager = new ReqManager();
        // The extra is copied element by element into songs, the list that is handed to the
        // adapter and trimmed after deletes.
        List<Playlistres> tmpSongs = (List<Playlistres>) getIntent().getExtras().getSerializable("control_songlist_detail");
        for (Playlistres playlistres : tmpSongs) {
            songs.add(playlistres);
        }
        playlistInfo = (Playlistinfo) getIntent().getExtras().getSerializable("control_songlist_entity");

        // songs is never null here, and finish() does not leave onCreate, so initView and the
        // button setup below still run and rely on playlistInfo being present.
        if (songs == null || songs.size() == 0 || playlistInfo == null) {
            finish();
        }

        initView();

        // Nothing is selected yet, so all three bottom buttons start greyed until
        // onSelectionChanged reports a selection.
        disablePlayButtons();
        disableDeleteButton();
    }

    /**
     * 初始化UI，绑定事件
     */
    private void initView() {
        //顶部的view
        //保存的TextView
        saveButton = (TextView) findViewById(R.id.songlist_detail_control_save);
        //全选的TextView
        selectAllView = (TextView) findViewById(R.id.songlist_detail_control_back);
        // This top view acts as the select-all toggle; onClick flips the selection and
        // onSelectionChanged swaps its text between select-all and select-none.
        selectAllView.setText(getString(R.string.select_all));

        //底部按钮
        //播放的TextView
        chooseButton = (TextView) findViewById(R.id.play_choose_tv);
        //加入歌单的TextView
        addButton = (TextView) findViewById(R.id.play_add_tv);

        // deleteButton is declared lower in the class, next to addFinishListener.
        deleteButton = (TextView) findViewById(R.id.play_delete_tv);

        saveButton.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        chooseButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        //初始化列表
        listView = (DragSortListView) findViewById(R.id.songlist_detail_listview);
        //是否可以拖动item
        boolean isDraggable = true;
        // List types "-1" and "-2" are handled as read-only: the delete button is hidden, dragging
        // is off, and the save branch of onClick simply closes for them.
        if (playlistInfo.playlisttype.equals("-1") || playlistInfo.playlisttype.equals("-2")) {
            deleteButton.setVisibility(View.GONE);
            isDraggable = false;
            listView.setDragEnabled(isDraggable);
        }
        //新建adapter为listview提供数据
        adapter = new MySongListAdapter(this, songs, true, isDraggable);
        adapter.setSelectionListener(this);
        //监听拖动监听事件，然后拖动之后删除当前数据重新插入
        listView.setDropListener(dropListener);
        listView.setDragScrollProfile(dragScrollProfile);
        listView.setAdapter(adapter);
        //事件绑定
        listView.setOnItemClickListener(itemClickListener);
    }


    /**
     * 删除歌单音频
     *
     * @param ids 需要删除的音频id，以|分隔
     */
    private void deleteSongs(String ids) {
        // Removes the given ids from this list under collect_type_remove; on success every song in
        // selectedSongs is dropped locally, not only the ones in ids.
        reqManager.operuserplaylistres(ReqManager.collect_type_remove, playlistInfo.playlistno, ids, new ReqManager.ReqListener<NullResult>() {
            @Override
            public void onResult(ResponseEntity<NullResult> responseEntity) {
                // All three outcomes dismiss both the confirmation pop window and the waiting
                // dialog so neither stays on screen.
                deleteDialog.dismiss();
                dismissWaitingDialog();
                if (responseEntity.isSuccess()) {
                    // 花瓣统计
                    HashMap<String, String> countMap = new HashMap<>();
                    // Records a "songlist_edit" analytics event of type "3" through
                    // FlowerCollector, carrying the deleted songs as a JSON remark together with
                    // the list number and name.
                    String songJsonArry = JsonUtil.toJson(selectedSongInfos);
                    countMap.put("remark", songJsonArry);
                    countMap.put("songlistID", playlistInfo.playlistno);
                    countMap.put("songlistname", playlistInfo.playlistname);
                    countMap.put("type", "3");
                    FlowerCollector.setUserID(SelfBuiltlaylistDetailControlActivity.this, ApplicationPrefsManager.getInstance().getFlowerUserID(SelfBuiltlaylistDetailControlActivity.this));
                    FlowerCollector.onEvent(SelfBuiltlaylistDetailControlActivity.this, "songlist_edit", countMap);
                    // Removing the last song closes the screen; otherwise the list is refreshed
                    // with the selection cleared.
                    songs.removeAll(selectedSongs);
                    adapter.setSongs(songs);
                    adapter.clearSelection();
                    if (songs.size() <= 0) {
                        finish();
                    }
                    ToastUtil.toast(R.string.delete_success);
                } else {
                    ToastUtil.toast(R.string.delete_failed);
                }
            }

            @Override
            public void onFail(ResponseEntity<NullResult> responseEntity) {
                deleteDialog.dismiss();
                dismissWaitingDialog();
                // Shows the server's return description as the error text.
                ToastUtil.toast(responseEntity.Base.Returndesc);
            }

            @Override
            public void onError(VolleyError volleyError) {
                deleteDialog.dismiss();
                dismissWaitingDialog();
                ToastUtil.toast(getString(R.string.request_net_error));
            }
        });
    }

    /**
     * 删除歌单里QQ类型的音频
     *
     * @param ids 需要删除的音频id，以|分隔
     */
    private void deleteXwSongs(String ids) {
        // Follows the same flow as deleteSongs but calls operXwuserplaylistres with an extra null
        // argument; onClick routes here the ids of songs whose songtype matched in the delete
        // split.
        reqManager.operXwuserplaylistres(ReqManager.collect_type_remove, playlistInfo.playlistno, ids, null, new ReqManager.ReqListener<NullResult>() {
            @Override
            public void onResult(ResponseEntity<NullResult> responseEntity) {
                deleteDialog.dismiss();
                dismissWaitingDialog();
                if (responseEntity.isSuccess()) {
                    // 花瓣统计
                    HashMap<String, String> countMap = new HashMap<>();
                    String songJsonArry = JsonUtil.toJson(selectedSongInfos);
                    countMap.put("remark", songJsonArry);
                    countMap.put("songlistID", playlistInfo.playlistno);
                    countMap.put("songlistname", playlistInfo.playlistname);
                    countMap.put("type", "3");
                    FlowerCollector.setUserID(SelfBuiltlaylistDetailControlActivity.this, ApplicationPrefsManager.getInstance().getFlowerUserID(SelfBuiltlaylistDetailControlActivity.this));
                    FlowerCollector.onEvent(SelfBuiltlaylistDetailControlActivity.this, "songlist_edit", countMap);

                    songs.removeAll(selectedSongs);
                    adapter.setSongs(songs);
                    adapter.clearSelection();
                    if (songs.size() <= 0) {
                        finish();
                    }
                    ToastUtil.toast(R.string.delete_success);
                } else {
                    ToastUtil.toast(R.string.delete_failed);
                }
            }

            @Override
            public void onFail(ResponseEntity<NullResult> responseEntity) {
                deleteDialog.dismiss();
                dismissWaitingDialog();
                ToastUtil.toast(responseEntity.Base.Returndesc);
            }

            @Override
            public void onError(VolleyError volleyError) {
                deleteDialog.dismiss();
                dismissWaitingDialog();
                ToastUtil.toast(getString(R.string.request_net_error));
            }
        });
    }


    /**
     * item选中监听事件
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A tap anywhere on the row flips that row's checkbox, the same as tapping the box
            // itself.
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.my_songlist_item_radiobutton);
            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
            } else {
                checkBox.setChecked(true);
            }
        }
    };

    /**
     * item拖动放下事件
     */
    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // The item is read before the move, then taken out and put back at the drop position
            // `to`.
            Playlistres playlistres = (Playlistres) adapter.getItem(from);
            adapter.notifyDataSetChanged();
            adapter.removeSong(playlistres);
            adapter.insertSong(playlistres, to);
        }
    };

    /**
     * 拖动时列表的滚动速度
     */
    private DragSortListView.DragScrollProfile dragScrollProfile = new DragSortListView.DragScrollProfile() {
        @Override
        public float getSpeed(float w, long t) {
            // Below 0.8 the speed grows linearly with w, so w = 0.5 gives 5.0; above 0.8 it
            // becomes the row count divided by 0.001, so 20 rows give 20000.
            if (w > 0.8f) {
                return (float) adapter.getCount() / 0.001f;
            } else {
                return 10.0f * w;
            }
        }
    };

    /**
     * 点击按钮事件
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.songlist_detail_control_back:
                // The same view selects all rows or clears them, depending on whether everything
                // is already selected.
                if (adapter.isAllSelected()) {
                    adapter.clearSelection();
                } else {
                    adapter.selectAll();
                }
                break;
            case R.id.songlist_detail_control_save:
                // Read-only list types cannot be reordered, so saving just closes the screen.
                if (playlistInfo.playlisttype.equals("-1") || playlistInfo.playlisttype.equals("-2")) {
                    finish();
                } else {
                    StringBuffer sb = new StringBuffer();
                    for (Playlistres song : adapter.getSongs()) {
                        LogUtil.v("devuser", song.songname);
                        // Each entry is "songtype_resid", or just resid when songtype is empty,
                        // followed by a bar. For example, songtype "a" with resid 7 and an untyped
                        // resid 9 build "a_7|9|", which is trimmed to "a_7|9" below.
                        sb.append((TextUtils.isEmpty(song.songtype) ? "" : song.songtype + "_") + song.resid + "|");
                    }
                    // sb is empty only when the adapter holds no songs; in that case the screen
                    // closes without a request.
                    if (sb.length() > 0) {
                        // The result code is set before the request, so it stays set whatever
                        // sortPlaylist's outcome.
                        setResult(200);
                        sortPlaylist(sb.toString().substring(0, sb.length() - 1));
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.play_choose_tv:// 播放选中的歌曲
                selectedSongs.clear();
                selectedSongs.addAll(adapter.getSelectedSongs());
                // The headset path skips the phone-network, empty-selection and box-state checks
                // that the remote-box path applies.
                if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
                    /** @brief  蓝牙耳机
                     */
                    RemotePlayList playlistEntityRemote = new RemotePlayList(playlistInfo.playlistno, playlistInfo.playlistname, 12, selectedSongs.size(), selectedSongs.size(), playlistInfo.playlisttype);
                    // Both play paths mark the built list with start "-1" and size it from
                    // selectedSongs.
                    playlistEntityRemote.start = "-1";
                    try {
                        for (Playlistres song : selectedSongs) {
                            RemoteSong remoteSong = new RemoteSong(song, song.blueheadseturi);
                            playlistEntityRemote.add(remoteSong);
                        }

                        // The list is sent to the player only when a headset is actually linked;
                        // otherwise a hint is shown.
                        if(BlueConnectController.getInstance().mIsLinkBlueHeadset) {
                            ExoCachePlayerController.getInstance();
                            ExoCachePlayerController.mType = 0;
                            ExoCachePlayerController.getInstance().sendMessage(playlistEntityRemote);
                        } else {
                            ToastUtil.toast(getString(R.string.blueheadset_tip));
                        }
                    } catch (Exception ee) {

                    }
                } else {
                    // The remote-box path checks, in order: phone network, a non-empty selection,
                    // box connected, box not asleep, not in pop mode, not in a conversation. The
                    // first two checks use break and the rest use return, and both end onClick.
                    if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
                        ToastUtil.toast(getString(R.string.phone_net_unlinked));
                        break;
                    }

                    selectedSongs.clear();
                    selectedSongs.addAll(adapter.getSelectedSongs());
                    if (selectedSongs == null || selectedSongs.size() == 0) {
                        ToastUtil.toast(R.string.no_song);
                        break;
                    }
                    if (!CloudCmdManager.getInstance().isDesConnected()) {
                        ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
                        return;
                    }
                    if (CloudCmdManager.getInstance().mVboxIsSleep) {
                        ToastUtil.toast(getString(R.string.vbox_offline_sleep));
                        return;
                    }
                    if (CloudCmdManager.getInstance().isPopMode()) {
                        ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
                        return;
                    }
                    if( CloudCmdManager.getInstance().isConversation()) {
                        ToastUtil.toast(getString(R.string.vbox_is_call));
                        return;
                    }
                    RemotePlayList playlistEntityRemote = new RemotePlayList(playlistInfo.playlistno, playlistInfo.playlistname, 12, selectedSongs.size(), selectedSongs.size(), playlistInfo.playlisttype);
                    playlistEntityRemote.start = "-1";
                    if (CloudCmdManager.getInstance().isDesConnected()) {
                        try {
                            for (Playlistres song : selectedSongs) {
                                RemoteSong remoteSong = new RemoteSong(song);
                                playlistEntityRemote.add(remoteSong);
                            }

                            // The toast is shown as soon as the command is handed to
                            // CloudCmdManager, before the box responds.
                            CloudCmdManager.getInstance().sendPlayListCmd(playlistEntityRemote, 1, this);
                            ToastUtil.toast(getString(R.string.vbox_will_play));

                        } catch (Exception e) {

                        }
                    }
                }
                break;
            case R.id.play_add_tv://加入歌单
                selectedSongs.clear();
                selectedSongs.addAll(adapter.getSelectedSongs());
                if (selectedSongs == null || selectedSongs.size() == 0) {
                    ToastUtil.toast(R.string.no_song);
                    break;
                }
                // Ids are joined with bars and the trailing bar is trimmed; unlike save, no
                // songtype prefix is added. The empty check above keeps the substring in range.
                StringBuffer sb = new StringBuffer();
                selectedSongInfos = new ArrayList<>();
                for (Playlistres song : selectedSongs) {
                    sb.append(song.resid + "|");
                    selectedSongInfos.add(new SongGroupInfo(song.resid, song.songname,
                            song.singerpics, song.singername));
                }

                // The pop window height is half of getScreenSize(this)[1] and it receives the
                // current list entity; it receives the id string and the JSON summaries below.
                AddToPlayListPopWindow popWindow = new AddToPlayListPopWindow(this, DensityUtils.getScreenSize(this)[1]/2, playlistInfo);
                popWindow.setAddFinishLaterListener(addFinishListener);
                popWindow.showPopUpWindow(rootView, sb.toString().substring(0, sb.length() - 1), JsonUtil.toJson(selectedSongInfos));
                break;
            case R.id.play_delete_tv:
                selectedSongs.clear();
                selectedSongs.addAll(adapter.getSelectedSongs());
                if (selectedSongs == null || selectedSongs.size() == 0) {
                    ToastUtil.toast(R.string.no_song);
                    break;
                }
                // Selected ids are split into two bar-joined strings by songtype. Both are final
                // so the confirm listener can read them, and either or both requests may be sent.
                final StringBuffer xwDeleteIds = new StringBuffer();
                final StringBuffer otherDeleteIds = new StringBuffer();
                selectedSongInfos = new ArrayList<>();
                for (Playlistres song : selectedSongs) {
                    if ("QQ".equalsIgnoreCase(song.songtype)) {
                        xwDeleteIds.append(song.resid + "|");
                    } else {
                        otherDeleteIds.append(song.resid + "|");
                    }
                    selectedSongInfos.add(new SongGroupInfo(song.resid, song.songname,
                            song.singerpics, song.singername));
                }

                deleteDialog = new DeletePopWindow(this, getString(R.string.delete_song), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (xwDeleteIds != null && xwDeleteIds.length() > 0) {
                            deleteXwSongs(xwDeleteIds.toString().substring(0, xwDeleteIds.length() - 1));
                        }
                        if (otherDeleteIds != null && otherDeleteIds.length() > 0) {
                            deleteSongs(otherDeleteIds.toString().substring(0, otherDeleteIds.length() - 1));
                        }
                        // The waiting dialog opens after the requests are issued; each request's
                        // callbacks dismiss it.
                        showWaitingDialogWithText(1, getString(R.string.deleting));
                    }
                });

                // The confirmation is anchored at the bottom centre of the R.id.main view.
                deleteDialog.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                break;
        }
    }

    /**
     * 歌单排序
     *
     * @param ids 音频排序列表
     */
    private void sortPlaylist(String ids) {
        // The screen closes only on a successful reorder; a failure or network error leaves it
        // open with a toast.
        reqManager.ressortPlaylist(ReqManager.SONGLIST_SORT, playlistInfo.playlistno, ids, new ReqManager.ReqListener<NullResult>() {
            @Override
            public void onResult(ResponseEntity<NullResult> responseEntity) {
                if (responseEntity.isSuccess()) {
                    finish();
                }
            }

            @Override
            public void onFail(ResponseEntity<NullResult> responseEntity) {
                ToastUtil.toast(responseEntity.Base.Returndesc);
            }

            @Override
            public void onError(VolleyError volleyError) {
                ToastUtil.toast(volleyError.getMessage());
            }
        });
    }



    /**
     * 加入歌单结束事件
     */
    AddToPlayListPopWindow.AddFinishLateListener addFinishListener = new AddToPlayListPopWindow.AddFinishLateListener() {
        // After songs are added elsewhere, the selection here is cleared.
        @Override
        public void commit() {
            if (adapter != null) {
                adapter.clearSelection();
            }
        }
    };
    private TextView deleteButton;

    /**
     * Selection changed listener
     */
    @Override
    public void onSelectionChanged(int selectedSize, int chooseType) {
        if (selectedSize == 0) {
            selectAllView.setText(getString(R.string.select_all));
            disablePlayButtons();
            disableDeleteButton();
        } else {
            enableDeleteButton();
            if (chooseType == 0) {
                enablePlayButtons();
            } else {
                disablePlayButtons();
            }
            if (selectedSize == songs.size()) {
                selectAllView.setText(getString(R.string.select_none));
            } else {
                selectAllView.setText(getString(R.string.select_all));
            }
        }
    }


    /**
     * 使用按钮
     */
    private void enablePlayButtons() {
        chooseButton.setTextColor(enabledColor);
        addButton.setTextColor(enabledColor);
        chooseButton.setEnabled(true);
        addButton.setEnabled(true);
    }

    /**
     * 按钮失效
     */
    private void disablePlayButtons() {
        chooseButton.setTextColor(disabledColor);
        addButton.setTextColor(disabledColor);
        chooseButton.setEnabled(false);
        addButton.setEnabled(false);
    }

    /**
     * Delete is toggled separately from play and add, so a selection that disables those buttons
     * can still be deleted.
     */
    private void enableDeleteButton() {
        deleteButton.setTextColor(enabledColor);
        deleteButton.setEnabled(true);
    }

    private void disableDeleteButton() {
        deleteButton.setTextColor(disabledColor);
        deleteButton.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // FlowerCollector's resume and pause calls are paired with the activity lifecycle.
        FlowerCollector.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
    }
}
