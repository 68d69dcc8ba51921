/*
 * Shows the songs of one playlist (the source) in pages and adds a tapped song to another playlist
 * (the target). onCreate reads both playlists from the intent extras, builds the list and requests
 * the first page. resultListener fills the shared playlistItems list and sets the list's pull mode
 * from the server's total count. onRefresh reloads from the start or fetches the next page, using
 * requestOffset to tell the listener whether to replace or append. A tap sends an add request for
 * the target playlist and, on success, logs an analytics event and shows a toast.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistinfo;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistres;
import com.iflytek.vbox.embedded.network.http.entity.response.PlaylistressResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.adapter.MySongListAdapter;
import com.solvirio.android.data.SongGroupInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 将歌曲加入歌单
 */
public class AddToPlayListDetailActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {

    private TextView closeButton;
    private PullToRefreshListView playlistListView;

    /**
     * Backs the adapter directly, so every change to this list must be followed by
     * notifyDataSetChanged to reach the screen.
     */
    private List<Playlistres> playlistItems = new ArrayList<Playlistres>();
    private MySongListAdapter adapter;
    /**
     * Offset of the page last requested; 0 marks a fresh load whose result replaces the list
     * instead of being appended.
     */
    private int requestOffset = 0;
    private ReqManager reqManager;
    /**
     * Playlist that tapped songs are added to; its number and name are used in the add request,
     * the analytics event and the toasts.
     */
    private Playlistinfo targetPlaylist;
    /**
     * Playlist whose songs are listed; every page request is keyed by its playlistno.
     */
    private Playlistinfo sourcePlaylist;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_to_playlist_detail_layout);
        targetPlaylist = (Playlistinfo) getIntent().getExtras().get("addtoplaylist");
        sourcePlaylist = (Playlistinfo) getIntent().getExtras().get("addtoplaylist_detail");
        reqManager = new ReqManager();
 
        if (targetPlaylist == null && sourcePlaylist != null) {
            finish();
        }
        initViews();
        loadFirstPage();
    }
    
    private void loadFirstPage() {
        // The dialog is dismissed by whichever of the listener's three callbacks runs.
        showWaitingDialog(1);
        // requestOffset still holds its initial 0 here, so the result clears the list before
        // filling it.
        reqManager.getuserplaylistres(sourcePlaylist.playlistno, 0, resultListener);
    }
    private void initViews() {
        closeButton = (TextView) findViewById(R.id.dd_to_playlist_listview_close);
        playlistListView = (PullToRefreshListView) findViewById(R.id.add_to_playlist_listview);
        // Hands over the same list instance that the listener later clears and fills.
        adapter = new MySongListAdapter(this, playlistItems, false, false);
        ((SwipeMenuListView) playlistListView.getRefreshableView()).setAdapter(adapter);
        playlistListView.setOnRefreshListener(this);
        ((SwipeMenuListView) playlistListView.getRefreshableView()).setOnItemClickListener(this);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    /**
     * 监听回复
     */
    private ReqManager.ReqListener<PlaylistressResult> resultListener = new ReqManager.ReqListener<PlaylistressResult>() {

        @Override
        public void onResult(ResponseEntity<PlaylistressResult> response) {
            dismissWaitingDialog();
            // A pull-down refresh sets the offset to 0, so stale rows are dropped; a load-more
            // page keeps them and appends.
            if (requestOffset == 0) {
                playlistItems.clear();
            }
            if (response.Result.playlistress != null) {
                List<Playlistres> resList = response.Result.playlistress.playlistres;
                // Total is the server's count of all songs in the playlist, not the size of this
                // page.
                int totalrequest = response.QueryBase.Total;
                playlistItems.addAll(resList);
                adapter.notifyDataSetChanged();
                playlistListView.onRefreshComplete();
                // Allows pull-up only while songs remain. Example: Total 50 with 20 loaded gives
                // BOTH, so pulling up loads more; once 50 are loaded, only pull-down stays.
                if (totalrequest > playlistItems.size()) {
                    playlistListView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    playlistListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                }
            } else {
                // With no song block in the response, the pull mode is left as it was and the list
                // keeps its rows, or stays empty after a fresh load.
                adapter.notifyDataSetChanged();
                playlistListView.onRefreshComplete();
            }
        }

        @Override
        public void onFail(ResponseEntity<PlaylistressResult> response) {
            dismissWaitingDialog();
            playlistListView.onRefreshComplete();
            // Turning off pull-up after a failure keeps a load-more gesture from repeating the
            // failed request.
            playlistListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            ToastUtil.toast(response.Base.Returndesc);
        }

        @Override
        public void onError(VolleyError volleyError) {
            dismissWaitingDialog();
            playlistListView.onRefreshComplete();
            playlistListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            ToastUtil.toast(getString(R.string.request_net_error));
        }
    };

    @Override
    public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // The current mode shows which end the user pulled from, and that decides between a fresh
        // load and the next page.
        if (playlistListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            requestOffset = 0;
            reqManager.getuserplaylistres(sourcePlaylist.playlistno, 0, resultListener);
        } else if (playlistListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            // The next page starts right after the rows already shown. Example: with 20 songs
            // loaded, the request asks from offset 20.
            requestOffset = playlistItems.size();
            reqManager.getuserplaylistres(sourcePlaylist.playlistno, requestOffset, resultListener);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        showWaitingDialog(1);
        // The pull-to-refresh list puts its header row ahead of the adapter rows, so a tap on the
        // first song arrives as position 1 and maps to index 0.
        final Playlistres playlistres = playlistItems.get(position - 1);
        addSongToPlaylist(targetPlaylist.playlistno, playlistres.resid, playlistres.songname, playlistres.singerpics, playlistres.singername);
    }

    private void addSongToPlaylist(final String playlistNo, final String resId, final String songName, final String singerPics, final String singerName) {
        // The analytics event and success toast only follow a response that isSuccess reports as
        // successful; onFail and onError just show a message.
        reqManager.operuserplaylistres("1", playlistNo, resId, new ReqManager.ReqListener<NullResult>() {

            @Override
            public void onResult(ResponseEntity<NullResult> response) {
                dismissWaitingDialog();
                if (response.isSuccess()) {
                    List<SongGroupInfo> songGroupList = new ArrayList<SongGroupInfo>();
                    songGroupList.add(new SongGroupInfo(resId, songName, singerPics, singerName));
                    HashMap<String, String> map = new HashMap<String, String>();
                    // The remark field carries a JSON array holding the single added song.
                    String songsJson = JsonUtil.toJson(songGroupList);
                    map.put("remark", songsJson);
                    map.put("songlistID", playlistNo);
                    map.put("songlistname", targetPlaylist.playlistname);
                    map.put("type", "2");
                    // The user ID is set before onEvent so that the event is recorded against this
                    // user.
                    FlowerCollector.setUserID(AddToPlayListDetailActivity.this, 
                            ApplicationPrefsManager.getInstance().getFlowerUserID(AddToPlayListDetailActivity.this));
                    FlowerCollector.onEvent(AddToPlayListDetailActivity.this, "songlist_edit", map);

                    ToastUtil.toast(getString(R.string.have_add_to_menu) + targetPlaylist.playlistname);
                } else {
                    ToastUtil.toast(getString(R.string.add_to) + targetPlaylist.playlistname + getString(R.string.failed));
                }

            }

            @Override
            public void onFail(ResponseEntity<NullResult> response) {
                ToastUtil.toast(response.Base.Returndesc);
                dismissWaitingDialog();
            }

            @Override
            public void onError(VolleyError volleyError) {
                ToastUtil.toast(getString(R.string.request_net_error));
                dismissWaitingDialog();
            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause below, so the analytics session follows this screen's visibility.
        FlowerCollector.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
    }


}
