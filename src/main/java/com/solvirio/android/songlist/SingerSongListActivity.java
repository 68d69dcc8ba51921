/*
 * Shows one singer's songs in a paged pull-to-refresh list and sends a chosen song, with the songs
 * after it, either to a paired headset player or to the remote device. onCreate reads the singer
 * extras and builds a pinned top bar and a list header that carry the same three controls.
 * initData then either uses the passed image URL or first queries the singer's picture;
 * showSingerImage always goes on to start loadSongs. Each page reply arrives on a TextUnderstander
 * callback, which reads the total count and posts the raw result through handler to Setmantic, and
 * searchListener, registered with Setmantic, appends or replaces songs. The refresh, request and
 * listener paths share pageIndex, loadingMore, totalSongCount and songs.
 */
package com.solvirio.android.songlist;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.TextUnderstander;
import com.iflytek.cloud.TextUnderstanderListener;
import com.iflytek.cloud.UnderstanderResult;
import com.iflytek.image.FrescoHelper;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.http.msc.MSCRequestEntity;
import com.iflytek.vbox.android.http.msc.MSCSearchContent;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.view.SongMenuPopWindow;
import com.iflytek.vbox.android.voice.Setmantic;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.network.http.entity.response.QrysingerinfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.SingerPic;
import com.iflytek.vbox.embedded.network.http.entity.response.SingerinfolistResult;
import com.iflytek.vbox.embedded.network.http.entity.response.SongInfoResult;
import com.iflytek.vbox.embedded.player.ExoCachePlayerController;
import com.iflytek.vbox.embedded.player.model.RemoteSong;
import com.iflytek.vbox.embedded.player.model.SongEntity;
import com.iflytek.vbox.embedded.player.model.TextSearchParams;
import com.iflytek.vbox.embedded.player.songlist.RemotePlayList;
import com.solvirio.android.ChatApplication;
import com.solvirio.android.R;
import com.solvirio.android.SonglistBulkActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 歌手歌曲列表
 */
public class SingerSongListActivity extends BaseSongListActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<SwipeMenuListView>, SingerSongListAdapter.SingerSongShowWindowListener {

    /**
     * Singer name, id and picture URL from the start extras; readExtras overwrites these ""
     * defaults, and getStringExtra yields null for an absent extra.
     */
    private String singerName = "";
    private String singerId = "";
    private String singerImgUrl = "";
    private SingerSongListAdapter songAdapter;
    /**
     * Parser that gets each raw page result through handler; it reports back to searchListener,
     * registered in initData.
     */
    private Setmantic setmantic = null;
    /**
     * Current request object; loadSongs cancels it and creates a new one for every page.
     */
    private TextUnderstander textUnderstander = null;

    /**
     * 1-based page number sent with each song request; onRefresh raises it before a load-more, and
     * a failed load-more lowers it again.
     */
    private int pageIndex = 1;
    /**
     * Number of songs asked for in each page request.
     */
    private int pageSize = 30;
    /**
     * Total reported by the server in totalsize; it decides when paging stops and is passed as the
     * list size in the play lists sent out.
     */
    private int totalSongCount;

    /**
     * Set to true once a pull-up load starts; it makes onSuccess append instead of clearing songs,
     * and it lets failures roll back pageIndex.
     */
    private boolean loadingMore = false;
    /**
     * Backing list shared by the adapter, the bulk manager and playSongAt; it is changed in place,
     * so the adapter keeps seeing the same list object.
     */
    private List<SongEntity> songs = new ArrayList<SongEntity>();

    /**
     * Pinned copy of the header controls, inflated from the same layout as headerView, so both
     * sets share view ids and are handled by the same onClick cases.
     */
    private TextView topPlayAllView;
    private TextView topSongNumberView;
    private TextView topManageView;
    private View topView;
    private TextView headerPlayAllView;
    private TextView headerSongNumberView;
    private TextView headerManageView;
    private View headerView;

    // 设置了页面是否被释放
    private boolean destroyed = false;


    /**
     * An empty or null img makes initData look the picture up by singerId before songs load.
     */
    public static void start(Context context, String singerName, String singerId, String img) {
        Intent intent = new Intent(context, SingerSongListActivity.class);
        intent.putExtra("singer_name", singerName);
        intent.putExtra("singer_id", singerId);
        intent.putExtra("singer_img_url", img);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readExtras must run first because initData uses singerName, singerId and singerImgUrl,
        // and setListener needs the views that initViews finds.
        readExtras();
        initViews();
        setListener();
        initData();
    }

    /**
     * 读取 Intent 中的歌手信息
     */
    private void readExtras() {
        Intent intent = getIntent();
        singerName = intent.getStringExtra("singer_name");
        singerId = intent.getStringExtra("singer_id");
        singerImgUrl = intent.getStringExtra("singer_img_url");
    }

    private void initViews() {
        hideRightButton();
        // The stub becomes the pinned bar, which stays hidden until the list has been scrolled.
        viewStub.setLayoutResource(R.layout.header_singer_song_list_activity);
        viewStub.inflate();
        topView = findViewById(R.id.top_view);
        topPlayAllView = (TextView) topView.findViewById(R.id.tv_play_all);
        topSongNumberView = (TextView) topView.findViewById(R.id.tv_song_number);
        topManageView = (TextView) topView.findViewById(R.id.tv_manage);
        topView.setVisibility(View.GONE);

        // A second inflation of the same layout becomes a list header that scrolls with the songs.
        headerView = getLayoutInflater().inflate(R.layout.header_singer_song_list_activity, null);
        headerPlayAllView = (TextView) headerView.findViewById(R.id.tv_play_all);
        headerSongNumberView = (TextView) headerView.findViewById(R.id.tv_song_number);
        headerManageView = (TextView) headerView.findViewById(R.id.tv_manage);
        ((SwipeMenuListView) listView.getRefreshableView()).addHeaderView(headerView);
    }

    private void setListener() {
        topPlayAllView.setOnClickListener(this);
        topManageView.setOnClickListener(this);
        headerPlayAllView.setOnClickListener(this);
        headerManageView.setOnClickListener(this);
        listView.setOnRefreshListener(this);
        ((SwipeMenuListView) listView.getRefreshableView()).setOnItemClickListener(this);
        ((SwipeMenuListView) listView.getRefreshableView()).setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The pinned bar appears once the first visible row index reaches 2 and is hidden
                // again when it drops back to 1; any other index leaves the bar as it is.
                if (firstVisibleItem == 1 && topView.getVisibility() == View.VISIBLE) {
                    topView.setVisibility(View.GONE);
                } else if (firstVisibleItem == 2 && topView.getVisibility() == View.GONE) {
                    topView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void initData() {
        // This dialog stays up until the first song page succeeds or fails.
        showWaitingDialog(0);
        setmantic = new Setmantic();
        setmantic.setSetManticListener(searchListener);
        songAdapter = new SingerSongListAdapter(this, songs);
        songAdapter.setShowWindowListener(this);
        ((SwipeMenuListView) listView.getRefreshableView()).setAdapter(songAdapter);
        setTitleText(singerName);
        loadingMore = false;
        // Both branches end in loadSongs, because showSingerImage always starts the first page.
        if (StringUtil.isEmpty(singerImgUrl)) {
            searchSingerInfo(singerId);
        } else {
            showSingerImage(singerImgUrl);
        }
    }

    /**
     * Play all and manage are turned off after a failure that leaves no songs, and turned back on
     * by any successful page.
     */
    private void setButtonsEnabled(boolean enabled) {
        topPlayAllView.setEnabled(enabled);
        headerPlayAllView.setEnabled(enabled);
        topManageView.setEnabled(enabled);
        headerManageView.setEnabled(enabled);
    }

    /**
     * 查询歌手图片地址
     *
     */
    private void searchSingerInfo(String singerId) {
        // Without an id no query is made; the default background stays and loadSongs still runs.
        if (StringUtil.isEmpty(singerId)) {
            showSingerImage("");
            return;
        }
        // 搜索查询参数
        MSCSearchContent mscSearchContent = new MSCSearchContent();
        mscSearchContent.setSingerids(singerId);
        mscSearchContent.setPlayreslevel(ChatApplication.mode);
        String msg = JsonUtil.toJson(new MSCRequestEntity(mscSearchContent, "4.0"));

        // 设置参数
        if (null == textUnderstander) {
            textUnderstander = TextUnderstander.createTextUnderstander(this, null);
            textUnderstander.setParameter("domain", "iat");
            // 设置请求参数
            textUnderstander.setParameter("params", "doit=" + "qrysingerinfo");
        } else if (textUnderstander.isUnderstanding()) {
            textUnderstander.cancel();
        }

        // 开始理解
        textUnderstander.understandText(msg, new TextUnderstanderListener() {

            @Override
            public void onResult(UnderstanderResult result) {
                LogUtil.d("msc", "SingerSongListActivity = " + result.getResultString());
                // An unusable reply yields "", which keeps the default background and still starts
                // loading songs.
                showSingerImage(parseSingerPicUrl(result.getResultString()));
            }

            @Override
            public void onError(SpeechError arg0) {
                // 请求失败加载默认背景图
                showSingerImage("");
            }
        });
    }

    /**
     * Reads the first singer entry's picture: backslashes are removed so an escaped \/ becomes /,
     * a value starting with "http" is returned as is, and otherwise the value is parsed as
     * SingerPic JSON and its LARGE field is returned. A blank reply or an empty singer list gives
     * "".
     */
    private String parseSingerPicUrl(String resultString) {
        if (StringUtil.isNotBlank(resultString)) {
            SingerinfolistResult respParam = JsonUtil.fromJson(resultString, QrysingerinfoResult.class).respparam;
            if (respParam != null && respParam.singerinfolist != null && respParam.singerinfolist.singerinfo != null
                    && respParam.singerinfolist.singerinfo.size() > 0) {
                String singerPicUrl = respParam.singerinfolist.singerinfo.get(0).singerpic.replace("\\", "");
                if (singerPicUrl.startsWith("http")) {
                    return singerPicUrl;
                }
                SingerPic sPic = JsonUtil.fromJson(singerPicUrl, SingerPic.class);
                if (sPic != null) {
                    return sPic.LARGE;
                }
            }
        }
        return "";
    }

    /**
     * A blank URL keeps the current background; in both cases this is the step that chains the
     * picture lookup to the first song page.
     */
    private void showSingerImage(String url) {
        if (!StringUtil.isBlank(url)) {
            FrescoHelper.disPlayNormalImg(backgroundImage, Uri.parse(url));
        }
        loadSongs(singerId);
    }

    /**
     * 分页加载歌手的歌曲
     *
     */
    private void loadSongs(String singerid) {
        // Once onDestroy has run, a late picture callback must not start a new request.
        if (destroyed) {
            return;
        }
        showWaitingDialog(0);
        // Cancels a picture query or an earlier page request that is still running, since the
        // field is overwritten below.
        if (textUnderstander != null) {
            textUnderstander.cancel();
        }

        String msg;
        // 搜索查询参数
        MSCSearchContent mscSearchContent = new MSCSearchContent();
        mscSearchContent.setPlayreslevel(ChatApplication.mode);
        mscSearchContent.singerids = singerid;
        // The request carries pageSize and pageIndex, so pageIndex must already hold the wanted
        // page when this is called.
        msg = JsonUtil
                .toJson(new MSCRequestEntity(mscSearchContent, "4.0", pageSize, pageIndex));

        // 设置参数
        textUnderstander = TextUnderstander.createTextUnderstander(this, null);
        textUnderstander.setParameter("params", null);
        textUnderstander.setParameter("domain", "iat");

        // 设置请求参数
        textUnderstander.setParameter("params", "doit=" + "songsearchbysingerid");
        // 开始理解
        textUnderstander.understandText(msg, new TextUnderstanderListener() {
            @Override
            public void onResult(UnderstanderResult result) {
                // Any successful reply clears the no-network state and turns the buttons back on,
                // even before its songs are parsed.
                songAdapter.setNoWifi(false);
                setButtonsEnabled(true);
                dismissWaitingDialog();
                LogUtil.d("msc", "SingerSongListActivity = " + result.getResultString());
                // handleMessage runs later from the main thread's message queue, not inside this
                // callback; it hands the raw result to Setmantic, and that path is the only way
                // songs reach the list.
                handler.sendMessage(handler.obtainMessage(0, result.getResultString()));
                try {
                    JSONObject jsonObject = new JSONObject(result.getResultString());
                    String playlistres = jsonObject.getString("respqrybase");
                    JSONObject jsonObject2 = new JSONObject(playlistres);
                    // A missing respqrybase or totalsize key throws JSONException, which is only
                    // printed, so totalSongCount and both count labels keep their previous values.
                    if (StringUtil.isNotEmpty(jsonObject2.getString("totalsize"))) {
                        totalSongCount = Integer.parseInt(jsonObject2.getString("totalsize").toString());
                        topSongNumberView.setText(getString(R.string.songlist_count_total, totalSongCount));
                        headerSongNumberView.setText(getString(R.string.songlist_count_total, totalSongCount));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(SpeechError error) {
                // The no-network state follows current connectivity, so a server error while
                // online is not shown as offline.
                songAdapter.setNoWifi(!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect());
                // A failed load-more rolls the page back so the next pull asks for the same page;
                // a failed first page leaves pageIndex at 1.
                if (loadingMore && pageIndex > 1) {
                    pageIndex -= 1;
                }
                if (songs.isEmpty()) {
                    setButtonsEnabled(false);
                }
                dismissWaitingDialog();
                // Codes 10001, 10002 and 10114 show the network message; 10003 and every other
                // code show the no-song message.
                int errorCode = error.getErrorCode();
                String errorInfo = "";
                switch (errorCode) {
                    case 10001:
                    case 10002:
                    case 10114:
                        errorInfo = getString(R.string.msc_net_error);
                        break;
                    case 10003:
                        errorInfo = getString(R.string.msc_no_song);
                        break;

                    default:
                        errorInfo = getString(R.string.msc_no_song);
                        break;
                }
                dismissWaitingDialog();
                // Ends the pull indicator that onRefresh started.
                listView.onRefreshComplete();
                ToastUtil.toast(errorInfo);
                songAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * On success the list is replaced when loadingMore is false, otherwise each result is appended
     * as a RemoteSong; on failure the listener marks no network and rolls back a load-more page.
     */
    private Setmantic.ISetManticSearchListener searchListener = new Setmantic.ISetManticSearchListener() {

        @Override
        public void onSuccess(List<SongInfoResult> resultlist, String newreceiveTxt, String domain, String answer) {
            songAdapter.setNoWifi(false);
            setButtonsEnabled(true);
            if (!loadingMore) {
                songs.clear();
            }

            for (SongInfoResult result : resultlist) {
                SongEntity entity = new RemoteSong(result);
                songs.add(entity);
            }
            songAdapter.notifyDataSetChanged();
            dismissWaitingDialog();
            listView.onRefreshComplete();
            // Pulling stops once the list holds at least totalSongCount songs; for example, with
            // totalsize 45 and 30 per page it stops after the second page brings the list to 45,
            // and with totalSongCount still 0 it stops after the first page.
            if (totalSongCount <= songs.size()) {
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }

        @Override
        public void onFailed(String errormsg) {
            // This path always marks the adapter as offline, unlike onError in loadSongs, which
            // checks connectivity.
            songAdapter.setNoWifi(true);
            if (loadingMore && pageIndex > 1) {
                pageIndex -= 1;
            }
            if (songs.isEmpty()) {
                setButtonsEnabled(false);
            }
            dismissWaitingDialog();
            songAdapter.notifyDataSetChanged();
            listView.onRefreshComplete();
            ToastUtil.toast(errormsg);
        }
    };

    /**
     * Created as a field, so it is bound to the main thread's looper; message 0 is the only one
     * handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    setmantic.getOnVoiceSearchListener().onVoiceSearchSuccessNew(null, (String) msg.obj);
                }
                break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // Only the pull-up gesture loads more; pull-down is ignored.
        if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            // When offline no request is sent and pageIndex is left unchanged.
            if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
                ToastUtil.toast(getString(R.string.phone_net_unlinked));
                listView.onRefreshComplete();
            } else {
                // The page number is raised before the request and rolled back if it fails, so
                // a later pull asks for the same page again.
                loadingMore = true;
                pageIndex += 1;
                loadSongs(singerId);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // The row position minus 3 becomes the index into songs; playSongAt ignores indexes
        // outside the list, so rows before the first song do nothing.
        playSongAt(position - 3);
    }

    @Override
    public void onClick(View v) {
        // The pinned bar and the header share view ids, so each case below serves both copies of a
        // control.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_play_all:
                playSongAt(0);
                break;
            case R.id.tv_manage:
                showBulkManager();
            default:
                break;
        }
    }

    /**
     * Opens the bulk editor with the whole loaded list; songs is an ArrayList, so the Serializable
     * cast holds.
     */
    private void showBulkManager() {
        if (songs == null || songs.size() == 0) {
            ToastUtil.toast(getString(R.string.songlist_is_empty));
            return;
        }
        Intent intent = new Intent(this, SonglistBulkActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("songlist_bulk_list", (Serializable) songs);
        bundle.putString("songlist_title", singerName);
        bundle.putString("songlist_No", "search_list");
        bundle.putString("songlist_type", "");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 播放当前歌单
     *
     */
    private void playSongAt(int position) {
        // Builds a play list of up to 20 songs that begins at position and wraps to the start of
        // songs, then sends it to the headset player if a headset is selected, or to the remote
        // device otherwise. An empty list shows a toast, and an out-of-range position returns
        // silently.
        if (songs == null || songs.size() == 0) {
            ToastUtil.toast(getString(R.string.songlist_is_empty));
            return;
        }

        if (position < 0 || position >= songs.size()) {
            return;
        }

        // Headset branch: nothing is checked about the remote device here.
        if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
            RemotePlayList remotePlayList = new RemotePlayList("search_list", singerName,
                    11, totalSongCount, songs.size() > 20 ? 20 : songs.size(), "");
            // The play list records its start index as a string.
            remotePlayList.start = position + "";

            TextSearchParams params = new TextSearchParams(
                    2, "", singerId);
            remotePlayList.mSongListEntity.textsearchparams = params;

            // 从当前位置起最多取20首，到末尾后从头循环
            int index = position;
            // With 5 songs and position 3 the loop adds indexes 3, 4, 0, 1 and 2, then stops when
            // index returns to 3; with 30 songs and position 25 it adds 25 to 29 and then 0 to 14,
            // which makes 20 songs.
            for (int i = 0; i < 20; i++) {
                RemoteSong songEntity = new RemoteSong(songs.get(index));
                remotePlayList.add(songEntity);
                index++;
                if (songs.size() == index)
                    index = 0;
                if (index == position)
                    break;
            }
            // A selected but unlinked headset only gets a tip and nothing is sent.
            if (BlueConnectController.getInstance().mIsLinkBlueHeadset) {
                ExoCachePlayerController.getInstance().mType = 0;
                ExoCachePlayerController.getInstance().sendMessage(remotePlayList);
            } else {
                ToastUtil.toast(getString(R.string.blueheadset_tip));
            }
        } else {
            // The checks run in order and the first one that fails shows its toast and stops the
            // play.
            if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
                ToastUtil.toast(getString(R.string.phone_net_unlinked));
                return;
            }
            if (!CloudCmdManager.getInstance().isDesConnected()) {
                ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
                return;
            } else if (CloudCmdManager.getInstance().mVboxIsSleep) {
                ToastUtil.toast(getString(R.string.vbox_offline_sleep));
                return;
            } else if (CloudCmdManager.getInstance().isPopMode()) {
                ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
                return;
            } else if (CloudCmdManager.getInstance().isConversation()) {
                ToastUtil.toast(getString(R.string.vbox_is_call));
                return;
            }

            RemotePlayList remotePlayList = new RemotePlayList("search_list", singerName,
                    11, this.totalSongCount, songs.size() > 20 ? 20 : songs.size(), "");
            remotePlayList.start = position + "";

            TextSearchParams params = new TextSearchParams(
                    2, "", singerId);
            remotePlayList.mSongListEntity.textsearchparams = params;
            // 从当前位置起最多取20首，到末尾后从头循环
            int index = position;
            for (int i = 0; i < 20; i++) {
                RemoteSong songEntity = new RemoteSong(songs.get(index));
                remotePlayList.add(songEntity);
                index++;
                if (songs.size() == index)
                    index = 0;
                if (index == position)
                    break;
            }
            // 发送服务器播放歌曲
            CloudCmdManager.getInstance().sendPlayListCmd(remotePlayList, 1, this);
            ToastUtil.toast(this.getString(R.string.vbox_will_play));
        }

    }

    @Override
    protected void onDestroy() {
        // The flag is set before super.onDestroy so that loadSongs refuses any request that a
        // callback starts later.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onShowWindowClick(int position) {
        // Here the position indexes songs directly, without the offset used in onItemClick.
        SongMenuPopWindow songMenuPopWindow = new SongMenuPopWindow(this);
        songMenuPopWindow.showPopUpWindow(rootView, songs.get(position).convertToPlayListRes());
    }

}
