/*
 * Shows the episodes of one radio album in a pull-to-refresh list, pages them in from the server,
 * and lets the user play one episode, play all, re-sort or subscribe. onCreate reads the intent
 * extras, builds two copies of the header (a pinned top bar and a list header), wires the
 * listeners and asks for the first page through loadSongs. Every page response lands in
 * dataListener, which appends to radioList, updates the count, sort and subscribe controls, and
 * disables paging once radioList holds totalCount items. Playback goes either to a local player
 * when a Bluetooth headset is selected, or to the device as a cloud command after network and
 * device-state checks. Changing the sort clears radioList and reloads from offset 0 through the
 * same listener.
 */
package com.solvirio.android.songlist;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.image.FrescoHelper;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.ReqQryBaseParam;
import com.iflytek.vbox.embedded.network.http.entity.response.HimalayaRadioResult;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioResInfos;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.player.ExoCachePlayerController;
import com.iflytek.vbox.embedded.player.model.RemoteSong;
import com.iflytek.vbox.embedded.player.model.SongListEntity;
import com.iflytek.vbox.embedded.player.songlist.RemotePlayList;
import com.solvirio.android.R;
import com.solvirio.android.data.StatsReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 电台单曲播放列表
 */
public class RadioSongListActivity extends BaseSongListActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {
    /**
     * Pinned copy of the header, inflated from the view stub; shown only while the list header has
     * scrolled out of view.
     */
    private View topView;
    /**
     * Second inflation of the same header layout, added as a list header view so it scrolls with
     * the list.
     */
    private View headerView;
    private TextView headerSongCountText;
    private TextView headerSortText;
    private TextView headerPlayAllText;
    private TextView playAllText;
    private TextView songCountText;
    private TextView sortText;
    private RadioSongListAdapter songAdapter;
    /**
     * Filled from the intent extras; radioNo, radioName and radioPic may instead be taken from the
     * first response when they are empty.
     */
    private String radioName = "";
    private String radioNo = "";
    private String radioPic = "";
    /**
     * Order sent with every page request; the sort button toggles it between DESC and ASC.
     */
    private ReqQryBaseParam.ORDERTYPE sortOrder = ReqQryBaseParam.ORDERTYPE.DESC;
    /**
     * Accumulates pages in arrival order and is shared with songAdapter, so it is changed in place
     * and each change is followed by notifyDataSetChanged.
     */
    private List<RadioResInfos> radioList = new ArrayList<RadioResInfos>();
    /**
     * Total reported by the server, compared with radioList.size() to decide when paging ends.
     */
    private int totalCount = 0;
    private LinearLayout partnerLayout;
    /**
     * Mirrors the server's subscribed flag; onRightClick picks subscribe or unsubscribe from it.
     */
    private boolean subscribed = false;
    /**
     * Created lazily on the first loadSongs call and reused by the sort and subscribe requests.
     */
    private ReqManager requestManager;
    /**
     * Stays true until a response supplies a non-blank cover, so the cover fallback is tried again
     * on each page until then.
     */
    private boolean firstLoad = true;

    private final int STATE_LOADING = 1;
    private final int STATE_IDLE = 2;
    /**
     * Guards against overlapping page loads: loadSongs sets STATE_LOADING and every dataListener
     * callback resets it to STATE_IDLE.
     */
    private int loadState = STATE_IDLE;

    /**
     * 进入电台单曲页面
     *
     * @param context 上下文
     * @param no      电台专辑编号
     * @param name    电台专辑名称
     * @param icon    电台专辑封面
     */
    public static void launch(Context context, String no, String name, String icon) {
        // -1 is the value launchWithFlags treats as "add no flags".
        launchWithFlags(context, no, name, icon, -1);
    }

    public static void launchWithFlags(Context context, String no, String name, String icon, int flags) {
        final Intent intent = new Intent(context, RadioSongListActivity.class);
        // These keys must match the ones readExtras looks up.
        intent.putExtra("radio_no", no);
        intent.putExtra("radio_name", name);
        intent.putExtra("radio_pic", icon);

        // Any value other than -1 is passed to addFlags.
        if (-1 != flags) {
            intent.addFlags(flags);
        }

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: setupContent needs the extras for the title and first request, and
        // bindListeners needs the views found by bindViews.
        readExtras();
        bindViews();
        bindListeners();
        setupContent();
        LogUtil.i("initXiaoweiData","RadioSongListActivity");
    }

    private void readExtras() {
        final Intent intent = getIntent();
        // getStringExtra returns null for a missing key, so these fields can be null when the
        // activity is started without the extras.
        radioNo = intent.getStringExtra("radio_no");
        radioName = intent.getStringExtra("radio_name");
        radioPic = intent.getStringExtra("radio_pic");
    }

    /**
     * 初始化页面View
     */
    private void bindViews() {
        setRightIcon(R.drawable.player_unsubscribe_click);
        setRightDescription("电台订阅");
        // The stub gets the header layout, giving the pinned topView; the same layout is inflated
        // again below as the list header, so ids are looked up under each root to keep the two
        // sets of views apart.
        viewStub.setLayoutResource(R.layout.header_radio_song_list_activity);
        viewStub.inflate();

        topView = findViewById(R.id.top_view);
        headerPlayAllText = (TextView) topView.findViewById(R.id.tv_play_all);
        songCountText = (TextView) topView.findViewById(R.id.tv_song_number);
        sortText = (TextView) topView.findViewById(R.id.tv_sort);
        // Hidden at start because the list header is visible at the top.
        topView.setVisibility(View.GONE);

        headerView = getLayoutInflater().inflate(R.layout.header_radio_song_list_activity, null);
        headerSongCountText = (TextView) headerView.findViewById(R.id.tv_song_number);
        headerSortText = (TextView) headerView.findViewById(R.id.tv_sort);
        playAllText = (TextView) headerView.findViewById(R.id.tv_play_all);
        ((SwipeMenuListView) listView.getRefreshableView()).addHeaderView(headerView);
        // Pull-to-refresh callbacks and item clicks both come back to this activity.
        listView.setOnRefreshListener(this);
        ((SwipeMenuListView) listView.getRefreshableView()).setOnItemClickListener(this);

        partnerLayout = (LinearLayout) footerView.findViewById(R.id.llPartner);
        // The partner footer stays hidden until the last page has loaded.
        partnerLayout.setVisibility(View.GONE);
    }

    /**
     * Shows both sort buttons for the listed models, for some models only when the number taken
     * from the stored device version reaches that model's threshold, and also when a Bluetooth
     * headset is both selected and linked. Integer.parseInt throws NumberFormatException if the
     * extracted digits do not form a valid int.
     */
    private void updateSortVisibility() {
        String mVboxVersion = ApplicationPrefsManager.getInstance().getVboxVersion();
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong() ||
                QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman() ||
                QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty() ||
                QueryVboxDeviceInfoMgr.getInstance().vboxIsXincheng() ||
                QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor() ||
                (QueryVboxDeviceInfoMgr.getInstance().vboxIsNormalYouth() && StringUtil.isNotEmpty(mVboxVersion)
                        && Integer.parseInt(Util.getNumFromString(mVboxVersion)) >= 111035) ||
                (QueryVboxDeviceInfoMgr.getInstance().vboxIsA3() && StringUtil.isNotEmpty(mVboxVersion)
                        && Integer.parseInt(Util.getNumFromString(mVboxVersion)) >= 100100) ||
                (QueryVboxDeviceInfoMgr.getInstance().vboxIsHL01() && StringUtil.isNotEmpty(mVboxVersion)
                        && Integer.parseInt(Util.getNumFromString(mVboxVersion)) >= 8325) ||
                QueryVboxDeviceInfoMgr.getInstance().vboxIsSONY() ||
                QueryVboxDeviceInfoMgr.getInstance().vboxIsEdifierS2000() ||
                (BlueConnectController.getInstance().mIsSelectBlueHeadset && BlueConnectController.getInstance().mIsLinkBlueHeadset)) {
            // Both copies are kept in step so the pinned bar and the list header never disagree.
            sortText.setVisibility(View.VISIBLE);
            headerSortText.setVisibility(View.VISIBLE);

        } else {
            sortText.setVisibility(View.GONE);
            headerSortText.setVisibility(View.GONE);
        }
    }

    /**
     * Covers both copies of the sort and play-all buttons; onError turns them off only while
     * nothing has loaded.
     */
    private void setControlsEnabled(boolean enabled) {
        sortText.setEnabled(enabled);
        headerSortText.setEnabled(enabled);
        headerPlayAllText.setEnabled(enabled);
        playAllText.setEnabled(enabled);
    }

    private void bindListeners() {
        // Both play-all and both sort buttons share this activity's onClick, which switches on
        // view id; each pair carries the same id.
        headerPlayAllText.setOnClickListener(this);
        playAllText.setOnClickListener(this);
        sortText.setOnClickListener(this);
        headerSortText.setOnClickListener(this);
        //设置滚动监听器
        ((SwipeMenuListView) listView.getRefreshableView()).setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page when scrolling stops with the last visible position within
                // three of radioList.size(); example: with 20 items loaded, a last visible
                // position of 17 or more requests offset 20. loadSongs ignores the call while a
                // load is running or paging is disabled.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (((SwipeMenuListView) listView.getRefreshableView()).getLastVisiblePosition() >= radioList.size() - 3) {
                        //加载更多
                        loadSongs(radioList.size());
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The pinned bar appears when the first visible item reaches 2 and hides when it
                // returns to 1; at other positions its state is left unchanged.
                if (firstVisibleItem == 1 && topView.getVisibility() == View.VISIBLE) {
                    topView.setVisibility(View.GONE);
                } else if (firstVisibleItem == 2 && topView.getVisibility() == View.GONE) {
                    topView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setupContent() {
        // The subscribe button stays hidden until the first response reports whether collecting is
        // supported.
        hideRightButton();
        // Dismissed by whichever dataListener callback handles the first page.
        showWaitingDialog(0);
        setTitleText(radioName);
        loadHeaderImage();
        // The adapter holds radioList itself, so later addAll and clear calls show up after
        // notifyDataSetChanged.
        songAdapter = new RadioSongListAdapter(this, radioList);
        listView.setAdapter(songAdapter);
        loadSongs(0);
    }

    private void loadHeaderImage() {
        // Nothing is shown when no cover URL is known; the first response may supply one later.
        if (!StringUtil.isBlank(radioPic)) {
            FrescoHelper.disPlayNormalImg(backgroundImage, Uri.parse(radioPic));
        }
    }

    //上拉刷新
    @Override
    public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // Only a pull from the end loads more, using the current list size as the offset.
        if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            loadSongs(radioList.size());
        }
    }


    /**
     * 加载专辑下单曲
     *
     * @param index 开始位置
     */
    private void loadSongs(int index) {
        // Drops the request while another page is in flight, so a scroll and a pull at the same
        // time do not fetch the same offset twice.
        if (loadState == STATE_LOADING) {
            return;
        }
        // DISABLED is set once all totalCount items are in; the sort handlers set the mode back to
        // PULL_FROM_END before reloading.
        if (listView.getMode() == PullToRefreshBase.Mode.DISABLED) {
            return;
        }

        if (requestManager == null) {
            requestManager = new ReqManager();
        }
        loadState = STATE_LOADING;
        LogUtil.i("initXiaoweiData","getData");
        // index is the offset of the first item to fetch; the response is handled by dataListener.
        requestManager.getHimaRadioByNo(radioNo, "",
                index, sortOrder, dataListener);
    }

    /**
     * Handles every page request, from loadSongs and from both sort handlers; each callback resets
     * the loading state, refreshes the adapter and completes the pull-to-refresh animation.
     */
    private ReqManager.ReqListener<HimalayaRadioResult> dataListener = new ReqManager.ReqListener<HimalayaRadioResult>() {
        @Override
        public void onResult(ResponseEntity<HimalayaRadioResult> result) {
            loadState = STATE_IDLE;
            songAdapter.setLoading(false);
            setControlsEnabled(true);
            dismissWaitingDialog();
            // Without a QueryBase the previous totalCount is kept; on the first page that is 0,
            // which disables paging further down.
            if (result != null && result.QueryBase != null) {
                //获取电台的内容数量
                totalCount = result.QueryBase.Total;
            }

            songCountText.setText(getString(R.string.radio_songlist_count_total, totalCount));
            headerSongCountText.setText(getString(R.string.radio_songlist_count_total, totalCount));
            if (result != null && result.Result != null && result.Result.himalayaradioresinfos != null) {

                // A "0" from the server turns off sorting; any other value falls back to the
                // device and version check in updateSortVisibility.
                if (StringUtil.equalsIgnoreCase(result.Result.himalayaradioresinfos.supportorder, "0")) {
                    sortText.setVisibility(View.GONE);
                    headerSortText.setVisibility(View.GONE);
                } else {
                    updateSortVisibility();
                }
                // A "0" hides the subscribe button entirely; any other value keeps its space.
                if (StringUtil.equalsIgnoreCase(result.Result.himalayaradioresinfos.supportcollect, "0")) {
                    hideRightButton();
                } else {
                    hideRightButtonKeepSpace();
                }
                if (result.Result.himalayaradioresinfos.radioress != null) {
                    // Fills in an album number when the activity was launched without one, taking
                    // it from the first returned item.
                    if (StringUtil.isEmpty(radioNo)
                            && !result.Result.himalayaradioresinfos.radioress.isEmpty()) {
                        radioNo = result.Result.himalayaradioresinfos.radioress.get(0).radiono;
                    }
                    // Only "1" (in any case) counts as subscribed; any other value, including
                    // null, shows the unsubscribed state.
                    if ("1".equalsIgnoreCase(result.Result.himalayaradioresinfos.iscollect)) {
                        subscribed = true;
                        setRightIcon(R.drawable.player_subscribe_normal);
                        setRightDescription("取消订阅");
                    } else {
                        subscribed = false;
                        setRightIcon(R.drawable.player_unsubscribe_normal);
                        setRightDescription("电台订阅");
                    }
                    // Pages are appended, so the sort handlers must clear radioList before
                    // requesting offset 0 again.
                    radioList.addAll(result.Result.himalayaradioresinfos.radioress);
                    // The cover and title fallbacks run only when no cover came with the intent;
                    // firstLoad is cleared only once a non-blank cover arrives, so a page without
                    // one lets a later page try again.
                    if (!StringUtil.isNotBlank(radioPic) && firstLoad) {
                        if (StringUtil.isNotBlank(result.Result.himalayaradioresinfos.radiopic)) {
                            firstLoad = false;
                            radioPic = Util.androidPicUrl(result.Result.himalayaradioresinfos.radiopic);
                        }
                        // The title is taken from the response only inside this branch, that is,
                        // when the cover was also missing.
                        if (StringUtil.isEmpty(radioName) && !result.Result.himalayaradioresinfos.radioress.isEmpty()) {
                            radioName = result.Result.himalayaradioresinfos.radioress.get(0).radioname;
                            setTitleText(radioName);
                        }
                        loadHeaderImage();
                    }

                }
            }
            songAdapter.notifyDataSetChanged();
            listView.onRefreshComplete();
            // Ends paging once the list holds at least the total; example: totalCount 45 with 45
            // items loaded disables the pull mode, which also makes loadSongs return early, and
            // shows the partner footer.
            if (totalCount <= radioList.size()) {
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
                partnerLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFail(ResponseEntity<HimalayaRadioResult> result) {
            // Shows the server's description of the failure; items already loaded are kept.
            songAdapter.setLoading(false);
            setControlsEnabled(true);
            ToastUtil.toast(result.Base.Returndesc);
            songAdapter.notifyDataSetChanged();
            listView.onRefreshComplete();
            dismissWaitingDialog();
            loadState = STATE_IDLE;
        }

        @Override
        public void onError(VolleyError e) {
            // On a network error the adapter's loading flag is set, and the controls are disabled
            // only if no item has loaded yet, so play-all and sort cannot act on an empty list.
            songAdapter.setLoading(true);
            if (radioList.isEmpty()) {
                setControlsEnabled(false);
            }

            ToastUtil.toast(getString(R.string.request_net_error));
            songAdapter.notifyDataSetChanged();
            listView.onRefreshComplete();
            dismissWaitingDialog();
            loadState = STATE_IDLE;
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
        //换算为radioList中的下标
        int position = itemPosition - 3;
        // Positions outside 0..size-1 after the offset are ignored; example: itemPosition 3 maps
        // to radioList index 0, and itemPosition 2 gives -1 and returns.
        if (radioList.isEmpty() || position >= radioList.size() || position < 0) {
            return;
        }
        // With a Bluetooth headset selected, the queue is built here and played locally; otherwise
        // it is sent to the device as a cloud command.
        if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
            try {
                // Builds a queue of up to 20 items starting at the tapped one and wrapping to the
                // start of radioList; the count passed is the smaller of the list size and 20.
                RemotePlayList tmpRemotePlay = new RemotePlayList(radioNo, radioName, 4, totalCount, radioList.size() > 20 ? 20 : radioList.size(), "", getSortOrderName());
                tmpRemotePlay.start = position + "";
                int tmpMax = 20;
                // Stops when 20 items are added or the index wraps back to the tapped item;
                // example: 5 items and tap on index 3 adds 3, 4, 0, 1, 2 and breaks; 30 items and
                // tap on index 25 adds 25 to 29, then 0 to 14.
                for (int i = 0; i < tmpMax; i++) {
                    tmpRemotePlay.add(new RemoteSong(radioList.get(position), 2));
                    position = position + 1;

                    if (radioList.size() == position) {
                        position = 0;
                    }
                    if (position == itemPosition - 3) {
                        break;
                    }
                }

                //判断蓝牙是否连接
                if (BlueConnectController.getInstance().mIsLinkBlueHeadset) {
                    // mType is set on the static player controller before sendMessage; the queue
                    // goes out only when the headset is also linked, otherwise a hint is shown.
                    ExoCachePlayerController.mType = 1;
                    ExoCachePlayerController.getInstance().sendMessage(tmpRemotePlay);
                } else {
                    ToastUtil.toast(getString(R.string.blueheadset_tip));
                }

            } catch (Exception e) {

            }

            return;
        } else {
            // Checks run in this order and the first failing one shows its toast; only the
            // device-offline case returns, the others reach the end of the method without sending.
            if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
                ToastUtil.toast(getString(R.string.phone_net_unlinked));
            } else if (!CloudCmdManager.getInstance().isDesConnected()) {
                ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
                return;
            } else if (CloudCmdManager.getInstance().mVboxIsSleep) {
                //VBOX处于待机状态
                ToastUtil.toast(getString(R.string.vbox_offline_sleep));
            } else if (CloudCmdManager.getInstance().isPopMode()) {
                //VBOX弹出控制中不允许点播歌曲
                ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
            } else if (CloudCmdManager.getInstance().isConversation()) {
                //VBOX处于对话中不允许点播歌曲
                ToastUtil.toast(getString(R.string.vbox_is_call));
            } else {
                try {
                    // Same wrap-around queue of up to 20 items as the Bluetooth branch, but sent
                    // to the device.
                    RemotePlayList tmpRemotePlay = new RemotePlayList(radioNo, radioName, 4, totalCount, radioList.size() > 20 ? 20 : radioList.size(), "", getSortOrderName());
                    // start carries the tapped index as text, set before the loop advances
                    // position.
                    tmpRemotePlay.start = position + "";
                    int tmpMax = 20;
                    for (int i = 0; i < tmpMax; i++) {
                        tmpRemotePlay.add(new RemoteSong(radioList.get(position), 2));
                        position = position + 1;

                        if (radioList.size() == position) {
                            position = 0;
                        }
                        if (position == itemPosition - 3) {
                            break;
                        }
                    }

                    //取出list 直接发给VBOX
                    LogUtil.d("send_vbox", JsonUtil.toJson(tmpRemotePlay));
                    CloudCmdManager.getInstance().sendPlayListCmd(tmpRemotePlay, 1, this);
                } catch (Exception e) {

                }

                // The confirmation toast follows the try block, so it appears whether or not
                // building or sending the queue threw.
                ToastUtil.toast(getString(R.string.vbox_will_play));
            }
        }
    }

    /**
     * Maps sortOrder to the text the play commands carry: ASC gives "asc", while DESC and anything
     * else give "desc".
     */
    private String getSortOrderName() {
        String ordername = "desc";
        switch (sortOrder) {
            case DESC:
                ordername = "desc";
                break;
            case ASC:
                ordername = "asc";
                break;
            default:
                ordername = "desc";
                break;
        }
        return ordername;
    }

    @Override
    protected void onRightClick() {
        // Nothing happens until an album number is known, either from the intent or from the first
        // response.
        if (!StringUtil.isEmpty(radioNo)) {
            if (subscribed) {
                // "2" requests unsubscribe and "1" subscribe; changeSubscription uses the same
                // codes to update the button after success.
                changeSubscription(radioNo, "2");
            } else {
                changeSubscription(radioNo, "1");
            }
        }
    }

    /**
     * Uses the requestManager created in loadSongs. Only the return code "000000" counts as
     * success; then the button, subscribed flag and description switch and a stats event with
     * name, number, type and optype is reported. The waiting dialog is dismissed in every
     * callback.
     */
    private void changeSubscription(String radioNo, final String optype) {
        showWaitingDialog(0);
        requestManager.columncollect(optype, radioNo, ReqManager.collect_type_FM, radioName, new ReqManager.ReqListener<NullResult>() {

            @Override
            public void onResult(ResponseEntity<NullResult> result) {
                if ("000000".equalsIgnoreCase(result.Base.Returncode)) {
                    HashMap<String, String> param = new HashMap<String, String>();
                    param.put("resourceName", radioName);
                    // The outer field is read explicitly because the parameter radioNo shadows it
                    // in this method; from onRightClick both hold the same value.
                    param.put("resourceNo", RadioSongListActivity.this.radioNo);
                    param.put("resourceType", "1");
                    if ("1".equalsIgnoreCase(optype)) {
                        ToastUtil.toast(getString(R.string.radio_subscibe_ok));
                        subscribed = true;
                        setRightIcon(R.drawable.player_subscribe_click);
                        param.put("optype", "1");
                        setRightDescription("取消订阅");
                    } else if ("2".equalsIgnoreCase(optype)) {
                        ToastUtil.toast(getString(R.string.radio_subscibe_cancel));
                        subscribed = false;
                        setRightIcon(R.drawable.player_unsubscribe_click);
                        param.put("optype", "2");
                        setRightDescription("电台订阅");
                    }
                    StatsReporter.getInstance().reportCollectionResource(param, RadioSongListActivity.this);
                } else {
                    ToastUtil.toast(result.Base.Returndesc);
                }
                dismissWaitingDialog();
            }

            @Override
            public void onFail(ResponseEntity<NullResult> result) {
                dismissWaitingDialog();
                ToastUtil.toast(result.Base.Returndesc);
            }

            @Override
            public void onError(VolleyError e) {
                ToastUtil.toast(getString(R.string.request_net_error));
                dismissWaitingDialog();
            }
        });
    }

    /**
     * Play-all on an empty list only shows a toast. With a Bluetooth headset selected it sends the
     * play-all command and also hands the loaded items to the local player from index 0; otherwise
     * it runs the same device-state checks as onItemClick and sends only the play-all command.
     */
    private void playAll() {
        if (!radioList.isEmpty()) {
            if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
                SongListEntity songListEntity = new SongListEntity(radioNo, radioName, 4, totalCount, "");
                songListEntity.order = getSortOrderName();
                // In this branch the cloud command is sent before the headset-linked check, so it
                // goes out even when the headset is not linked.
                CloudCmdManager.getInstance().sendPlayAllListCmd(songListEntity, this);

                //整理电台的所有歌曲
                List<RemoteSong> tmpRemotePlay = new ArrayList<RemoteSong>();

                // Only the items loaded so far are queued locally, not all totalCount.
                for (int i = 0; i < radioList.size(); i++) {
                    tmpRemotePlay.add(new RemoteSong(radioList.get(i), 2));
                }

                //判断蓝牙是否连接
                if (BlueConnectController.getInstance().mIsLinkBlueHeadset) {
                    ExoCachePlayerController.mType = 1;
                    ExoCachePlayerController.getInstance().sendMessage(tmpRemotePlay, 0, 1);
                } else {
                    ToastUtil.toast(getString(R.string.blueheadset_tip));
                }
                return;
            } else {
                if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
                    ToastUtil.toast(getString(R.string.phone_net_unlinked));
                } else if (!CloudCmdManager.getInstance().isDesConnected()) {
                    ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
                    return;
                } else if (CloudCmdManager.getInstance().mVboxIsSleep) {
                    //VBOX处于待机状态
                    ToastUtil.toast(getString(R.string.vbox_offline_sleep));
                } else if (CloudCmdManager.getInstance().isPopMode()) {
                    //VBOX弹出控制中不允许点歌
                    ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
                } else if (CloudCmdManager.getInstance().isConversation()) {
                    //VBOX处于对话中不允许点播歌曲
                    ToastUtil.toast(getString(R.string.vbox_is_call));
                } else {
                    SongListEntity songListEntity;
                    // For these models the entity's second argument is the album number instead of
                    // its name.
                    if (QueryVboxDeviceInfoMgr.getInstance().vboxIsA3() ||
                            QueryVboxDeviceInfoMgr.getInstance().vboxIsCL01() ||
                            QueryVboxDeviceInfoMgr.getInstance().vboxIsEdifier() ||
                            QueryVboxDeviceInfoMgr.getInstance().vboxIsEdifierS2000() ||
                            QueryVboxDeviceInfoMgr.getInstance().vboxIsHL01() ||
                            QueryVboxDeviceInfoMgr.getInstance().vboxIsHL02() ||
                            QueryVboxDeviceInfoMgr.getInstance().vboxIsOL01() ||
                            QueryVboxDeviceInfoMgr.getInstance().vboxIsSONY() ||
                            QueryVboxDeviceInfoMgr.getInstance().vboxIsYouth()) {
                        songListEntity = new SongListEntity(radioNo, radioNo, 4, totalCount, "");

                    } else {
                        songListEntity = new SongListEntity(radioNo, radioName, 4, totalCount, "");
                    }
                    // Carries the current sort order as text so the play-all command matches the
                    // order the list was fetched in.
                    songListEntity.order = getSortOrderName();
                    CloudCmdManager.getInstance().sendPlayAllListCmd(songListEntity, this);
                    ToastUtil.toast(getString(R.string.vbox_will_play));
                }
            }
        } else {
            ToastUtil.toast(getResources().getString(R.string.songlist_is_empty));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both header copies carry the same ids, so one case serves each pair of buttons.
        switch (v.getId()) {
            case R.id.tv_play_all:
                playAll();
                break;
            case R.id.tv_sort:
                String mVboxVersion = ApplicationPrefsManager.getInstance().getVboxVersion();
                // Mirrors the visibility check in updateSortVisibility. Devices below the listed
                // firmware get a toast instead of a re-sort, and a DingDong also needs at least
                // 220164 to sort here.
                if (QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong() &&
                        StringUtil.isNotEmpty(mVboxVersion)
                        && Integer.parseInt(Util.getNumFromString(mVboxVersion)) < 220164) {
                    ToastUtil.toast(R.string.vbox_version_low);
                } else if ((QueryVboxDeviceInfoMgr.getInstance().vboxIsNormalYouth() && StringUtil.isNotEmpty(mVboxVersion)
                        && Integer.parseInt(Util.getNumFromString(mVboxVersion)) < 111035)) {
                    ToastUtil.toast(R.string.vbox_version_low);
                } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsA3() && StringUtil.isNotEmpty(mVboxVersion)
                        && Integer.parseInt(Util.getNumFromString(mVboxVersion)) < 100100) {
                    ToastUtil.toast(R.string.vbox_version_low);
                } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsHL01() && StringUtil.isNotEmpty(mVboxVersion)
                        && Integer.parseInt(Util.getNumFromString(mVboxVersion)) < 8325) {
                    ToastUtil.toast(R.string.vbox_version_low);
                } else {
                    // On an allowed device the sort flips: DESC switches to ascending and ASC to
                    // descending, and each reloads from offset 0.
                    switch (sortOrder) {
                        case DESC:
                            applyAscendingSort();
                            break;
                        case ASC:
                            applyDescendingSort();
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Switches to ascending order and reloads from scratch: arrow icons on both copies, paging
     * re-enabled, partner footer hidden, list cleared, then offset 0 requested through
     * dataListener.
     */
    private void applyAscendingSort() {
        Drawable upDrawable = getResources().getDrawable(R.drawable.radio_song_list_down_arrow);
        // setCompoundDrawables draws with the drawable's bounds, so they are set to its minimum
        // size first.
        upDrawable
                .setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());
        headerSortText.setCompoundDrawables(upDrawable, null, null, null);
        sortText.setCompoundDrawables(upDrawable, null, null, null);
        sortOrder = ReqQryBaseParam.ORDERTYPE.ASC;
        // Re-enables paging in case the previous order had reached the end and disabled it.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        partnerLayout.setVisibility(View.GONE);
        showWaitingDialog(0);
        // Cleared before the request because dataListener appends each page.
        radioList.clear();
        topView.setVisibility(View.GONE);
        songAdapter.setLoading(true);
        songAdapter.notifyDataSetChanged();
        // Calls requestManager directly rather than loadSongs, so the loading-state and
        // disabled-mode checks are not consulted and loadState is not set.
        requestManager.getHimaRadioByNo(radioNo, "",
                0, sortOrder, dataListener);
    }

    /**
     * Mirror of applyAscendingSort for descending order, using the up-arrow icon; the same steps
     * run in the same order.
     */
    private void applyDescendingSort() {
        Drawable upDrawable = getResources().getDrawable(R.drawable.radio_song_list_up_arrow);
        upDrawable
                .setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());
        headerSortText.setCompoundDrawables(upDrawable, null, null, null);
        sortText.setCompoundDrawables(upDrawable, null, null, null);
        sortOrder = ReqQryBaseParam.ORDERTYPE.DESC;
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        partnerLayout.setVisibility(View.GONE);
        showWaitingDialog(0);
        radioList.clear();
        topView.setVisibility(View.GONE);
        songAdapter.setLoading(true);
        songAdapter.notifyDataSetChanged();
        requestManager.getHimaRadioByNo(radioNo, "",
                0, sortOrder, dataListener);
    }
}
