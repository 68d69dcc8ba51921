/*
 * Drives the radio player screen: a two-page pager holding a song-list page and a cover page, plus
 * like, mode, menu and play/pause controls from AbsPlayFragment. Device state arrives through
 * onStateUpdated, which picks the buttons to show from the song list type and the song's restype,
 * then pushes song, progress, names and play state into the UI. Liking is optimistic: toggleLike
 * flips the icon at once and posts a request that columnCollect sends, and refresh queries the
 * server. Both network replies are dropped if songListId changed while the request was in flight.
 */
package com.solvirio.android;

import android.support.v4.app.Fragment;

import com.android.volley.VolleyError;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.SongPicMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.VboxState;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QueryIsCollectedResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.player.model.SongEntity;
import com.solvirio.android.data.StatsReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**电台播放
 */

public class PlayRadioFragment extends AbsPlayFragment {

    private PlaySongListFragment songListFragment;
    private PlaySongImageFragment songImageFragment;
    private List<Fragment> fragments;
    /**
     * Last song list type reported by the device, reread on every onStateUpdated before any button
     * decision.
     */
    private int songListType;

    /** Used when the fragment is re-created from saved state: it makes its own two pages. */
    public PlayRadioFragment() {
        this(new PlaySongImageFragment(), new PlaySongListFragment());
    }

    /**
     * Wires the two pages together: the cover page reports image URL changes to coverListener, and
     * the list page is registered as the like-state listener, so its onLikeChanged can start or
     * stop the playlist animation.
     */
    public PlayRadioFragment(PlaySongImageFragment songImageFragment, PlaySongListFragment songListFragment) {
        this.songImageFragment = songImageFragment;
        this.songListFragment = songListFragment;
        // The list order sets the pager index: song list first, cover second, and openSongList and
        // onPlayPageSelected rely on it.
        fragments = new ArrayList<>(2);
        fragments.add(songListFragment);
        fragments.add(songImageFragment);
        songImageFragment.setUrlListener(coverListener);
        setLikeListener(songListFragment);
    }

    @Override
    public void onStateUpdated(VboxState in) {
        // Both child views must exist, because the updates below touch views the pages create in
        // onCreateView; until then a state is skipped entirely, not queued.
        if (!songImageFragment.isViewReady() || !songListFragment.isViewCreated()) {
            return;
        }
        //刷新UI
        SongEntity songEntity = in.getSongEntity();
        songListType = in.getSongListType();

        // An explicit issupportcollection flag on the song wins; only when it is blank does the
        // list-type and restype rule below decide. With a null song neither branch runs and the
        // like button keeps its previous visibility.
        if (songEntity != null && StringUtil.isNotBlank(songEntity.issupportcollection)) {
            if (StringUtil.equalsIgnoreCase(songEntity.issupportcollection, "support")) {
                //显示收藏
                showLikeButton();
            } else {
                // 不显示收藏
                hideLikeButton();
            }
        } else if (songEntity != null) {
            String ownerSongList = songEntity.ownerSongList;
            // Example: list type 3 with restype 2 shows the button only if ownerSongList is
            // non-blank and not "current_list", so restype 2 with "current_list" hides it, while
            // restype 1, 3 or 4 shows it for any listed type.
            if ((songListType == 1 || songListType == 3 || songListType == 4 || songListType == 5 || songListType == 14 || songListType == 6 || songListType == 11 || songListType == 12)
                    && (1 == songEntity.restype
                    || (2 == songEntity.restype && StringUtil.isNotBlank(ownerSongList) && !"current_list".equals(ownerSongList))
                    || (3 == songEntity.restype) || (4 == songEntity.restype))) {
                //显示收藏
                showLikeButton();
            } else {
                // 不显示收藏
                hideLikeButton();
            }
        }

        // The play mode is applied only when the mode button is shown, so a hidden button is never
        // updated with the state's mode.
        if (songListType == 2 || songListType == 5 || songListType == 14 || songListType == 3 || songListType == 4 || songListType == 7 || songListType == 8) {
            // 这些列表类型不显示播放模式
            hideModeButton();
        } else {
            // 显示播放模式图标
            showModeButton();
            applyPlayMode(in);
        }
        if (songEntity != null) {
            // The menu needs both a list type of 1, 6, 11 or 12 and restype 1; for example type 6
            // with restype 3 hides it.
            if ((songListType == 1 || songListType == 6 || songListType == 11 || songListType == 12) && 1 == songEntity.restype) {
                // 显示菜单按钮
                showMenuButton();
            } else {
                // 不显示菜单按钮
                hideMenuButton();
            }
        }
        // These run even when songEntity is null; onSongBound is empty in this class, so only the
        // other calls change the screen.
        applySong(songEntity);
        updateProgress(in);
        onSongBound(songEntity);
        updateSongName(in);
        updateSingerName(songEntity);
        updatePlayState(in);
        dispatchSong(songEntity);
    }

    @Override
    protected void initContent() {
        // Index 1 is the cover page, given the list order set in the constructor; mode, menu and
        // share start hidden until onStateUpdated decides on mode and menu.
        viewPager.setCurrentItem(1);
        hideThirdIndex();
        hideModeAndMenu();
        hideShare();
    }

    @Override
    protected void toggleLike() {
        // Nothing happens without a song list id. The icon and likeChecked flip before the server
        // replies, and removing a not-yet-run collectRunnable before posting keeps at most one
        // queued request from this path.
        if (StringUtil.isNotEmpty(songListId)) {
            handler.removeCallbacks(collectRunnable);
            if (likeChecked) {
                likeChecked = false;
                likeButton.setImageResource(R.drawable.player_unsubscribe_click);
            } else {
                likeChecked = true;
                likeButton.setImageResource(R.drawable.player_subscribe_click);
            }
            handler.post(collectRunnable);
        }
    }

    /**
     * Reads likeChecked when it runs, not when posted, so it sends "1" for the latest liked state
     * and "2" for unliked.
     */
    private Runnable collectRunnable = new Runnable() {
        @Override
        public void run() {
            if (likeChecked) {
                columnCollect("1");
            } else {
                columnCollect("2");
            }
        }
    };

    private void columnCollect(final String optType) {
        // Snapshot of the list id at send time, compared in onResult so a reply for an earlier
        // list does not change the current button.
        final String requestSongId = songListId;
        reqManager.columncollect(optType, songListId, ReqManager.collect_type_FM, "", new ReqManager.ReqListener<NullResult>() {
            @Override
            public void onResult(ResponseEntity<NullResult> in) {
                if (songListId.equalsIgnoreCase(requestSongId)) {
                    // On success the sent optype is applied again to likeChecked and the icon,
                    // then a collection stat with resourceType "4" is reported for the current
                    // song name and id.
                    if (in != null && in.isSuccess()) {
                        if (optType.equalsIgnoreCase("1")) {
                            likeChecked = true;
                            likeButton.setImageResource(R.drawable.player_subscribe_click);
                        } else {
                            likeChecked = false;
                            likeButton.setImageResource(R.drawable.player_unsubscribe_click);
                        }
                        //收藏统计上报
                        final HashMap<String, String> map = new HashMap<>();
                        map.put("resourceName", songName);
                        map.put("resourceNo", songId);
                        map.put("resourceType", "4");
                        map.put("optype", optType);
                        StatsReporter.getInstance().reportCollectionResource(map, getActivity());
                    } else {
                        // A non-success reply only shows a toast; likeChecked stays as toggleLike
                        // set it.
                        ToastUtil.toast(getString(R.string.add_tolike_failed));
                    }
                }
            }

            @Override
            public void onFail(ResponseEntity<NullResult> in) {
                // onFail and onError skip the list-id check and only show the server's description
                // or a network message.
                ToastUtil.toast(in.Base.Returndesc);
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtil.toast(getString(R.string.net_error));
            }
        });
    }

    @Override
    protected void openSongList() {
        viewPager.setCurrentItem(0);
    }

    @Override
    protected List<Fragment> createFragments() {
        // Returns the constructor's list itself, so pager indexes match openSongList and
        // onPlayPageSelected.
        return fragments;
    }

    @Override
    protected void onPlayPageSelected(int position) {
        switch (position) {
            case 0:
                unusedCounter = 0;
                // Each visit to the list page asks the device for its current playlist again.
                songListFragment.requestPlaylist();
                selectFirstIndex();
                break;
            case 1:
                unusedCounter = 1;
                selectSecondIndex();
                break;
        }
    }

    @Override
    protected PlaySongImageFragment getCoverFragment() {
        return songImageFragment;
    }

    @Override
    protected PlaySongListFragment getSongListFragment() {
        return songListFragment;
    }

    @Override
    public void refresh() {
        //查询收藏
        final String currentSongId = songListId;
        // Asks whether songListId is collected; a reply updates likeChecked only when successful
        // and still for the same list id, and the result is posted to the handler as message
        // 150521 instead of being applied to the icon here.
        reqManager.queryIsCollected(songListId, "", "2", new ReqManager.ReqListener<QueryIsCollectedResult>() {
            @Override
            public void onResult(ResponseEntity<QueryIsCollectedResult> in) {
                if (in != null && in.isSuccess() && songListId.equalsIgnoreCase(currentSongId)) {
                    //1表示已收藏
                    if (in.Result.isCollected.equalsIgnoreCase("1")) {
                        likeChecked = true;
                    } else {
                        likeChecked = false;
                    }
                    handler.sendMessage(handler.obtainMessage(150521, likeChecked));
                }
            }

            @Override
            public void onFail(ResponseEntity<QueryIsCollectedResult> in) {
                // A failed query counts as not collected and is posted the same way, without the
                // list-id check.
                likeChecked = false;
                handler.sendMessage(handler.obtainMessage(150521, likeChecked));
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    @Override
    protected void onSongBound(SongEntity songEntity) {

    }

    @Override
    public void onProgressUpdated(float curTime, float totalTime) {
        setProgressAndDuration(curTime, totalTime);
    }

    @Override
    public void togglePlayback() {
        // Blocks further play/pause taps and schedules playPauseResetTask after 3000 ms, replacing
        // any pending one, so each tap restarts the 3-second wait.
        playPauseAllowed = false;
        handler.removeCallbacks(playPauseResetTask);
        handler.postDelayed(playPauseResetTask, 3000);
        // The playing flag, SongPicMgr's playing state, the progress ticker and the icon all
        // change before the device confirms; pausing removes progressTask so progress stops
        // advancing.
        if (playing) {
            setPlaying(false);
            CloudCmdManager.getInstance().sendPauseCmd();
            SongPicMgr.getInstance().songIsPlaying(false);
            handler.removeCallbacks(progressTask);
            playPauseButton.setImageResource(R.drawable.player_play_normal);
        } else {
            setPlaying(true);
            CloudCmdManager.getInstance().sendPlayCmd();
            SongPicMgr.getInstance().songIsPlaying(true);
            startProgressTicker();
            playPauseButton.setImageResource(R.drawable.player_pause_normal);
        }
    }

    @Override
    public void onPlayingChanged(boolean favorite) {
        likeChecked = favorite;
        if (likeChecked) {
            likeButton.setImageResource(R.drawable.player_subscribe_click);
        } else {
            likeButton.setImageResource(R.drawable.player_unsubscribe_click);
        }
    }
}
