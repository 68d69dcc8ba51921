/*
 * Shows how many music, radio and broadcast items were recently played, lets the user open each
 * list, and lets the user clear the history. Counts come from one of two sources, chosen by
 * BlueConnectController.mIsSelectBlueHeadset. In headset mode they are read at once from the
 * ExoCachePlayerController playlists. Otherwise a count request goes to CloudCmdManager and the
 * answer arrives later through cloudListener, which is registered in onCreate and removed in
 * onDestroy. Clearing follows the same split: headset mode wipes stored preferences directly,
 * while cloud mode asks for confirmation in a dialog and then waits for a result callback.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.dialog.VboxTipDialog;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.MusicItem;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.player.ExoCachePlayerController;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近播放
 */
public class RecentlyPlayActivity extends BaseEnterFragmentActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private TextView musicCountView;
    private TextView radioCountView;
    private TextView broadcastCountView;
    private ImageView clearButton;

    private RelativeLayout musicLayout;
    private RelativeLayout radioLayout;
    private RelativeLayout broadcastLayout;

    private List<MusicItem> musicItems = new ArrayList<MusicItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated without a parent and handed to addToContentLayout rather than setContentView.
        View conView = getLayoutInflater().inflate(R.layout.recent_play, null);
        addToContentLayout(conView);

        // Views must be found before listeners are bound and before counts are written. The cloud
        // listener is added before the first count request so that its reply is handled.
        initViews();
        bindListeners();
        refreshRecentCounts();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs again each time the screen returns to the front, so counts changed in the list
        // screens opened from here show up; on first start this follows the call in onCreate.
        refreshRecentCounts();
    }

    private void bindListeners() {
        CloudCmdManager.getInstance().addListener(cloudListener);
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
        radioLayout.setOnClickListener(this);
        broadcastLayout.setOnClickListener(this);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        clearButton = (ImageView) findViewById(R.id.iv_clear);

        musicCountView = (TextView) findViewById(R.id.tv_recent_listen_music_number);
        // Each label starts at zero until a real count is known; the format string takes the count
        // as its argument.
        musicCountView.setText(getString(R.string.songlist_num, 0));
        musicLayout = (RelativeLayout) findViewById(R.id.rl_recent_listen_music);

        radioCountView = (TextView) findViewById(R.id.tv_recent_listen_radio_number);
        radioCountView.setText(getString(R.string.radiolist_num, 0));
        radioLayout = (RelativeLayout) findViewById(R.id.rl_recent_listen_radio);

        broadcastCountView = (TextView) findViewById(R.id.tv_recent_listen_broadcast_number);
        broadcastCountView.setText(getString(R.string.broadcastlist_num, 0));
        broadcastLayout = (RelativeLayout) findViewById(R.id.rl_recent_listen_broadcast);
    }

    // 获取最近在听的数量
    private void refreshRecentCounts() {
        // Headset mode: counts are the current sizes of the in-memory playlists, so the labels
        // update at once and no progress bar is shown.
        if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
            musicCountView.setText(getString(
                    R.string.songlist_num, ExoCachePlayerController
                            .getInstance().mPlayListsMusic.size()));
            radioCountView.setText(getString(
                    R.string.radiolist_num, ExoCachePlayerController
                            .getInstance().mPlayListsRadio.size()));
            broadcastCountView
                    .setText(getString(
                            R.string.broadcastlist_num,
                            ExoCachePlayerController
                                    .getInstance().mPlayListsBroadcast
                                    .size()));
        } else {
            // Cloud mode is asynchronous: the progress bar stays up until onRecentlyPlayCount
            // dismisses it.
            showProgressBar(0);
            // Type codes are sent in music, radio, broadcast order, and onRecentlyPlayCount reads
            // reply positions 0, 1 and 2 in that same order.
            List<Integer> typelists = new ArrayList<Integer>(1);
            typelists.add(1); // 曲
            typelists.add(4); // 电台
            typelists.add(5); // 广播
            CloudCmdManager.getInstance().requestRecentlyPlayCount(typelists);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_clear:
                // Headset history lives in three stored strings; each is overwritten with an empty
                // string, and the screen closes instead of zeroing its labels.
                if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
                    ApplicationPrefsManager.getInstance()
                            .saveBlueHeadsetRecentyMusic("");
                    ApplicationPrefsManager.getInstance()
                            .saveBlueHeadsetRecentyRadio("");
                    ApplicationPrefsManager.getInstance()
                            .saveBlueHeadsetRecentyBroadcast("");
                    finish();
                } else {
                    showClearRecordDialog();
                }
                break;
            case R.id.rl_recent_listen_music:
                openRecentMusic();
                break;
            case R.id.rl_recent_listen_radio:
                openRecentRadio();
                break;
            case R.id.rl_recent_listen_broadcast:
                openRecentBroadcast();
                break;
            default:
                break;
        }
    }

    // 清空播放记录
    private void showClearRecordDialog() {
        // The clear needs both the phone's network and a connected device; each failure shows its
        // own toast, and no dialog appears.
        if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
            ToastUtil.toast(getString(R.string.phone_net_unlinked));
            return;
        }

        if (CloudCmdManager.getInstance().isDesConnected()) {
            VboxTipDialog dialog = new VboxTipDialog(this);
            dialog.addListener(new VboxTipDialog.ResetDialogListener() {

                @Override
                public void clickCommit() {
                    showProgressBar(0);
                    // The outcome arrives in onClearRecentlyPlayRecord, which hides the progress
                    // bar shown here.
                    CloudCmdManager.getInstance().clearRecentlyPlayRecord(3);
                }

                @Override
                public void clickCancel() {
                }
            });
            dialog.show();
            dialog.initData(getString(R.string.ensure_clear_play_record), getString(R.string.submit), getString(R.string.cancel));
            dialog.initBlackColor();
            dialog.setCanceledOnTouchOutside(true);
        } else {
            ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
        }
    }

    private void openRecentBroadcast() {
        Intent intent = new Intent(this, RecentlyBroadcastActivity.class);
        startActivity(intent);
    }

    private void openRecentMusic() {
        Intent intent = new Intent(this, RecentlyListenMusicActivity.class);
        startActivity(intent);
    }

    private void openRecentRadio() {
        Intent intent = new Intent(this, RecentlyRadioActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (cloudListener != null)
            CloudCmdManager.getInstance().removeListener(cloudListener);
    }

    ICloundCmdListener cloudListener = new DefaultICloundCmdListener() {
        public void onRecentlyPlayCount(java.util.List<Integer> counts) {
            dismissProgressBar();

            // Only a reply of exactly three counts updates the labels; null or any other length
            // leaves the previous text, though the progress bar is still dismissed. For example,
            // [12, 3, 0] shows 12 songs, 3 radios and 0 broadcasts.
            if (null != counts && 3 == counts.size()) {
                int nMusic = counts.get(0);
                musicCountView.setText(getString(R.string.songlist_num, nMusic));
                int nRadio = counts.get(1);
                radioCountView.setText(getString(R.string.radiolist_num, nRadio));
                int nBroadcast = counts.get(2);
                broadcastCountView.setText(getString(R.string.broadcastlist_num, nBroadcast));
            }
        };

        public void onClearRecentlyPlayRecord(int errorCode) {
            dismissProgressBar();

            // -1 shows a failure toast, 0 resets all three labels to zero, and any other code only
            // hides the progress bar.
            if (errorCode == -1) {
                ToastUtil.toast(getString(R.string.failed));
            } else if (0 == errorCode) {
                musicItems.clear();
                musicCountView.setText(getString(R.string.songlist_num, 0));
                radioCountView.setText(getString(R.string.radiolist_num, 0));
                broadcastCountView.setText(getString(R.string.broadcastlist_num, 0));
            }
        }
    };

}
