/*
 * Lets the user tick songs from a list passed in through the intent, then either play the ticked
 * songs or add them to a playlist through a popup. The adapter reports each change in the tick
 * count through onCountChanged, which posts the count to updateHandler. The handler refreshes the
 * select-all label, keeps allSelected in step with the count, and enables or greys out the play
 * and add buttons. Playing first checks for headset mode and sends to the headset player.
 * Otherwise it checks the phone's network and the speaker's state before sending a play-list
 * command. initViews must run before initData, because initData fills listView and
 * selectAllButton.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.phone.DensityUtils;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.view.AddToPlayListPopWindow;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.player.ExoCachePlayerController;
import com.iflytek.vbox.embedded.player.model.RemoteSong;
import com.iflytek.vbox.embedded.player.model.SongEntity;
import com.iflytek.vbox.embedded.player.songlist.RemotePlayList;
import com.solvirio.adapter.SongBulkAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * Description: 批量编辑
 *
 * </pre>
 */
public class SonglistBulkActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        AddToPlayListPopWindow.AddFinishLateListener,
        SongBulkAdapter.OnCountChangedListener {

    private ListView listView;

    private TextView selectAllButton;

    private TextView completeButton;

    private TextView playButton;

    private TextView addButton;

    private List<SongEntity> songs = new ArrayList<SongEntity>();

    private SongBulkAdapter songAdapter;

    /**
     * Decides whether the next select-all click selects or clears. updateHandler overwrites it
     * after every count change, so it is true only while every song is ticked.
     */
    private boolean allSelected = false;

    private View rootView;

    /**
     * These empty strings remain the values sent with a remote play list if reading the intent
     * extras below throws before they are replaced.
     */
    private String playlistTitle = "";

    private String playlistNo = "";

    private String playlistType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated view is kept in rootView so that the add-to-playlist popup has an anchor
        // view to show against.
        rootView = LayoutInflater.from(SonglistBulkActivity.this).inflate(
                R.layout.songlist_bulk_layout, null);
        setContentView(rootView);

        initViews();
        initData();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.songlist_bulk_listview);

        selectAllButton = (TextView) findViewById(R.id.songlist_bulk_selectall);
        completeButton = (TextView) findViewById(R.id.songlist_bulk_complete);
        playButton = (TextView) findViewById(R.id.songlist_bulk_play);

        addButton = (TextView) findViewById(R.id.songlist_bulk_add);

        selectAllButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        listView.setOnItemClickListener(this);
    }

    private void initData() {
        // Replaces the empty initial list with the intent's list. The adapter, the label and every
        // count comparison use its size.
        songs = (List<SongEntity>) getIntent().getExtras().getSerializable(
                "songlist_bulk_list");

        // Any exception here leaves the empty-string defaults in place and is not reported. The
        // song list above has already been read by then.
        try {
            playlistTitle = getIntent().getExtras()
                    .getString("songlist_title");
            playlistNo = getIntent().getExtras().getString(
                    "songlist_No");
            playlistType = getIntent().getExtras().getString(
                    "songlist_type");
        } catch (Exception e) {
        }

        songAdapter = new SongBulkAdapter(this, songs, this);
        listView.setAdapter(songAdapter);

        // Starts the label at zero selected out of the full list size; later counts arrive through
        // onCountChanged.
        selectAllButton.setText(String.format(
                getString(R.string.choose_num), 0, songs.size()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.songlist_bulk_selectall:
                // Toggles on the current flag only. The flag is then corrected by the count the
                // adapter reports back.
                if (allSelected) {
                    allSelected = false;
                    songAdapter.clearSelection();
                } else {
                    allSelected = true;
                    songAdapter.selectAll();
                }
                break;
            case R.id.songlist_bulk_complete:
                finish();
                break;
            case R.id.songlist_bulk_play: {
                // An empty selection is not checked here. playSongs handles it after its own
                // headset or device checks.
                List<SongEntity> selectSongs = songAdapter.getSelectedSongs();
                playSongs(selectSongs);
            }
            break;
            case R.id.songlist_bulk_add:
                List<SongEntity> selectSongs = songAdapter.getSelectedSongs();
                // Returning on an empty selection also guarantees that the buffer below holds at
                // least one id and separator, so the trimming substring never gets a negative end.
                if (selectSongs.isEmpty()) {
                    ToastUtil.toast(R.string.no_song);
                    return;
                }

                List<com.solvirio.android.data.SongGroupInfo> songInfos = new ArrayList<com.solvirio.android.data.SongGroupInfo>();
                StringBuffer stringBuffer = new StringBuffer();
                for (SongEntity entity : selectSongs) {
                    // Every id is followed by "|". With ids a and b the buffer becomes "a|b|", and
                    // the trailing separator is cut off when the popup is shown.
                    stringBuffer.append(entity.songId + "|");
                    songInfos.add(new com.solvirio.android.data.SongGroupInfo(
                            entity.songId, entity.songName, entity.singerid,
                            entity.singerName));
                }
                // The popup height is half of the second value returned by
                // DensityUtils.getScreenSize.
                AddToPlayListPopWindow popWindow = new AddToPlayListPopWindow(
                        SonglistBulkActivity.this,
                        DensityUtils.getScreenSize(this)[1] / 2);
                // The popup receives the ids joined by "|" ("a|b|" trimmed to "a|b") and the same
                // songs as a JSON array of SongGroupInfo.
                popWindow.showPopUpWindow(
                        rootView,
                        stringBuffer.toString().substring(0,
                                stringBuffer.length() - 1),
                        JsonUtil.toJson(songInfos));
                // When the popup reports that adding has finished, commit() closes this screen.
                popWindow.setAddFinishLaterListener(this);
                break;
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
                            int position, long id) {
        // Flips the tapped row's checkbox directly on the row view.
        CheckBox checkBox = (CheckBox) view
                .findViewById(R.id.songlist_bulk_item_check);
        if (checkBox.isChecked()) {
            checkBox.setChecked(false);
        } else {
            checkBox.setChecked(true);
        }
    }

    /**
     * 播放歌曲
     */
    private void playSongs(List<SongEntity> songs) {

        // 蓝牙设备模式
        if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
            // In headset mode an empty selection is rejected before a play list is built. The
            // speaker checks further down are skipped entirely.
            if (songs.isEmpty()) {
                ToastUtil.toast(R.string.no_song);
                return;
            }
            // The selection size is passed for both count arguments. The play list carries the
            // playlist number, title and type read from the intent.
            RemotePlayList remotePlayList = new RemotePlayList(playlistNo,
                    playlistTitle, 12,
                    songs.size(), songs.size(), playlistType);
            // 播放起点为-1
            remotePlayList.start = "-1";
            for (SongEntity entity : songs) {
                remotePlayList.add(new RemoteSong(entity));
            }
            // Being in headset mode is not enough: the list is sent only while a headset is also
            // linked, otherwise a toast asks the user to connect one.
            if (BlueConnectController.getInstance().mIsLinkBlueHeadset) {
                // 发送播放指令到蓝牙设备
                ExoCachePlayerController.getInstance().mType = 0;
                ExoCachePlayerController.getInstance().sendMessage(
                        remotePlayList);
            } else {
                // 蓝牙设备连接后才能收听
                ToastUtil.toast(getString(R.string.blueheadset_tip));
            }
            // Ends headset mode here so that it never falls through to the speaker checks below.
            return;
        }

        NetWorkTypeObservable netWorkTypeObservable = NetWorkTypeObservable
                .getNetWorkInstance();
        // The checks run in a fixed order, and the first failing one shows its own toast and
        // returns, so at most one reason is shown.
        if (!netWorkTypeObservable.isNetWorkConnect()) {//手机无网络
            ToastUtil.toast(getString(R.string.phone_net_unlinked));
            return;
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

        if (CloudCmdManager.getInstance().isConversation()) {
            ToastUtil.toast(getString(R.string.vbox_is_call));
            return;
        }

        // The empty-selection check comes after the device checks. An empty selection on an
        // offline speaker therefore shows the offline message, not the no-song message.
        if (songs.isEmpty()) {
            ToastUtil.toast(R.string.no_song);
            return;
        }
        // 构建歌单发送到音箱
        RemotePlayList remotePlayList = new RemotePlayList(playlistNo,
                playlistTitle, 12, songs.size(),
                songs.size(), playlistType);
        // 播放起点为-1
        remotePlayList.start = "-1";
        // Wraps each selected SongEntity in a RemoteSong, keeping the selection's order.
        for (SongEntity entity : songs) {
            remotePlayList.add(new RemoteSong(entity));
        }
        // 发送播放指令到音箱
        CloudCmdManager.getInstance().sendPlayListCmd(remotePlayList, 1, this);
        // This toast appears as soon as sendPlayListCmd returns, not after any reply from the
        // speaker.
        ToastUtil.toast(getString(R.string.vbox_will_play));
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlowerCollector.onResume(SonglistBulkActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(SonglistBulkActivity.this);
    }

    /**
     * Called by the add-to-playlist popup once adding has finished, and closes the bulk editor.
     */
    @Override
    public void commit() {
        finish();
    }

    @Override
    public void onCountChanged(int count) {
        // The count travels in the message's what field. The Handler is created together with the
        // activity, so the UI updates run on that thread's looper.
        updateHandler.sendMessage(updateHandler.obtainMessage(count));
    }

    private Handler updateHandler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // With 3 of 5 songs ticked, the label shows 3 and 5 and allSelected becomes false.
            // With 5 of 5 it becomes true, so the next select-all click clears the selection.
            int count = msg.what;
            selectAllButton.setText(String.format(
                    getString(R.string.choose_num), count, songs.size()));
            if (count == songs.size()) {
                allSelected = true;
            } else {
                allSelected = false;
            }
            // Any positive count makes both actions usable, with black text and the normal icons.
            if (count > 0) {
                playButton.setEnabled(true);
                playButton.setTextColor(getResources().getColor(R.color.black));
                playButton.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources()
                                .getDrawable(R.drawable.play_choose_button_nomal),
                        null, null);

                addButton.setEnabled(true);
                addButton.setTextColor(getResources().getColor(R.color.black));
                addButton
                        .setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                getResources()
                                        .getDrawable(
                                                R.drawable.addtosonglist_button_nomal),
                                null, null);
            } else {
                // A count of zero disables play and add and switches them to the greyed colour and
                // icons. This matches the state initData leaves before any count arrives.
                playButton.setEnabled(false);
                playButton.setTextColor(getResources().getColor(R.color.bulk_un_opera_color));
                playButton
                        .setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                getResources()
                                        .getDrawable(
                                                R.drawable.play_choose_button_nomal_unopera),
                                null, null);

                addButton.setEnabled(false);
                addButton.setTextColor(getResources().getColor(R.color.bulk_un_opera_color));
                addButton
                        .setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                getResources()
                                        .getDrawable(
                                                R.drawable.addtosonglist_button_nomal_unopera),
                                null, null);
            }
        }

    };

}
