/*
 * Shows the songs of one album, found by a text search on the album name, and lets the user play
 * them, open bulk management or open a per-song menu; when a singer id is given, it first looks up
 * a singer picture to use as the background. onCreate reads the extras and inflates the same
 * header layout twice, once pinned above the list and once as a list row. initData then runs the
 * singer lookup, which always ends in searchSongs. Each search or page request goes through a
 * TextUnderstander, and its raw result is posted to the handler, which passes it to setmantic, the
 * object setmanticListener is registered on. The request callbacks and setmanticListener write the
 * paging fields, and onRefresh and playFromIndex read them.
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
import com.iflytek.vbox.android.http.msc.MSCSearchByQarecContent;
import com.iflytek.vbox.android.http.msc.MSCSearchContent;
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
 * The activity is its own item-click, pull-to-refresh and adapter pop-up listener, and onClick
 * handles the view clicks it registers on both header copies.
 */
public class SingerAlbumSongListActivity extends BaseSongListActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<SwipeMenuListView>, SingerAlbumSongAdapter.SingerAlbumShowWindowListener
{
    /**
     * These are the texts in the in-list header row; because the layout is inflated twice, they
     * share view ids with the top* fields, and onClick tells them apart only by id.
     */
    private TextView headerPlayAllText;
    private TextView headerSongCountText;
    private TextView headerManageText;

    /**
     * These are the copies inside topView, which is shown pinned above the list once the in-list
     * header has scrolled away.
     */
    private TextView topPlayAllText;
    private TextView topSongCountText;
    private TextView topManageText;

    /**
     * topView comes from the base class's viewStub and starts hidden; headerView is added to the
     * list as a header row.
     */
    private View topView;
    private View headerView;

    /**
     * The adapter is given the songs list itself, so changes to songs appear after
     * notifyDataSetChanged.
     */
    private SingerAlbumSongAdapter songAdapter;


    /**
     * albumName serves as both the screen title and the search text.
     */
    private String albumName = "";
    /**
     * A null or empty singerId skips the picture lookup.
     */
    private String singerId = "";
    /**
     * It stays empty when the lookup fails or yields nothing usable, and in that case the
     * background is left unchanged.
     */
    private String singerPicUrl = "";
    /**
     * It turns raw result strings from the handler into songs; initData creates it, and the
     * handler recreates it if it is missing.
     */
    private Setmantic setmantic = null;
    /**
     * The picture lookup, the first search and page loads all share this field; searchSongs and
     * loadMoreSongs replace it with a new instance on each call.
     */
    private TextUnderstander textUnderstander = null;

    private List<SongEntity> songs = new ArrayList<>();
    /**
     * It is read from the first search's respparam and sent with every page request and in play
     * lists built by playFromIndex.
     */
    private String qarecContent = "";        // 分页后的缓存标识
    /**
     * It is read from respqrybase.pagetotal of page loads; paging is disabled once loadedPages
     * reaches it.
     */
    private int pageTotal = 0;               //分页后的总数
    /**
     * This is the allsize value from the first search; it is shown in both headers and passed to
     * RemotePlayList.
     */
    private int allSongCount = 0;            //搜索到的歌曲总数
    /**
     * It comes from the first search's size field; if that is empty, onSuccess sets it to the
     * first page's song count.
     */
    private int pageSize = 0;                //每页单词请求的数量
    /**
     * onSuccess adds one per call, the first search included, so the next page requested is
     * loadedPages + 1; 0 means no page has arrived yet.
     */
    private int loadedPages = 0;             //已经请求到第几页
    /**
     * Once onDestroy sets this, searchSongs does nothing, for example when the picture lookup
     * answers after the activity has closed.
     */
    private boolean destroyed = false;
    /**
     * loadMoreSongs sets this and no shown code clears it, so after the first page load every
     * onSuccess appends instead of replacing songs.
     */
    private boolean loadingMore = false;

    /**
     * Both extras use the keys that readExtras reads back; a null singerId only skips the picture
     * lookup.
     */
    public static void start(Context context, String albumName, String singerId)
    {
        Intent intent = new Intent(context, SingerAlbumSongListActivity.class);
        intent.putExtra("album_name", albumName);
        intent.putExtra("singer_id", singerId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The order matters: bindListeners uses views that bindViews finds, and initData sets the
        // adapter and starts the network chain.
        readExtras();
        bindViews();
        bindListeners();

        initData();
    }

    private void readExtras()
    {
        final Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, which replaces the "" defaults.
        albumName = intent.getStringExtra("album_name");
        singerId = intent.getStringExtra("singer_id");
    }

    private void bindViews()
    {
        hideRightButton();
        // The base class's viewStub receives the pinned copy of the header; the same layout is
        // inflated again below for the list row.
        viewStub.setLayoutResource(R.layout.header_singer_album_song_list_activity);
        viewStub.inflate();
        topView = findViewById(R.id.top_view);
        topPlayAllText = (TextView) topView.findViewById(R.id.tv_play_all);
        topSongCountText = (TextView) topView.findViewById(R.id.tv_song_number);
        topManageText = (TextView) topView.findViewById(R.id.tv_manage);
        // It stays hidden until onScroll shows it.
        topView.setVisibility(View.GONE);

        // This copy is inflated with no parent and then added as a list header, which shifts
        // adapter positions (see onItemClick).
        headerView = getLayoutInflater().inflate(R.layout.header_singer_album_song_list_activity, null);
        headerPlayAllText = (TextView) headerView.findViewById(R.id.tv_play_all);
        headerSongCountText = (TextView) headerView.findViewById(R.id.tv_song_number);
        headerManageText = (TextView) headerView.findViewById(R.id.tv_manage);

        ((SwipeMenuListView) listView.getRefreshableView()).addHeaderView(headerView);
        listView.setOnRefreshListener(this);
        ((SwipeMenuListView) listView.getRefreshableView()).setOnItemClickListener(this);
    }

    /**
     * 设置点击监听以及列表滚动监听
     */
    private void bindListeners()
    {
        // Both header copies carry the same ids, so all four views reach the same cases in
        // onClick.
        topPlayAllText.setOnClickListener(this);
        topManageText.setOnClickListener(this);
        headerPlayAllText.setOnClickListener(this);
        headerManageText.setOnClickListener(this);

        // 实现滚动监听
        ((SwipeMenuListView) listView.getRefreshableView()).setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // firstVisibleItem counts header rows; at 2 the in-list header has scrolled out
                // and the pinned copy appears, and returning to 1 hides it. Any other value leaves
                // visibility unchanged.
                if (firstVisibleItem == 1 && topView.getVisibility() == View.VISIBLE)
                {
                    topView.setVisibility(View.GONE);
                }
                else if (firstVisibleItem == 2 && topView.getVisibility() == View.GONE)
                {
                    topView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initData()
    {
        // The waiting dialog stays until a request callback or setmanticListener dismisses it.
        showWaitingDialog(0);
        setmantic = new Setmantic();
        setmantic.setSetManticListener(setmanticListener);
        songAdapter = new SingerAlbumSongAdapter(this, songs);
        songAdapter.setShowWindowListener(this);
        ((SwipeMenuListView) listView.getRefreshableView()).setAdapter(songAdapter);

        listView.setOnRefreshListener(this);
        ((SwipeMenuListView) listView.getRefreshableView()).setOnItemClickListener(this);


        setTitleText(albumName);
        // This starts the chain: the picture lookup if there is a singer id, then searchSongs.
        searchSingerInfo(singerId);
    }

    private void searchSingerInfo(String singerId) {
        // Both branches end in searchSongs(albumName): directly when singerId is empty, otherwise
        // after the lookup succeeds or fails, so a failed lookup only loses the picture.
        if(StringUtil.isEmpty(singerId)){
            searchSongs(albumName);
        }else{
            MSCSearchContent content = new MSCSearchContent();
            content.setSingerids(singerId);
            content.setPlayreslevel(ChatApplication.mode);
            MSCRequestEntity requestEntity = new MSCRequestEntity(content, "4.0");
            String json = JsonUtil.toJson(requestEntity);

            // The first call creates the understander with domain iat and doit=qrysingerinfo; a
            // later call reuses it with its existing parameters and first cancels any request
            // still running.
            if (textUnderstander == null) {
                textUnderstander = TextUnderstander.createTextUnderstander(SingerAlbumSongListActivity.this, null);
                textUnderstander.setParameter("domain", "iat");
                textUnderstander.setParameter("params", "doit=" + "qrysingerinfo");
            } else {
                if (textUnderstander.isUnderstanding()){
                    textUnderstander.cancel();
                }
            }
            textUnderstander.understandText(json, new TextUnderstanderListener() {
                @Override
                public void onResult(UnderstanderResult understanderResult) {
                    // The picture is applied before the song search starts.
                    singerPicUrl = parseSingerPicUrl(understanderResult.getResultString());
                    showSingerPic();
                    searchSongs(albumName);
                }

                @Override
                public void onError(SpeechError speechError) {
                    searchSongs(albumName);
                }
            });
        }
    }

    /**
     * Only the first singerinfo entry is used; a blank result or a missing respparam, list or
     * entry returns "".
     */
    private String parseSingerPicUrl(String result){
        if(StringUtil.isNotBlank(result)){
            QrysingerinfoResult qrysingerinfoResult = JsonUtil.fromJson(result, QrysingerinfoResult.class);
            SingerinfolistResult respparam = qrysingerinfoResult.respparam;
            if(respparam != null && respparam.singerinfolist != null && respparam.singerinfolist.singerinfo != null && respparam.singerinfolist.singerinfo.size() > 0){
                String singerpic = respparam.singerinfolist.singerinfo.get(0).singerpic;
                // Removing backslashes turns an escaped JSON object into parseable text.
                singerpic = singerpic.replace("\\", "");
                // A value starting with "http" is used as the URL directly; anything else is
                // parsed as SingerPic JSON and its LARGE field is returned, or "" if that parse
                // gives null.
                if(singerpic.startsWith("http")){
                    return singerpic;
                }else{
                    SingerPic singerPic = JsonUtil.fromJson(singerpic, SingerPic.class);
                    if(singerPic != null){
                        return singerPic.LARGE;
                    }
                }
            }
        }
        return "";
    }

    private void showSingerPic() {
        // A blank URL leaves backgroundImage as it is.
        if(!StringUtil.isBlank(singerPicUrl)){
            FrescoHelper.disPlayNormalImg(backgroundImage, Uri.parse(singerPicUrl));
        }
    }

    /**
     * This toggles play-all and manage in both header copies together; callers disable them only
     * when a request fails while songs is still empty.
     */
    private void setActionsEnabled(boolean enabled)
    {
        topPlayAllText.setEnabled(enabled);
        headerPlayAllText.setEnabled(enabled);

        topManageText.setEnabled(enabled);
        headerManageText.setEnabled(enabled);
    }

    /**
     * 搜索歌单歌曲
     */
    private void searchSongs(String key)
    {
        // Requests the first page of results for key; once the activity is destroyed it returns
        // without showing the dialog or sending a request.
        if (!destroyed)
        {
            showWaitingDialog(0);
            // Any running request, such as the picture lookup, is cancelled before the
            // understander is replaced.
            if (textUnderstander != null) {
                textUnderstander.cancel();
            }
            MSCSearchContent content = new MSCSearchContent();
            content.setSearchcontent(key);
            content.setPlayreslevel(ChatApplication.mode);
            MSCRequestEntity requestEntity = new MSCRequestEntity(content, "4.0");
            String json = JsonUtil.toJson(requestEntity);

            // A new instance is created on each call; params is cleared and then set to
            // doit=songsearch.
            textUnderstander = TextUnderstander.createTextUnderstander(this, null);
            textUnderstander.setParameter("params", null);
            textUnderstander.setParameter("domain", "iat");
            textUnderstander.setParameter("params", "doit=" + "songsearch");

            textUnderstander.understandText(json, new TextUnderstanderListener() {
                @Override
                public void onResult(UnderstanderResult result) {
                    songAdapter.setNoWifi(false);
                    setActionsEnabled(true);
                    dismissWaitingDialog();
                    // The raw result is only queued for the handler, which feeds setmantic; the
                    // paging fields below are parsed from the same string here.
                    handler.sendMessage(handler.obtainMessage(0, result.getResultString()));
                    // 根据返回结果，解析
                    try {
                        JSONObject json = new JSONObject(result.getResultString());
                        String respParamObject = json.getString("respparam");
                        JSONObject jsonObject = new JSONObject(respParamObject);
                        // These values come from respparam, a JSON string nested in the result.
                        // getString throws JSONException for a missing key, which ends the parse
                        // early; for example, a missing qareccontent leaves qarecContent,
                        // allSongCount and pageSize at their old values.
                        qarecContent = jsonObject.getString("qareccontent");
                        if (StringUtil.isNotEmpty(jsonObject.getString("allsize"))) {
                            // For example, an allsize of "57" makes both headers show the
                            // total-count string formatted with 57.
                            allSongCount = Integer.parseInt(jsonObject.getString("allsize").toString());
                            headerSongCountText.setText(getString(R.string.songlist_count_total, allSongCount));
                            topSongCountText.setText(getString(R.string.songlist_count_total, allSongCount));
                        }
                        if (StringUtil.isNotEmpty(jsonObject.getString("size"))) {
                            pageSize = Integer.parseInt(jsonObject.getString("size"));
                        } else {
                            // An empty size gives 0, so onSuccess falls back to the first page's
                            // count.
                            pageSize = 0;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(SpeechError speechError) {
                    // The no-network flag mirrors the current connection, and actions are disabled
                    // only if nothing has loaded, so songs already shown stay usable.
                    songAdapter.setNoWifi(!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect());
                    if (songs.isEmpty()) {
                        setActionsEnabled(false);
                    }
                    dismissWaitingDialog();
                    String message;
                    // Codes 10001, 10002 and 10114 give the network-error text; 10003 and every
                    // other code give the no-song text.
                    switch (speechError.getErrorCode()) {
                        case 10001:
                        case 10002:
                        case 10114:
                            message = getString(R.string.msc_net_error);
                            break;
                        case 10003:
                            message = getString(R.string.msc_no_song);
                            break;
                        default:
                            message = getString(R.string.msc_no_song);
                            break;
                    }
                    ToastUtil.toast(message);
                    dismissWaitingDialog();
                    // This ends any pull-to-refresh spinner that started this request.
                    listView.onRefreshComplete();
                    songAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // Only pull-from-end is handled, and only while qarecContent is non-null; other modes do
        // nothing here.
        if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END && qarecContent != null) {
            // 判断是否联网
            if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
                ToastUtil.toast(getString(R.string.phone_net_unlinked));
                listView.onRefreshComplete();
            } else {
                // A loadedPages of 0 means no page has arrived yet, so the first search is retried
                // instead of paging.
                if (loadedPages == 0) {
                    searchSongs(albumName);
                } else {
                    loadMoreSongs(qarecContent);
                }
            }
        }
    }

    /**
     * Requests page loadedPages + 1 of the cached search contentId at the first page's size; for
     * example, after one page of 20 songs it asks for page 2 with size 20.
     */
    private void loadMoreSongs(String contentId) {
        showWaitingDialog(0);
        // This flag makes onSuccess append the new page instead of replacing the list.
        loadingMore = true;
        MSCSearchByQarecContent content = new MSCSearchByQarecContent();
        content.setQareccontent(contentId);
        content.setPlayreslevel(ChatApplication.mode);
        MSCRequestEntity requestEntity = new MSCRequestEntity(content, "4.0", pageSize, loadedPages + 1);
        String json = JsonUtil.toJson(requestEntity);

        textUnderstander = TextUnderstander.createTextUnderstander(this, null);
        textUnderstander.setParameter("domain", "iat");
        textUnderstander.setParameter("params", "doit=" + "songsearchbyqarec");

        textUnderstander.understandText(json, new TextUnderstanderListener()
        {
            @Override
            public void onResult(UnderstanderResult result)
            {
                songAdapter.setNoWifi(false);
                setActionsEnabled(true);
                // As in searchSongs, the raw result goes through the handler; only pagetotal is
                // parsed here, from respqrybase.
                handler.sendMessage(handler.obtainMessage(0, result.getResultString()));
                //根据返回结果，解析获取pagetotal值
                try {
                    JSONObject json = new JSONObject(result.getResultString());
                    String respParamObject = json.getString("respqrybase");
                    JSONObject jsonObject = new JSONObject(respParamObject);
                    // getInt throws if the key is missing, and pageTotal then keeps its last
                    // value.
                    pageTotal = jsonObject.getInt("pagetotal");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(SpeechError speechError) {
                // The error-code mapping matches searchSongs; loadingMore stays true, so a later
                // retry also appends.
                songAdapter.setNoWifi(!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect());
                if (songs.isEmpty()){
                    setActionsEnabled(false);
                }

                String message;
                switch (speechError.getErrorCode()) {
                    case 10001:
                    case 10002:
                    case 10114:
                        message = getString(R.string.msc_net_error);
                        break;
                    case 10003:
                        message = getString(R.string.msc_no_song);
                        break;
                    default:
                        message = getString(R.string.msc_no_song);
                        break;
                }
                dismissWaitingDialog();
                listView.onRefreshComplete();
                songAdapter.notifyDataSetChanged();
                ToastUtil.toast(message);
            }
        });
    }

    /**
     * 处理语义升级的接口传出的数据
     */
    private Setmantic.ISetManticSearchListener setmanticListener = new Setmantic.ISetManticSearchListener()
    {
        // This receives parsed songs for both the first search and page loads, and each call
        // counts as one loaded page.
        @Override
        public void onSuccess(List<SongInfoResult> songInfos, String message, String callbackMessage, String wavUrl)
        {
            songAdapter.setNoWifi(false);
            setActionsEnabled(true);

            ++loadedPages;
            if (!loadingMore)
            {
                songs.clear();
            }

            for (SongInfoResult songInfo : songInfos)
            {
                songs.add(new RemoteSong(songInfo));
            }

            // Example: if the size field was empty and the first page holds 20 songs, later page
            // requests use a pageSize of 20.
            if (!loadingMore && pageSize == 0)
            {
                pageSize = songs.size();
            }

            listView.onRefreshComplete();
            songAdapter.notifyDataSetChanged();
            // Pull-up paging turns off when page loads reach pageTotal or when 10 or fewer songs
            // are held in total. With a pageTotal of 3, loadedPages is 3 after the first search
            // and two page loads, and 3 <= 3 disables it; a first search that returns 8 songs
            // disables it at once.
            if ((loadingMore && pageTotal <= loadedPages)
                    || songs.size() <= 10) {
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            dismissWaitingDialog();

        }

        @Override
        public void onFailed(String errorMessage)
        {
            // The error text is shown as given, and the empty-list rule matches the request error
            // handlers.
            songAdapter.setNoWifi(!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect());
            if (songs.isEmpty())
            {
                setActionsEnabled(false);
            }
            listView.onRefreshComplete();
            songAdapter.notifyDataSetChanged();
            dismissWaitingDialog();
            ToastUtil.toast(errorMessage);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Positions include header rows, so position 3 maps to songs[0]; clicks on header rows
        // give negative indexes, which playFromIndex ignores after its empty check.
        playFromIndex(position - 3);// 列表位置减去头部偏移
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; ids from both header copies land in the same
        // cases.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_play_all:
                playFromIndex(0);
                break;

            case R.id.tv_manage:
                openBulkManage();
                break;
        }
    }

    private void openBulkManage() {
        // An empty list only shows a toast; otherwise the whole loaded list is passed on with
        // albumName as the title and the fixed list id "search_list".
        if (songs == null || songs.size() == 0) {
            ToastUtil.toast(getString(R.string.songlist_is_empty));
        }else {
            Intent intent = new Intent(SingerAlbumSongListActivity.this, SonglistBulkActivity.class);
            Bundle bundle = new Bundle();
            // The cast works because songs is created as an ArrayList.
            bundle.putSerializable("songlist_bulk_list",(Serializable) songs);
            bundle.putString("songlist_title", albumName);
            bundle.putString("songlist_No", "search_list");
            bundle.putString("songlist_type", "");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * The handler is created with the looper of the thread that builds the activity. Message 0
     * carries a raw result string from searchSongs or loadMoreSongs. If setmantic or its voice
     * search listener is missing, a new Setmantic with setmanticListener is made first, so the
     * string always reaches a Setmantic with that listener registered.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (setmantic != null && setmantic.getOnVoiceSearchListener() != null) {
                        setmantic.getOnVoiceSearchListener().onVoiceSearchSuccessNew(null, (String) msg.obj);
                    } else {
                        setmantic = new Setmantic();
                        setmantic.setSetManticListener(setmanticListener);
                        setmantic.getOnVoiceSearchListener().onVoiceSearchSuccessNew(null, (String) msg.obj);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 从第index首歌曲开始播放
     */
    private void playFromIndex(int index) {
        // An empty list shows a toast; an index outside songs does nothing at all.
        if (songs == null || songs.size() == 0) {
            ToastUtil.toast(getString(R.string.songlist_is_empty));
            return;
        }

        if (0 <= index && index < songs.size()) {
            // When BlueConnectController reports mIsSelectBlueHeadset, the list goes to
            // ExoCachePlayerController and the network and CloudCmdManager checks below are
            // skipped.
            if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
                // The count argument is songs.size() capped at 20, which matches the most songs
                // the loop below adds.
                RemotePlayList songlistTemp = new RemotePlayList("search_list", albumName, 11, allSongCount, songs.size()> 20 ? 20 : songs.size(), "");
                // 从 index 位置播放歌曲
                songlistTemp.start = index + "";
                TextSearchParams textSearchParams = new TextSearchParams(1, qarecContent, "");
                songlistTemp.mSongListEntity.textsearchparams = textSearchParams;
                int playIndex = index;
                int maxPlayCount = 20;// 最多添加20首歌曲
                // The loop adds songs from index onward, wraps to 0 at the end and stops after 20
                // songs or on returning to index. For example, 5 songs from index 3 add 3, 4, 0, 1
                // and 2, and 30 songs from index 25 add 25 to 29, then 0 to 14.
                for (int i = 0; i < maxPlayCount; i++) {
                    songlistTemp.add(new RemoteSong(songs.get(playIndex)));
                    playIndex++;
                    if (songs.size() == playIndex) {
                        playIndex = 0;
                    }
                    if (playIndex == index) {
                        break;
                    }
                }
                // Sending also needs mIsLinkBlueHeadset; if it is not set, only a tip is shown,
                // and the method returns either way.
                if (BlueConnectController.getInstance().mIsLinkBlueHeadset) {
                    ExoCachePlayerController.getInstance().mType = 0;
                    ExoCachePlayerController.getInstance().sendMessage(songlistTemp);
                }else {
                    ToastUtil.toast(getString(R.string.blueheadset_tip));
                }
                return;
            }

            // The checks run in order (phone network, isDesConnected, mVboxIsSleep, isPopMode,
            // isConversation); the first one that blocks shows its toast and nothing is sent.
            if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect())
            {
                ToastUtil.toast(getString(R.string.phone_net_unlinked));
            }
            else
            {
                if (CloudCmdManager.getInstance().isDesConnected()) {
                    if (CloudCmdManager.getInstance().mVboxIsSleep) {
                        ToastUtil.toast(getString(R.string.vbox_offline_sleep));
                    }else {
                        if (CloudCmdManager.getInstance().isPopMode()) {
                            ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
                        }else {
                            if (!CloudCmdManager.getInstance().isConversation()) {
                                // This builds the same 20-song wrap-around list as the
                                // mIsSelectBlueHeadset branch.
                                RemotePlayList songlistTemp = new RemotePlayList("search_list", albumName, 11, allSongCount, songs.size()> 20 ? 20 : songs.size(), "");
                                // 从 index 位置播放歌曲
                                songlistTemp.start = index + "";
                                TextSearchParams textSearchParams = new TextSearchParams(1, qarecContent, "");
                                songlistTemp.mSongListEntity.textsearchparams = textSearchParams;
                                int playIndex = index;
                                int maxPlayCount = 20;// 最多添加20首歌曲
                                for (int i = 0; i < maxPlayCount; i++) {
                                    songlistTemp.add(new RemoteSong(songs.get(playIndex)));
                                    playIndex++;
                                    if (songs.size() == playIndex) {
                                        playIndex = 0;
                                    }
                                    if (playIndex == index) {
                                        break;
                                    }
                                }
                                CloudCmdManager.getInstance().sendPlayListCmd(songlistTemp, 1, SingerAlbumSongListActivity.this);
                                // The will-play toast follows the send call directly.
                                ToastUtil.toast(getString(R.string.vbox_will_play));
                            }else {
                                ToastUtil.toast(getString(R.string.vbox_is_call));
                            }
                        }
                    }
                }else {
                    ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
                }
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // The flag is set before super.onDestroy; only searchSongs checks it.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onShowWindowClick(int position) {
        // This is the adapter's callback; position is used directly as an index into songs,
        // without onItemClick's header offset, and the pop-up anchored at rootView receives that
        // song's convertToPlayListRes form.
        new SongMenuPopWindow(this).showPopUpWindow(rootView, songs.get(position).convertToPlayListRes());
    }
}
