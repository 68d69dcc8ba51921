/*
 * Shows the songs of one singer, taken from the intent's "singerId" and "singerName" extras.
 * onCreate builds a two-page header (cover image, description) and, when an id is present, sends a
 * "qrysingerinfo" request through TextUnderstander. The reply goes through parseCoverUrl, which
 * stores the description and returns a cover address. loadCover then sets the header background
 * and calls searchSongs with the singer name, which fills the list from a "songsearch" reply.
 * onRefresh repeats that search on pull-down; on pull-up it sends "songsearchbyqarec" with the
 * saved pageToken and appends the results. All replies share the fields songs, pageToken, page,
 * pageSize and loadingMore, and playFrom sends up to 20 of the songs to the device through
 * CloudCmdManager.
 */
package com.solvirio.android;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.TextUnderstander;
import com.iflytek.cloud.TextUnderstanderListener;
import com.iflytek.cloud.UnderstanderResult;
import com.iflytek.image.ImageManager;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.http.msc.NextPageRequest;
import com.iflytek.vbox.android.http.msc.UnderstandRequest;
import com.iflytek.vbox.android.http.msc.UnderstandRequestWrapper;
import com.iflytek.vbox.android.util.BitmapUtil;
import com.iflytek.vbox.android.util.NetworkUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.view.CustomViewPager;
import com.iflytek.vbox.android.voice.VoiceHelper;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.network.http.entity.response.SingerInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.SingerInfoResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.SingerInfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.SingerPhoto;
import com.iflytek.vbox.embedded.player.model.PlaySong;
import com.iflytek.vbox.embedded.player.model.SongInfo;
import com.iflytek.vbox.embedded.player.model.PlayList;
import com.solvirio.adapter.SongListAdapter;
import com.solvirio.adapter.ViewPagerAdapter;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 展示歌手对应的歌曲
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class LookSingerActivity extends BaseSongListActivity
        implements OnClickListener,OnItemClickListener,
        OnRefreshListener<SwipeMenuListView>,BaseSongListActivity.CloseListener{

    /**
     * Header container whose background loadCover replaces with a bitmap built from the cover, or
     * from the default image when there is no cover address.
     */
    LinearLayout headLayout;
    /**
     * Root view inflated from song_list_layout and passed to setContentLayout; the list,
     * total-count text and bulk button are looked up inside it, not in the activity's own layout.
     */
    private View songListView;
    /**
     * Two-page header pager that onClick switches by index; swiping is turned off, so the more
     * button is the only way to change pages.
     */
    private CustomViewPager headViewPager;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Page 0 of the header pager, holding menuImage, which shows the cover.
     */
    private View headImageView;
    /**
     * Page 1 of the header pager, holding descText with the singer description.
     */
    private View headDescView;
    private TextView descText;
    /**
     * Opens SonglistBulkActivity with the loaded songs; onClick refuses when the list is empty.
     */
    private TextView bulkButton;
    //歌单的总歌曲数量
    TextView totalNumText;
    //歌单上点菜播放按钮
    private ImageView playButton;
    //歌单上点击收藏按钮
    private ImageView collectButton;
    //封面图片
    private ImageView menuImage ;
    //更多按钮
    private ImageView moreButton;

    /**
     * Page order matters: onClick calls setCurrentItem(0) for the image page and setCurrentItem(1)
     * for the description page, matching the two add calls in onCreate.
     */
    private List<View> headViews = new ArrayList<View>();

    //点菜语义实现类
    VoiceHelper voiceManager = null;
    //语音理解模块
    private TextUnderstander textUnderstander = null;
    //歌手id
    private String singerId = "";
    //正在加载下一页
    boolean loadingMore = false;
    //歌手名称
    private String singerName ="";
    //当前页
    int page = 1;
    //分页大小
    int pageSize = 0;
    //下一页
    String pageToken = "";
    //列表adapter
    SongListAdapter songAdapter = null;
    // listview
    PullToRefreshListView listView;
    //listview 页脚
    View footerView;
    /**
     * Backing list for the adapter and source for playFrom and the bulk screen; search replies
     * either replace it or append to it depending on loadingMore.
     */
    List<SongInfo> songs = new ArrayList<SongInfo>();

    /**
     * Set in onDestroy; searchSongs returns at once once it is true, so a late cover load does not
     * start a new search.
     */
    private boolean destroyed = false;//activity 是否被销毁了

    //歌单封面Bitmap对象
    Bitmap coverBitmap = null;

    /**
     * Never assigned in the shown code, so playFrom passes the int default 0 to PlayList.
     */
    int listType;//歌单类型
    //歌单描述
    String description = "";

    /**
     * Tracks which header page is shown: false means the image page (index 0), true means the
     * description page (index 1).
     */
    private boolean moreExpanded = false;//歌单详情默认没有展开

    /**
     * Sets up views and the adapter first and the network lookup last, so replies always find
     * listView, totalNumText and descText ready.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		songListView = this.getLayoutInflater().inflate(R.layout.song_list_layout,null);
		listView = (PullToRefreshListView)songListView.findViewById(R.id.songlist_listview);

        // Looked up with the activity's findViewById rather than in songListView, so these header
        // views must come from the layout the base class installs.
        headLayout = (LinearLayout)findViewById(R.id.songlist_head_layout);
        headViewPager = (CustomViewPager) findViewById(R.id.music_info_head_viewpager);

        headViewPager.setPagingEnabled(false);//禁止手动滑动

        headImageView = this.getLayoutInflater().inflate(R.layout.radio_info_head_img_layout,null);
        headDescView = this.getLayoutInflater().inflate(R.layout.radio_info_head_desc_layout,null);
        descText = (TextView)headDescView.findViewById(R.id.songlist_desc);

		totalNumText = (TextView)songListView.findViewById(R.id.songlist_total_num);
        menuImage = (ImageView)headImageView.findViewById(R.id.song_menu_img);

        moreButton = (ImageView)findViewById(R.id.songlist_more);
        moreButton.setOnClickListener(this);

        headViews.add(headImageView);
        headViews.add(headDescView);

        playButton = (ImageView)findViewById(R.id.songlist_play);
        bulkButton = (TextView)songListView.findViewById(R.id.music_info_head_bulk);
        collectButton = (ImageView)findViewById(R.id.songlist_collect);

        footerView = LayoutInflater.from(LookSingerActivity.this).inflate(R.layout.baidu_logo_foot_layout,null);

        // The INVISIBLE call below runs later and wins, so the collect button ends hidden but
        // still keeps its space in the layout.
        collectButton.setVisibility(View.GONE);
        playButton.setOnClickListener(this);
        bulkButton.setOnClickListener(this);

		collectButton.setVisibility(View.INVISIBLE);

        viewPagerAdapter = new ViewPagerAdapter(headViews);
        // Setting the limit to the page count (2) keeps both header pages built, so switching
        // pages never recreates descText or menuImage.
        headViewPager.setOffscreenPageLimit(headViews.size());
        headViewPager.setAdapter(viewPagerAdapter);

        // 设置Activity内容
		this.setContentLayout(songListView);

		// Gives the base class a reference to this activity before the play bar and animation
		// calls below.
		baseSongListActivity = LookSingerActivity.this;
		// 设置底部播放条
		this.setPlayBar(CloudCmdManager.getInstance().isDesConnected());

		// 点菜动画
		this.setAnimState(0);
		// 点菜语义理解实现类初始化
		voiceManager = new VoiceHelper();
		// voiceListener is a field initializer, so it already exists here; field initializers run
		// before onCreate.
		voiceManager.resultListener = this.voiceListener;

        songAdapter = new SongListAdapter(this, songs);
		// The adapter wraps the same songs list object that later replies may reassign, which is
		// why the reply handlers either replace the adapter's content or notify it.
		listView.getRefreshableView().setAdapter(songAdapter);
		listView.setOnRefreshListener(this);
		listView.getRefreshableView().setOnItemClickListener(this);

        Bundle extras = getIntent().getExtras();
        // Missing keys give empty strings, which sends control to the blank-id branch below.
        singerId = extras.getString("singerId","");
        singerName = extras.getString("singerName","");

        setTitleText(singerName);

        String result = singerId;

        // With no singer id there is no info request: loadCover("") shows the default image and
        // still starts the song search by name.
        if(StringUtil.isBlank(result)){
            loadCover("");
        }else{
            if(voiceManager == null) voiceManager = new VoiceHelper();

            final UnderstandRequest request = new UnderstandRequest();
            request.singerId = result;
            request.userId = ChatApplication.userId;
            String content = JsonUtil.toJson(new UnderstandRequestWrapper(request));

            // A new understander is configured for the singer-info service; an existing one is
            // reused, and any lookup still running on it is cancelled before the new text is sent.
            if(textUnderstander == null){
                textUnderstander = TextUnderstander.createTextUnderstander(LookSingerActivity.this,null);

                // 设置语义领域
                textUnderstander.setParameter("domain", "iat");

                // 语音点菜对应服务名称
                String cmd = "qrysingerinfo";

                textUnderstander.setParameter("params", "doit=" + cmd);
            }else{
                if (textUnderstander.isUnderstanding()){
                    textUnderstander.cancel();
                }
            }

            // 开始语义理解
            textUnderstander.understandText(content,new TextUnderstanderListener() {

                // The listener may be called off the UI thread, so view work is posted with
                // runOnUiThread.
                public void onResult(final UnderstanderResult result) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (null == result) {
                                return;
                            }

                            // parseCoverUrl must run first because it sets description, which
                            // loadCover writes into descText; loadCover then starts the song
                            // search.
                            loadCover(parseCoverUrl(result.getResultString()));
                        }

                    });
                }

                // On failure only the animation stops; loadCover is not reached, so neither the
                // cover nor the song search runs on this path.
                @Override
                public void onError(SpeechError error) {
                    // 停止点菜动画
                    setAnimState(2);
                }
            });
        }
    }

    /**
     * Runs a fresh keyword search and replaces the list with the first page of results; also used
     * by pull-down refresh.
     */
    private void searchSongs(String searchKey){
        if(destroyed){
            return;
        }

        // 开启点菜动画
        setAnimState(0);

        // Cancelling the previous understander first keeps an older request from answering after
        // this one replaces it.
        if (textUnderstander != null) {
            textUnderstander.cancel();
        }

        // Clearing the flag makes the reply handler take the replace branch instead of appending.
        loadingMore = false;

        final UnderstandRequest request = new UnderstandRequest();
        request.keyword = searchKey;
        request.userId = ChatApplication.userId;
        String content = JsonUtil.toJson(new UnderstandRequestWrapper(request));

        // A new understander is created on each search, so parameters set for the singer-info or
        // next-page services do not carry over.
        textUnderstander = TextUnderstander.createTextUnderstander(LookSingerActivity.this,null);

        // 设置语义领域
        textUnderstander.setParameter("params", null);
        textUnderstander.setParameter("domain", "iat");

        // 语音点菜对应服务名称
        String cmd = "songsearch";
        textUnderstander.setParameter("params", "doit=" + cmd);
        textUnderstander.understandText(content,new TextUnderstanderListener(){


            @Override
            public void onResult(final UnderstanderResult result) {

                runOnUiThread(new Runnable() {
                    public void run() {
                        if (null == result) {
                            return;
                        }

                        // Ends the pull indicator whether or not the reply holds songs; a null
                        // result returns before this.
                        listView.onRefreshComplete();

                        String text = result.getResultString();

                        // Empty text does nothing, and any JSON or parse exception inside is
                        // caught and ignored, leaving the list as it was.
                        if (!TextUtils.isEmpty(text)) {
                            try{
                                JSONObject object = new JSONObject(text);
                                int ret = object.getInt("code");
                                // Only code 0 is handled as a reply; any other code shows the
                                // generic error toast.
                                if (ret == 0) {

                                    //默认该字段下没有歌曲
                                    pageToken = "";
                                    JSONObject dataObj = object.optJSONObject("data");
                                    if(dataObj != null){
                                        int total = dataObj.optInt("total",0);
                                        String localTotal = getString(R.string.songlist_index_tip, String.valueOf(total));
                                        totalNumText.setText(localTotal);
                                        pageToken = dataObj.optString("pageToken","");
                                        pageSize = dataObj.optInt("pageSize",0);
                                        // These paging values are stored for onRefresh, which
                                        // sends pageSize and an incremented page with the
                                        // next-page request.
                                        page = dataObj.optInt("page",1);
                                    }

                                    String rc = object.optString("rc","");
                                    List<SongInfo> list = JsonUtil.parseList(dataObj,"result",SongInfo.class);

                                    // Only rc "5" updates the list; any other rc value shows the
                                    // error toast and keeps the current songs.
                                    if(rc.equals("5")){
                                        if(loadingMore){
                                            loadingMore = false;
                                            songs.addAll(list);
                                            if(songAdapter == null){
                                                listView.getRefreshableView().setAdapter(songAdapter);
                                            }

                                            songAdapter.notifyDataSetChanged();
                                        }else{
                                            // The field now points at the parsed list, and
                                            // replaceAll copies the same items into the existing
                                            // adapter.
                                            songs = list;
                                            if(songAdapter == null){
                                                songAdapter = new SongListAdapter(LookSingerActivity.this, songs);
                                                listView.getRefreshableView().setAdapter(songAdapter);
                                            }else{
                                                songAdapter.replaceAll(list);
                                            }
                                        }
                                    }else{
                                        ToastUtil.show(getString(R.string.vbox_cmd_executing_error));
                                    }

                                    // A page with fewer than 15 songs is taken as the last one:
                                    // for example, 12 results clear pageToken even if the server
                                    // sent one.
                                    if(list != null && list.size() < 15){
                                        pageToken = "";
                                    }

                                    // An empty pageToken means there are no more pages, so the
                                    // footer view is shown once; when more pages exist it is
                                    // removed.
                                    if(TextUtils.isEmpty(pageToken)){
                                        if(listView.getRefreshableView().getFooterViewsCount() == 0){
                                            listView.getRefreshableView().addFooterView(footerView);
                                        }
                                    }else{
                                        if(listView.getRefreshableView().getFooterViewsCount() > 0){
                                            listView.getRefreshableView().removeFooterView(footerView);
                                        }
                                    }

                                }else{
                                    ToastUtil.show(getString(R.string.vbox_cmd_executing_error));
                                }
                            }catch (Exception e){
                            }
                        }
                    }

                });
            }

            @Override
            public void onError(SpeechError error) {
                // 停止点菜动画
                setAnimState(2);
                // Ends the pull indicator on failure too, so a failed refresh does not leave the
                // list stuck in its loading state.
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * 加载该歌单的图片
     * @param coverUrl 图片地址
     */
    private void loadCover(final String coverUrl){
        if(StringUtil.isNotEmpty(description)){
            descText.setText(description);
        }

        // Makes long descriptions scrollable inside the fixed-height header text view.
        descText.setMovementMethod(new ScrollingMovementMethod());

        if(!StringUtil.isEmpty(coverUrl)){
            ImageManager.getInstance().displayImage(coverUrl,menuImage, R.drawable.default_colome,R.drawable.song_menu_default_icon);
        }

        if(!StringUtil.isEmpty(coverUrl)){
            // The background bitmap is cached under the cover address plus "temp", apart from the
            // plain image shown in menuImage, so a cached copy that is not recycled is reused
            // without loading again.
            coverBitmap = ImageManager.getInstance().getBitmap(coverUrl + "temp");
            if(coverBitmap == null || coverBitmap.isRecycled()){
                ImageManager.getInstance().imageLoader.loadImage(coverUrl,new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri,
                                                 View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri,
                                                View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri,
                                                  View view, Bitmap loadedImage) {
                        // The built background is cached before it is set, so later visits to the
                        // same singer take the cached branch above.
                        coverBitmap = BitmapUtil.createBackground(loadedImage);
                        ImageManager.getInstance().putBitmap(coverUrl + "temp", coverBitmap);
                        headLayout.setBackgroundDrawable(new BitmapDrawable(coverBitmap));
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri,
                                                   View view) {

                    }
                });
            }else{
                headLayout.setBackgroundDrawable(new BitmapDrawable(coverBitmap));
            }
        }else{
            // With no cover address, one background made from default_colome is cached under
            // "defaultImgtemp" and shared by all such screens until it is recycled.
            coverBitmap = ImageManager.getInstance().getBitmap("defaultImgtemp");
            if(coverBitmap == null || coverBitmap.isRecycled()){
                coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_colome);
                coverBitmap = BitmapUtil.createBackground(coverBitmap);
                ImageManager.getInstance().putBitmap("defaultImgtemp", coverBitmap);
            }

            headLayout.setBackgroundDrawable(new BitmapDrawable(coverBitmap));
        }

        // The search runs after the header is set on every path, so the song list loads even when
        // the cover fails.
        searchSongs(singerName);
    }

    @Override
    public final void closeActivity(){
        finish();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.songlist_more:
                // Toggles between the image page and the description page and swaps the button
                // icon to match the current state.
                if(moreExpanded){
                    moreExpanded = false;
                    moreButton.setImageResource(R.drawable.songlist_more_click);
                    headViewPager.setCurrentItem(0);
                }else{
                    moreExpanded = true;
                    moreButton.setImageResource(R.drawable.songlist_close_click);
                    headViewPager.setCurrentItem(1);
                }
                break;
            case R.id.songlist_play://点击顺序播放
                // Starts from the first song and queues up to 20, as playFrom allows.
                playFrom(0);
                break;
            case R.id.music_info_head_bulk://批量操作

                if(songs == null || songs.size() == 0){
                    ToastUtil.show(getString(R.string.songlist_is_empty));
                    return;
                }

                Intent intent = new Intent(LookSingerActivity.this,SonglistBulkActivity.class);
                Bundle bundle = new Bundle();
                // The songs list is passed as a Serializable extra; the cast requires its runtime
                // list type to be serializable.
                bundle.putSerializable("songlist_bulk_list", (Serializable)songs);
                bundle.putString("songlist_title", singerName);
                // Fixed values that SonglistBulkActivity reads under these keys to describe where
                // the list came from.
                bundle.putString("songlist_No","songSerach");
                bundle.putString("songlist_type","");

                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    /**
     * Pull-down restarts the search from page 1; pull-up requests the next page with the saved
     * pageToken and appends the songs.
     */
    @Override
    public final void onRefresh(
            PullToRefreshBase<SwipeMenuListView> listviewRefreshView) {

        if(listView.getCurrentMode() == Mode.PULL_FROM_START){//下拉重新搜索
            searchSongs(singerName);
            // The reset runs right after the request is sent, before the reply comes back; the
            // reply may then overwrite page with the server's value.
            page = 1;
        } else if(listView.getCurrentMode() == Mode.PULL_FROM_END){//上拉加载更多

            if(pageToken != null){
                String searchKey = pageToken;

                // The flag makes the reply append to songs instead of replacing them, and page is
                // increased before it is sent: after page 1, this request carries page 2.
                loadingMore = true;
                page ++;

                final NextPageRequest request = new NextPageRequest();
                request.pageToken = searchKey;
                request.userId = ChatApplication.userId;
                // The wrapper carries the token with the pageSize and page values saved from
                // earlier replies.
                String content = JsonUtil.toJson(new UnderstandRequestWrapper(request, pageSize, page));
                // A fresh understander is configured for the next-page service, replacing the one
                // searchSongs used.
                textUnderstander = TextUnderstander.createTextUnderstander(LookSingerActivity.this,null);

                // 设置语义领域
                textUnderstander.setParameter("domain", "iat");
                // 语音点菜对应服务名称
                String cmc = "songsearchbyqarec";

                textUnderstander.setParameter("params", "doit=" + cmc);
                textUnderstander.understandText(content,new TextUnderstanderListener(){

                    @Override
                    public void onResult(final UnderstanderResult result) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (null == result) {
                                    return;
                                }

                                String text = result.getResultString();

                                if (!TextUtils.isEmpty(text)) {
                                    try{
                                        JSONObject object = new JSONObject(text);
                                        int ret = object.getInt("code");
                                        if (ret == 0) {

                                            //默认该字段下没有歌曲
                                            pageToken = "";
                                            JSONObject dataObj = object.optJSONObject("data");
                                            int total = dataObj.optInt("total",0);
                                            String localTotal = getString(R.string.songlist_index_tip, String.valueOf(total));
                                            totalNumText.setText(localTotal);

                                            pageToken = dataObj.optString("pageToken","");

                                            String rc = object.optString("rc","");

                                            List<SongInfo> list = JsonUtil.parseList(dataObj,"result",SongInfo.class);
                                            if(rc.equals("5")){
                                                // loadingMore was set before the request, so this
                                                // branch appends the new page and ends the pull
                                                // indicator.
                                                if(loadingMore){
                                                    loadingMore = false;
                                                    songs.addAll(list);
                                                    songAdapter.notifyDataSetChanged();
                                                    listView.onRefreshComplete();
                                                }else{
                                                    songs = list;
                                                    songAdapter = new SongListAdapter(LookSingerActivity.this, songs);
                                                    listView.getRefreshableView().setAdapter(songAdapter);
                                                }
                                            }else{
                                                ToastUtil.show(getString(R.string.vbox_cmd_executing_error));
                                            }

                                            // The same 15-song rule as in searchSongs marks the
                                            // last page and clears pageToken.
                                            if(list.size() < 15){
                                                pageToken = "";
                                            }

                                            if(TextUtils.isEmpty(pageToken)){
                                                if(listView.getRefreshableView().getFooterViewsCount() == 0){
                                                    listView.getRefreshableView().addFooterView(footerView);
                                                }
                                            }else{
                                                if(listView.getRefreshableView().getFooterViewsCount() > 0){
                                                    listView.getRefreshableView().removeFooterView(footerView);
                                                }
                                            }
                                        }else{
                                            // On a non-zero code the indicator is ended here
                                            // before the toast; on success it is ended in the
                                            // append branch above.
                                            listView.onRefreshComplete();
                                            ToastUtil.show(getString(R.string.vbox_cmd_executing_error));
                                        }
                                    }catch (Exception e){
                                    }
                                }
                            }

                        });
                    }

                    // Only the animation is stopped on failure; the page counter keeps the value
                    // it was given above.
                    @Override
                    public void onError(SpeechError error) {
                        // 停止点菜动画
                        setAnimState(2);
                    }
                });
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Taps on the footer are ignored.
        if(view == footerView){
            return;
        }
        //复用上面的实现方法
        playFrom(position - 1);
    }

    /**
     * 从指定的位置开始顺序播放
     * @param position 起始位置
     */
    private void playFrom(int position){
        if(songs == null || songs.size() == 0){
            ToastUtil.show(getString(R.string.songlist_is_empty));
            return;
        }

        // 判断网络连接
        if(!NetworkUtil.getInstance().isConnected()) {
            ToastUtil.show(getString(R.string.phone_net_unlinked));
            return;
        }

        if(CloudCmdManager.getInstance().isDesConnected()) {

            if(CloudCmdManager.getInstance().mVboxIsSleep){
                ToastUtil.show(getString(R.string.vbox_offline_sleep));
                return;
            }

            if(CloudCmdManager.getInstance().isPopMode()){
                ToastUtil.show(getString(R.string.vbox_is_learning_forbiden));
                return;
            }

            //新增播放序列
            int tmpPosition = position;
            int size = songs.size();

            //最多加入20首歌曲
            int count = 20;
            // The play list holds at most 20 songs, or every song when there are fewer.
            if(size <= count){
                count = size;
            }

            PlayList songlist = new PlayList(
                    "search_list", singerName, 1, listType, count, "");

            // Walks forward from position and wraps to index 0 at the end. With 30 songs from
            // position 25 it queues 25 to 29 and then 0 to 14, for 20 songs. With 5 songs from
            // position 3 it queues 3, 4, 0, 1, 2 and stops when the index returns to 3.
            for(int i = 0;i < count;i++){
                PlaySong m3Song = new PlaySong(songs.get(tmpPosition));
                songlist.addSong(m3Song);

                tmpPosition++;
                if(size == tmpPosition){
                    tmpPosition = 0;
                }

                if(tmpPosition == position){
                    break;
                }
            }

            // The whole list is handed over in one call; the toast then confirms that playback
            // will start.
            CloudCmdManager.getInstance().playSongList(songlist, this);
            ToastUtil.show(getString(R.string.vbox_will_play));
        }else {
            ToastUtil.show(getString(R.string.vbox_offline_forbiden));
            return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlowerCollector.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Makes any later searchSongs call return at once.
        destroyed = true;

        // The bitmap is recycled on destroy, but the same object may still sit in the ImageManager
        // cache under its key; loadCover builds a new one when the cached one is recycled.
        if(coverBitmap != null){
            coverBitmap.recycle();
            coverBitmap = null;
        }

        System.gc();
    }

    /**
     * 解析歌手信息，保存歌手描述并返回封面地址
     * @param result 语义理解返回的结果
     * @return 封面地址，没有时返回空串
     */
    private String parseCoverUrl(String result){
        if(StringUtil.isNotEmpty(result)){
            SingerInfoResult singerResult = JsonUtil.fromJson(result, SingerInfoResponse.class).result;
            if(singerResult != null && singerResult.data != null && singerResult.data.singers != null
                    && singerResult.data.singers.size() > 0){
                SingerInfo singerInfo = singerResult.data.singers.get(0);
                description = singerInfo.description;
                if(singerInfo.photo == null){
                    return "";
                }
                // The Java literal "\\\\" is two backslash characters, so each pair is removed
                // before the photo value is checked.
                String photo = singerInfo.photo.replace("\\\\", "");
                // A value that starts with "http" is used as the address; any other value is
                // parsed as JSON into SingerPhoto and its url field is returned.
                if(photo.startsWith("http")){
                    return photo;
                }
                // 封面不是直接的地址时，按json解析
                SingerPhoto singerPhoto = JsonUtil.fromJson(photo, SingerPhoto.class);
                if(singerPhoto != null){
                    return singerPhoto.url;
                }
            }
        }
        // Empty input, no singers, or a photo JSON that parses to null all give "", which makes
        // loadCover use the default image.
        return "";
    }

	//播放列表信息变化
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both message codes reach a break straight away, so a message here has no further
			// effect.
			switch (msg.what) {
			case 0:
				break;
			case 1:
                break;
			}
		}
	};

	//点菜操作执行监听
	VoiceHelper.OnResultListener  voiceListener = new VoiceHelper.OnResultListener() {

		@Override
		public final void onStart(int stateId) {

		}

		// Only resultState 0 is passed on, as message code 1 with the state in arg1 and the text
		// in obj.
		@Override
		public final void onResult(int resultState, String resultInfo) {
			if(resultState == 0){
				Message message = handler.obtainMessage(1);
				message.arg1 = resultState;
				message.obj = resultInfo;
				handler.sendMessage(message);
			}
		}

		@Override
        public final void onEnd(int stateId){

		}
	};
	/**
	 * A separate field from the local count in playFrom, which hides it inside that method.
	 */
	int count = 0;
}
