/*
 * Shows the user's playlist screen: a pull-to-refresh swipe list whose header rows show counts for
 * recent plays, collected radio and broadcasts, TF card songs, liked songs and created playlists,
 * followed by self-built playlists and then collected playlists. refreshAll sends several
 * ReqManager and CloudCmdManager requests, and their callbacks fill the shared lists
 * selfPlaylists, allPlaylists and collectPlaylists and the header texts. The self-built request
 * chains into the collected-list request, and listType records which of the two a pull-up should
 * page next. Device events arrive through three listeners that are registered at start-up and
 * removed in onDestroyView.
 */
package com.solvirio.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.PopupWindow;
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
import com.iflytek.utils.phone.PhoneInfoMgr;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.android.view.wheel.ViewUtil;
import com.iflytek.vbox.customDialog.BaseCustomDialog;
import com.iflytek.vbox.customDialog.CustomDialog;
import com.iflytek.vbox.customDialog.ViewConvertListener;
import com.iflytek.vbox.customDialog.ViewHolder;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.Notification;
import com.iflytek.vbox.embedded.cloudcmd.QryBaseParam;
import com.iflytek.vbox.embedded.cloudcmd.TFSongList;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.ReqManager.ReqListener;
import com.iflytek.vbox.embedded.network.http.entity.response.CollectMenuResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ColumnResResult;
import com.iflytek.vbox.embedded.network.http.entity.response.GetSuperScriptResult;
import com.iflytek.vbox.embedded.network.http.entity.response.LiveRadioResult;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.OperuserplaylistResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistinfo;
import com.iflytek.vbox.embedded.network.http.entity.response.PlaylistressResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Radioinfolist;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.adapter.PlaylistAdapter;
import com.solvirio.android.activity.Double11Activity;
import com.solvirio.android.activity.SinglesImportActivity;
import com.solvirio.android.data.StatsReporter;
import com.solvirio.android.songlist.NetworkSongListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 歌单页面
 */
public class VboxMenuFragment extends BaseFragment implements OnClickListener, OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<SwipeMenuListView>, CreateSongListDialog.SongListControlListener {

    private PullToRefreshListView listView;
    private PlaylistAdapter playlistAdapter;
    /**
     * selfPlaylists backs the self-built section without the like list, collectPlaylists backs the
     * collected section, and allPlaylists holds every self-built entry received, the like list
     * included, so its size is the offset for the next self-built page.
     */
    private List<Playlistinfo> selfPlaylists, allPlaylists, collectPlaylists;
    private View contentView, headerView;

    private RelativeLayout recentListenLayout, radioCollectedLayout, broadcastCollectedLayout, tfCardSongLayout,
            createSongListLayout, likeSongLayout;
    private TextView recentListenCount, tfCardSongTitle, radioCollectedCount, broadcastCollectedCount, tfCardSongCount,
            selfPlaylistCount, likeSongCount, importSongListView;

    /**
     * Created in initData, so every request method below must run after onActivityCreated.
     */
    private ReqManager reqManager;

    //设备类型
    private String deviceType = "01";

    //自建歌单列表个数
    private int selfListNum;

    private Playlistinfo likePlaylist;

    /**
     * 1 after a self-built page arrives, 2 after a collected page arrives; onRefresh reads it to
     * decide which list a pull-from-end continues.
     */
    private int listType = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header rows are not in this layout; initViews inflates them separately and initData
        // attaches them to the list.
        contentView = inflater.inflate(R.layout.vbox_menu_layout, null);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: initListeners uses the views found by initViews, and initData needs
        // listView and headerView before it attaches the adapter.
        initViews();
        initListeners();
        initData();
    }

    private void initViews() {

        listView = (PullToRefreshListView) contentView.findViewById(R.id.listview);

        // Inflated with a null parent so it can be added later as a list header view instead of
        // joining the fragment layout.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.song_list_header, null);

        recentListenLayout = (RelativeLayout) headerView.findViewById(R.id.rl_recent_listen);
        radioCollectedLayout = (RelativeLayout) headerView.findViewById(R.id.rl_radio_collected);
        broadcastCollectedLayout = (RelativeLayout) headerView.findViewById(R.id.rl_broadcast_collected);
        tfCardSongLayout = (RelativeLayout) headerView.findViewById(R.id.rl_tf_card_song);

        createSongListLayout = (RelativeLayout) headerView.findViewById(R.id.rl_create_new_song_list);
        likeSongLayout = (RelativeLayout) headerView.findViewById(R.id.rl_like_song);

        recentListenCount = (TextView) headerView.findViewById(R.id.tv_recent_listen_number);
        tfCardSongTitle = (TextView) headerView.findViewById(R.id.tv_tf_card_song_title);
        radioCollectedCount = (TextView) headerView.findViewById(R.id.tv_radio_collected_number);
        broadcastCollectedCount = (TextView) headerView.findViewById(R.id.tv_broadcast_collected_number);
        tfCardSongCount = (TextView) headerView.findViewById(R.id.tv_tf_card_song_number);
        selfPlaylistCount = (TextView) headerView.findViewById(R.id.tv_myself_songlist_number);
        likeSongCount = (TextView) headerView.findViewById(R.id.tv_like_song_number);

        importSongListView = (TextView) headerView.findViewById(R.id.tv_import_song_list);
        // The liked-songs row is hidden for this device type; onResume re-applies the same rule
        // and also forces the row visible when a Bluetooth headset is selected.
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsXiaowei()) {
            likeSongLayout.setVisibility(View.GONE);
        } else {
            likeSongLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initListeners() {
        recentListenLayout.setOnClickListener(this);
        radioCollectedLayout.setOnClickListener(this);
        broadcastCollectedLayout.setOnClickListener(this);
        tfCardSongLayout.setOnClickListener(this);
        createSongListLayout.setOnClickListener(this);
        likeSongLayout.setOnClickListener(this);
        importSongListView.setOnClickListener(this);
        // Paired with removeListener in onDestroyView; the listener reacts to device type reports
        // by re-requesting the recent play count.
        QueryVboxDeviceInfoMgr.getInstance().addListener(deviceTypeListener);
    }

    private void initData() {

        // Guarded so the lists keep their contents if this runs again with the fields already set,
        // because the adapter and the request callbacks share these same instances.
        if (selfPlaylists == null) {
            selfPlaylists = new ArrayList<>();
        }

        if (allPlaylists == null) {
            allPlaylists = new ArrayList<>();
        }

        if (collectPlaylists == null) {
            collectPlaylists = new ArrayList<>();
        }

        // Must be added before setAdapter; this header, plus the row the pull-to-refresh view
        // adds, is why onItemClick subtracts 2 from the position.
        listView.getRefreshableView().addHeaderView(headerView);
        // The adapter receives the live list instances, so later add, remove and clear calls only
        // need notifyDataSetChanged to show.
        playlistAdapter = new PlaylistAdapter(getActivity(), selfPlaylists, collectPlaylists);
        listView.getRefreshableView().setAdapter(playlistAdapter);

        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);

        // 创建ListView item菜单
        initSwipeMenu();

        reqManager = new ReqManager();

        // 监听TF卡歌曲列表、通知及最近播放数
        CloudCmdManager.getInstance().addListener(tfSongListListener);
        CloudCmdManager.getInstance().addLinkStateListener(linkStateListener);

        // The same QryBaseParam(0, 20) query is sent again on a matching notification and when the
        // link reconnects.
        CloudCmdManager.getInstance().requestGetTFSongList(new QryBaseParam(0, 20));
    }

    private void initSwipeMenu() {
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00, 0x00)));
                switch (menu.getViewType()) {
                    case 0:
                        // create "delete" item
                        deleteItem.setWidth(ViewUtil.dip2px(getActivity(), 73));
                        deleteItem.setTitle(R.string.delete);
                        break;
                    case 1:
                        // create "cancel collect" item
                        deleteItem.setWidth(ViewUtil.dip2px(getActivity(), 73));
                        deleteItem.setTitle(R.string.swipe_menu_cancel_song_collect);
                        break;
                    case 2:
                        // create a zero-width item
                        deleteItem.setWidth(ViewUtil.dip2px(getActivity(), 0));
                        break;
                }

                // getResources needs an attached fragment; when detached the item is never added,
                // so that menu stays empty.
                if (isAdded()) {
                    deleteItem.setTitleColor(getResources().getColor(R.color.white));
                    deleteItem.setTitleSize(15);
                    menu.addMenuItem(deleteItem);
                }
            }
        };
        // set creator
        ((SwipeMenuListView) listView.getRefreshableView()).setMenuCreator(creator);

        // step 2. listener item click event
        ((SwipeMenuListView) listView.getRefreshableView()).setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                handleMenuItemClick(position);
                // Returning false lets the swipe list close the opened menu after the click.
                return false;
            }
        });
    }

    /**
     * Positions here do not include the two leading rows; self-built rows come first, the position
     * equal to selfPlaylists.size() is a separator row that does nothing, and later positions map
     * into collectPlaylists. Example with 3 self-built lists: position 2 deletes selfPlaylists[2],
     * position 3 is ignored, and position 5 becomes 5 - 3 - 1 = 1, so collectPlaylists[1] is
     * uncollected.
     */
    private void handleMenuItemClick(int position) {
        if (position < selfPlaylists.size()) {
            final Playlistinfo info = selfPlaylists.get(position);
            deletePlaylist(info);
        } else if (position > selfPlaylists.size()) {
            position = position - selfPlaylists.size() - 1;
            final Playlistinfo info = collectPlaylists.get(position);
            cancelCollectPlaylist(info);
        }
    }

    private void deletePlaylist(final Playlistinfo info) {

        showProgressBar(0);

        // The playlist is identified to the server by its name, not its number.
        reqManager.operuserplaylist(ReqManager.OPERTYPE_DEL, info.playlistname, "", new ReqListener<OperuserplaylistResult>() {

            @Override
            public void onResult(ResponseEntity<OperuserplaylistResult> entity) {
                dismissProgressBar();

                // Local lists change only after the server confirms, so a failed delete leaves the
                // row in place.
                if (entity.isSuccess()) {
                    selfPlaylists.remove(info);
                    allPlaylists.remove(info);
                    // selfListNum is the server total from the last load, decremented locally; the
                    // display clamps it at 0 so it never shows a negative count.
                    selfListNum--;
                    if (isAdded()) {
                        selfPlaylistCount.setText(getFormattedString(R.string.has_create_num, selfListNum >= 0 ? selfListNum : 0));
                    }
                    playlistAdapter.notifyDataSetChanged();
                    ToastUtil.toast(getStringSafe(R.string.delete_success));

                    // 上报统计
                    StatsReporter.getInstance().reportSonglistEdit(getActivity(), "4", "", info.playlistno, info.playlistname);

                } else {
                    ToastUtil.toast(getStringSafe(R.string.request_net_error_conflict));
                }

            }

            @Override
            public void onFail(ResponseEntity<OperuserplaylistResult> entity) {
                // Server-side failures show the server's own description rather than a local
                // string.
                dismissProgressBar();
                ToastUtil.toast(entity.Base.Returndesc);
            }

            @Override
            public void onError(VolleyError error) {
                dismissProgressBar();
                ToastUtil.toast(getStringSafe(R.string.request_net_error));
            }
        });
    }

    private void cancelCollectPlaylist(final Playlistinfo info) {
        showProgressBar(0);
        // The "2" sent here is also reported below as optype "2" in the statistics event.
        reqManager.collectPlayList(info.playlistno, "2", new ReqListener<NullResult>() {
            @Override
            public void onResult(ResponseEntity<NullResult> entity) {
                dismissProgressBar();
                // Only the return code "000000" counts as success; any other code shows the server
                // description and leaves the lists unchanged.
                if ("000000".equalsIgnoreCase(entity.Base.Returncode)) {
                    collectPlaylists.remove(info);
                    // Removed from allPlaylists too, which keeps that list's size consistent with
                    // the offset used for later pages.
                    allPlaylists.remove(info);
                    playlistAdapter.notifyDataSetChanged();
                    //上报统计
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("resourceName", info.playlistname);
                    map.put("resourceNo", info.playlistno);
                    map.put("resourceType", "1");
                    map.put("optype", "2");
                    StatsReporter.getInstance().reportCollectionResource(map, getActivity());
                    ToastUtil.toast(R.string.cancel_song_collect);
                } else {
                    ToastUtil.toast(entity.Base.Returndesc);
                }
            }

            @Override
            public void onFail(ResponseEntity<NullResult> entity) {
                dismissProgressBar();
                ToastUtil.toast(entity.Base.Returndesc);
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtil.toast(getStringSafe(R.string.request_net_error));
                dismissProgressBar();
            }
        });
    }

    /**
     * Extends the default listener so only the TF list, notification and recent-count callbacks
     * need overriding; each override updates header rows directly.
     */
    ICloundCmdListener tfSongListListener = new DefaultICloundCmdListener() {
        @Override
        public void onTFSongList(TFSongList tfSongList) {
            super.onTFSongList(tfSongList);
            // A missing result, a missing entity or a non-zero return code all hide the TF card
            // row, the same as an empty card.
            if (tfSongList != null && tfSongList.songlistentity != null && tfSongList.returncode == 0) {
                if (tfSongList.songlistentity.rescount == 0) {
                    tfCardSongLayout.setVisibility(View.GONE);
                } else {
                    tfCardSongLayout.setVisibility(View.VISIBLE);
                    // The row title differs by device type, but the count below is set the same
                    // way for both titles.
                    if (QueryVboxDeviceInfoMgr.getInstance().vboxIsSONY()) {
                        tfCardSongTitle.setText(getStringSafe(R.string.micro_card_song));
                    } else {
                        if (isAdded()) {
                            tfCardSongTitle.setText(getStringSafe(R.string.tf_card_song));
                        }
                    }
                    // rescount is an int, so concatenating it with "" turns it into the row text.
                    tfCardSongCount.setText(tfSongList.songlistentity.rescount + "");
                }

            } else {
                tfCardSongLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNotification(Notification notification) {
            super.onNotification(notification);
            if (notification != null) {
                // Only notification type 3 triggers a re-request of the TF card list; all other
                // types are ignored here.
                if (notification.type == 3) {

                    CloudCmdManager.getInstance().requestGetTFSongList(new QryBaseParam(0, 20));
                }
            }
        }

        @Override
        public void onRecentlyPlayCount(List<Integer> triples) {
            // Lists with fewer than two entries are ignored; otherwise every entry is summed, for
            // example [4, 6] shows "10", and a sum of 0 clears the text instead of showing "0".
            if (triples != null && triples.size() > 1) {
                int sum = 0;
                for (int i = 0; i < triples.size(); i++) {
                    sum += triples.get(i);
                }
                if (sum == 0) {
                    recentListenCount.setText("");
                } else {
                    recentListenCount.setText(sum + "");
                }
            }
        }
    };


    /**
     * deviceType stays "01" in this class, so any non-empty reported type other than "01" clears
     * the recent-play count and requests it again.
     */
    QueryVboxDeviceInfoMgr.VboxDeviceTypeListener deviceTypeListener = new QueryVboxDeviceInfoMgr.VboxDeviceTypeListener() {

        @Override
        public void vboxType(String type) {

            if (StringUtil.isNotEmpty(type)) {
                if (!type.equals(deviceType)) {
                    recentListenCount.setText("");
                    // The request list is [1, 2], the same parameters refreshAll sends for the
                    // recent play count.
                    List<Integer> paramList = new ArrayList<Integer>(2);
                    paramList.add(0, 1);
                    paramList.add(1, 2);
                    CloudCmdManager.getInstance().requestRecentlyPlayCount(paramList);
                }
            }
        }
    };

    CloudCmdManager.ILinkStateObserver linkStateListener = new CloudCmdManager.ILinkStateObserver() {
        @Override
        public void onLinkStateChange(boolean isConnected) {

            // The TF card row is hidden on every link change and only comes back when the
            // re-request below reports a non-empty card.
            tfCardSongLayout.setVisibility(View.GONE);
            if (isConnected) {
                CloudCmdManager.getInstance().requestGetTFSongList(new QryBaseParam(0, 20));
            }

        }

        @Override
        public void onBindSuccess(boolean isBindSuccess) {

        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // This id is the header row's id; the popup created by showImportPopup has its own
            // view with the same id, and that view gets a separate listener.
            case R.id.rl_create_new_song_list:
                // 新建或导入歌单
                showImportPopup(view);
                break;
            case R.id.tv_songs:
                //歌单标题
                countTitleTaps();
                break;
            //最近播放
            case R.id.rl_recent_listen:
                openRecentPlays();
                break;
            case R.id.rl_like_song:
                //打开我喜欢的音乐列表详情
                openLikeSongs();
                break;
            //我的收藏电台
            case R.id.rl_radio_collected:
                openCollectRadio();
                break;
            case R.id.rl_broadcast_collected:
                // Broadcast collections open through the activity's static start helper instead of
                // a plain Intent.
                BroadcastCollectActivity.start(this.getActivity());
                break;
            case R.id.rl_tf_card_song:
                startActivity(new Intent(getActivity(), TFSonglistActivity.class));
                break;
            default:
                break;
        }
    }

    public void showImportPopup(final View parent) {
        // Captured once and checked for null, because the popup must not be built when the
        // fragment has no activity.
        final FragmentActivity activity = getActivity();

        if (activity != null) {

            View layout = LayoutInflater.from(activity).inflate(R.layout.import_song_pop_layout, null);

            final PopupWindow popupWindow = new PopupWindow(layout);

            layout.findViewById(R.id.rl_create_new_song_list).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCreatePlaylistDialog();
                    popupWindow.dismiss();
                }
            });
            layout.findViewById(R.id.rl_import_song_list).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // At 50 or more self-built playlists the import screen is blocked with a tip
                    // dialog, and the popup stays open. The current count is passed to the import
                    // screen as "songListCount".
                    if (selfListNum >= 50) {
                        showTipDialog(getStringSafe(R.string.to_much_song_list), getStringSafe(R.string.OK));
                        return;
                    }

                    Intent intent = new Intent(getActivity(), SinglesImportActivity.class);
                    intent.putExtra("songListCount",selfListNum);
                    startActivity(intent);
                    popupWindow.dismiss();
                }
            });
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A focusable popup with an outside-touchable background closes when the user taps
            // outside it or presses back, which runs the dismiss listener below.
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0xB0000000));
            // The activity's own window attributes are changed: alpha 0.5 dims the screen while
            // the popup shows, and onDismiss puts it back to 1.0.
            final WindowManager.LayoutParams lp = activity.getWindow().getAttributes(); //当前界面的窗口属性
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable()); //设置一个空的背景
            popupWindow.setOutsideTouchable(true);
            lp.alpha = 0.5f;
            activity.getWindow().setAttributes(lp);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    lp.alpha = 1.0f;
                    activity.getWindow().setAttributes(lp);
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    activity.getWindow().setAttributes(lp);
                }
            });
            popupWindow.setAnimationStyle(R.anim.slide_in_from_bottom);
            // Anchored to the bottom of the window; the parent view only supplies the window
            // token.
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        }
    }

    private void showTipDialog(final String title, final String buttonText) {
        // A single-button dialog whose title is the message; the button only closes the dialog, so
        // nothing else happens after the warning.
        CustomDialog.init()
                .setLayoutId(R.layout.dialog_with_title_content_one_button_layout)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(final ViewHolder holder, final BaseCustomDialog dialog) {
                        holder.setText(R.id.tv_title, title);
                        holder.setText(R.id.btn_ok, buttonText);
                        holder.setOnClickListener(R.id.btn_ok, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .show(getActivity().getSupportFragmentManager());
    }

    /**
     * Together these fields count rapid taps on the playlist title.
     */
    private long lastClickTime = 0;
    private int clickCount = 0;

    /**
     * A tap within 1000 ms of the previous one increments the counter, and a slower tap resets it
     * to 0. The first tap of a burst therefore leaves the counter at 0, taps 2, 3 and 4 raise it
     * to 1, 2 and 3, and the activity opens on the fourth quick tap and again on each further
     * quick tap.
     */
    private void countTitleTaps() {
        //连续点击3次进入双11活动页面
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            clickCount++;
            if (clickCount >= 3) {
                startActivity(new Intent(getActivity(), Double11Activity.class));
            }
        } else {
            clickCount = 0;
        }
        // Updated on every tap, so the 1000 ms window is measured from the latest tap, not from
        // the first.
        lastClickTime = System.currentTimeMillis();
    }

    private void openLikeSongs() {
        // likePlaylist is set only by a successful loadLikePlaylist callback; before that, or
        // after a failed load, the tap shows a toast.
        if (likePlaylist == null) {
            ToastUtil.toast(R.string.no_like);
        } else {
            LikeSongListActivity.start(getActivity(), likePlaylist);
        }
    }

    private void openCollectRadio() {
        Intent intent = new Intent(getActivity(), VBOXCollectRadioActivity.class);
        startActivity(intent);
    }

    private void openRecentPlays() {
        //最近播放
        if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
            Intent intent = new Intent(getActivity(), RecentlyPlayActivity.class);
            startActivity(intent);
        } else {
            if (CloudCmdManager.getInstance().isDesConnected()) {
                // A connected device in learning mode or in a call blocks the screen with a toast,
                // and an offline device blocks it too.
                if (CloudCmdManager.getInstance().isPopMode()) {//学习模式提示
                    ToastUtil.toast(getStringSafe(R.string.vbox_is_learning_forbiden));
                } else if (CloudCmdManager.getInstance().isConversation()) {//对话模式提示
                    ToastUtil.toast(getStringSafe(R.string.vbox_is_call));
                } else {
                    String versionName = ApplicationPrefsManager.getInstance().getVboxVersion();
                    // Some device types always use RecentlyPlayActivity, and one type uses it only
                    // when its stored version parses to at least 308323; every other case opens
                    // RecentlyListenActivity. The version check only runs when the version string
                    // is not blank.
                    if ((QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong()
                            && StringUtil.isNotBlank(versionName) && Integer.parseInt(Util.getNumFromString(versionName)) >= 308323)
                            || QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman()
                            || QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty()
                            || QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor()) {
                        Intent intent = new Intent(getActivity(), RecentlyPlayActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), RecentlyListenActivity.class);
                        startActivity(intent);
                    }

                }
            } else {
                ToastUtil.toast(getStringSafe(R.string.vbox_offline_forbiden));
            }
        }
    }


    private void showCreatePlaylistDialog() {
        // This fragment is the dialog's listener, so a successful create calls
        // onNewUserListControlSuccess, which refreshes everything.
        CreateSongListDialog dialog = new CreateSongListDialog(getActivity(), "");
        dialog.setListener(this);
        dialog.show();
        //弹出对话框时显示软键盘
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager
                inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the keyboard, so it opens when it is currently hidden.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onNewUserListControlSuccess(String optype, String newListName) {
        // 新建歌单上报统计
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("remark", "");
        // The operation type supplied by the dialog callback is recorded under "songlistID".
        map.put("songlistID", optype);
        map.put("songlistname", newListName);
        // The user id is set before the event, so the event is recorded under the stored user id.
        FlowerCollector.setUserID(getActivity(), ApplicationPrefsManager.getInstance().getFlowerUserID(getActivity()));
        FlowerCollector.onEvent(getActivity(), "songlist_create", map);
        LogUtil.d("menu", "initData 4");
        refreshAll();
    }

    private void refreshAll() {

        // The collected list is cleared up front only when more than 10 lists are loaded;
        // otherwise the reload below clears it when its first page arrives, because it is
        // requested with offset 0.
        if (allPlaylists.size() > 10) {
            collectPlaylists.clear();
        }

        List<Integer> paramList = new ArrayList<>(2);
        paramList.add(0, 1);
        paramList.add(1, 2);
        CloudCmdManager.getInstance().requestRecentlyPlayCount(paramList);

        // These requests run in parallel and each callback updates its own header row. The
        // self-built load always chains into the collected load, which ends the pull-to-refresh
        // animation.
        loadSuperScript();
        loadSelfPlaylists(0);
        loadLikePlaylist(0);
        reqManager.getCollectBroadcastNumber(collectBroadcastListener);
        String version = ApplicationPrefsManager.getInstance().getVboxVersion();
        // An empty stored version is replaced with "0" before parsing, so the int comparisons
        // below always get a value.
        if (TextUtils.isEmpty(version)) {
            version = "0";
        }
        String versionName = Util.getNumFromString(version);
        // The recent-listen row is hidden on the first device group below version 313187, and on
        // the second group below 324446; it is shown in every other case.
        if ((QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty() ||
                QueryVboxDeviceInfoMgr.getInstance().vboxIsXincheng() ||
                QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman()) &&
                Integer.parseInt(versionName) < 313187) {
            recentListenLayout.setVisibility(View.GONE);
        } else if ((QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong() ||
                QueryVboxDeviceInfoMgr.getInstance().vboxIsXDF()) &&
                Integer.parseInt(versionName) < 324446) {
            recentListenLayout.setVisibility(View.GONE);
        } else {
            recentListenLayout.setVisibility(View.VISIBLE);
        }

        LogUtil.d("menu", "initData version = " + versionName);
    }

    private void loadSuperScript() {
        reqManager.getSuperSript("01", new ReqListener<GetSuperScriptResult>() {
            @Override
            public void onResult(ResponseEntity<GetSuperScriptResult> entity) {
                // Type "1" shows the new-item count as a white-on-badge marker; any other result
                // fetches the plain collected radio count instead, so only one of the two displays
                // is active.
                if (entity != null && entity.Result != null
                        && "1".equals(entity.Result.type)) {//角标展示
                    radioCollectedCount.setText(entity.Result.newcnt);
                    radioCollectedCount.setBackgroundResource(R.drawable.number_update);
                    radioCollectedCount.setTextColor(Color.WHITE);
                    radioCollectedCount.setVisibility(View.VISIBLE);
                } else {//角标隐藏
                    reqManager.getCollectRadioNumber(collectRadioListener);
                }
            }

            @Override
            public void onFail(ResponseEntity<GetSuperScriptResult> entity) {

            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    ReqListener<LiveRadioResult> collectBroadcastListener = new ReqListener<LiveRadioResult>() {
        @Override
        public void onResult(ResponseEntity<LiveRadioResult> entity) {
            // Dismisses the progress bar shown by the delete and uncollect actions, although this
            // request does not show one itself.
            dismissProgressBar();
            // Only a successful entity with QueryBase updates the count; a total of 0 shows an
            // empty text rather than "0".
            if (entity.isSuccess() && entity != null && entity.QueryBase != null) {
                int total = entity.QueryBase.Total;
                if (total != 0) {
                    broadcastCollectedCount.setText(total + "");
                } else {
                    broadcastCollectedCount.setText("");
                }
            }
        }

        @Override
        public void onFail(ResponseEntity<LiveRadioResult> entity) {

        }

        @Override
        public void onError(VolleyError error) {

        }
    };

    /**
     * Used only when no badge is shown. It hides the count on zero, failure or error, and
     * otherwise shows the total in gray.
     */
    ReqListener<Radioinfolist> collectRadioListener = new ReqListener<Radioinfolist>() {
        @Override
        public void onResult(ResponseEntity<Radioinfolist> entity) {

            int total = 0;
            if (entity != null && entity.QueryBase != null) {

                total = entity.QueryBase.Total;
            }

            if (total == 0) {
                radioCollectedCount.setVisibility(View.GONE);
            } else {
                // Removes the badge background that loadSuperScript may have set earlier on the
                // same TextView.
                radioCollectedCount.setBackgroundDrawable(null);
                radioCollectedCount.setText(total + "");
                radioCollectedCount.setTextColor(Color.parseColor("#9B9B9B"));
                radioCollectedCount.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFail(ResponseEntity<Radioinfolist> entity) {
            radioCollectedCount.setVisibility(View.GONE);
        }

        @Override
        public void onError(VolleyError error) {
            radioCollectedCount.setVisibility(View.GONE);
        }
    };

    private void loadLikePlaylist(int offset) {
        reqManager.getuserplaylistres("like", 0, new ReqListener<PlaylistressResult>() {
            @Override
            public void onResult(ResponseEntity<PlaylistressResult> entity) {
                // The like list is built locally with "like" as its identifiers and filled from
                // the response; rescnt is the total that updateCountTexts shows.
                likePlaylist = new Playlistinfo(getStringSafe(R.string.like_song), "like", "like");
                likePlaylist.playlistress = entity.Result.playlistress;
                likePlaylist.rescnt = entity.QueryBase.Total;
                updateCountTexts();
            }

            @Override
            public void onFail(ResponseEntity<PlaylistressResult> entity) {

            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    private void loadSelfPlaylists(final int offset) {

        String deviceId = PhoneInfoMgr.getInstance(getActivity()).getIMEI();
        // The identification and the device IMEI are sent together to identify whose playlists to
        // fetch.
        String identification = ApplicationPrefsManager.getInstance().getIdentification(false);

        reqManager.getuserplaylist(identification, deviceId, offset, "", new ReqListener<ColumnResResult>() {
            @Override
            public void onResult(ResponseEntity<ColumnResResult> entity) {
                listType = 1;
                if (selfPlaylists == null) {
                    selfPlaylists = new ArrayList<Playlistinfo>();
                }

                if (allPlaylists == null) {
                    allPlaylists = new ArrayList<Playlistinfo>();
                }

                // Offset 0 means a full reload, so both lists are emptied and refilled; a larger
                // offset appends the next page.
                if (offset == 0) {
                    selfPlaylists.clear();
                    allPlaylists.clear();
                }

                if (entity != null && entity.Result != null && entity.Result.playlistinfos != null && entity.Result.playlistinfos.playlistinfo != null && !entity.Result.playlistinfos.playlistinfo.isEmpty()) {

                    int total = 0;
                    if (entity != null && entity.QueryBase != null) {
                        total = entity.QueryBase.Total;
                        // selfListNum takes the server total, which includes the like list if the
                        // server counts it; it drives the "created" text and the import limit of
                        // 50.
                        selfListNum = entity.QueryBase.Total;
                        LogUtil.d("menu", "mSelfListNum = " + selfListNum);
                    }
                    List<Playlistinfo> selfsongListS = entity.Result.playlistinfos.playlistinfo;

                    // Every entry goes into allPlaylists, but the like list is filtered out of
                    // selfPlaylists, so the like list never shows as a self-built row.
                    allPlaylists.addAll(selfsongListS);

                    for (Playlistinfo songList : selfsongListS) {
                        if (!songList.isLikeList()) {
                            selfPlaylists.add(songList);
                        }
                    }

                    listView.onRefreshComplete();
                    playlistAdapter.notifyDataSetChanged();
                    // Pull-up stays enabled after a self-built page so the next page, or the
                    // collected list, can be fetched.
                    listView.setMode(Mode.BOTH);

                    // Example: total 25 after pages of 20 and 5 gives 25 <= 25, so the collected
                    // lists start loading. After only the first 20, listType stays 1 and a pull-up
                    // asks for the next self-built page from offset 20.
                    if (total <= allPlaylists.size()) {
                        loadCollectPlaylists(0);
                    }

                } else {
                    // An empty or missing self-built result still moves on to the collected lists,
                    // so the refresh can complete.
                    loadCollectPlaylists(0);
                }
            }

            @Override
            public void onFail(ResponseEntity<ColumnResResult> entity) {
                // A failed self-built request also falls through to the collected lists, which
                // stop the refresh animation.
                loadCollectPlaylists(0);
            }

            // A network error still loads the collected lists, which completes the refresh.
            @Override
            public void onError(VolleyError error) {
                loadCollectPlaylists(0);
            }
        });
    }

    private void loadCollectPlaylists(final int offset) {
        reqManager.qryCollectPlayList(offset, new ReqListener<CollectMenuResult>() {
            @Override
            public void onResult(ResponseEntity<CollectMenuResult> entity) {
                // Once any collected page arrives, further pull-ups page the collected list,
                // offset by its current size.
                listType = 2;
                if (collectPlaylists == null) {
                    collectPlaylists = new ArrayList<Playlistinfo>();
                }
                if (offset == 0) {
                    collectPlaylists.clear();
                }

                if (entity != null && entity.Result != null && entity.Result.playlistinfos != null && !entity.Result.playlistinfos.isEmpty()) {
                    int total = 0;
                    if (entity != null && entity.QueryBase != null) {
                        total = entity.QueryBase.Total;
                    }

                    List<Playlistinfo> results = entity.Result.playlistinfos;
                    collectPlaylists.addAll(results);
                    listView.onRefreshComplete();
                    playlistAdapter.notifyDataSetChanged();

                    // Pull-up stays enabled only while the server total is above the number of
                    // collected lists held. For example, 12 held out of 30 keeps BOTH, and 30 of
                    // 30 switches to pull-down only.
                    if (total > collectPlaylists.size()) {
                        listView.setMode(Mode.BOTH);
                    } else {
                        listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
                    }
                } else {
                    // An empty result, a failure and an error all end the refresh the same way and
                    // disable pull-up.
                    listView.onRefreshComplete();
                    playlistAdapter.notifyDataSetChanged();
                    listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
                }
                // Runs after every collected load, so the created-count text updates at the end of
                // each refresh chain.
                updateCountTexts();
            }

            @Override
            public void onFail(ResponseEntity<CollectMenuResult> entity) {
                listView.onRefreshComplete();
                playlistAdapter.notifyDataSetChanged();
                listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
                updateCountTexts();
            }

            @Override
            public void onError(VolleyError error) {
                listView.onRefreshComplete();
                playlistAdapter.notifyDataSetChanged();
                listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
                updateCountTexts();
            }
        });
    }

    private void updateCountTexts() {
        // Skipped while detached, because getString needs an attached fragment. A zero or missing
        // like count shows empty text.
        if (isAdded()) {
            selfPlaylistCount.setText(getFormattedString(R.string.has_create_num, selfListNum >= 0 ? selfListNum : 0));
            if (likePlaylist != null && likePlaylist.rescnt != 0) {
                likeSongCount.setText(likePlaylist.rescnt + "");
            } else {
                likeSongCount.setText("");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a headset the row is only ever hidden here, never shown again; with a headset it
        // is always shown, whatever the device type.
        if (!BlueConnectController.getInstance().mIsSelectBlueHeadset) {
            if (QueryVboxDeviceInfoMgr.getInstance().vboxIsXiaowei()) {
                likeSongLayout.setVisibility(View.GONE);
            }
        } else {
            likeSongLayout.setVisibility(View.VISIBLE);
        }

        // Paired with onPause for the statistics session.
        FlowerCollector.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        FlowerCollector.onPause(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the three listeners added in initListeners and initData; without this they would
        // keep updating views from a destroyed layout.
        QueryVboxDeviceInfoMgr.getInstance().removeListener(deviceTypeListener);
        CloudCmdManager.getInstance().removeListener(tfSongListListener);
        CloudCmdManager.getInstance().removeLinkStateListener(linkStateListener);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments shown with show/hide reload everything each time they become visible again.
        if (!hidden) {
            refreshAll();
        }
    }


    @Override
    public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // Pull from the top reloads everything; pull from the bottom fetches the next page of the
        // list named by listType, using the current list size as the offset.
        Mode currentMode = listView.getCurrentMode();
        if (currentMode == Mode.PULL_FROM_START) {
            refreshAll();
        } else if (currentMode == Mode.PULL_FROM_END) {
            if (listType == 1) {
                loadSelfPlaylists(allPlaylists.size());
            } else {
                loadCollectPlaylists(collectPlaylists.size());
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        // Positions 0 and 1 are the two rows above the playlists. After subtracting them, the
        // mapping matches handleMenuItemClick: self-built rows first, one separator row, then
        // collected rows.
        if (position < 2) {
            return;
        }
        position = position - 2;

        if (position < selfPlaylists.size()) {
            Playlistinfo playlistinfo = selfPlaylists.get(position);
            Intent intent = new Intent(getActivity(), SelfBuiltlaylistDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("MySonglistDetail_entity", playlistinfo);
            intent.putExtras(bundle);
            // The position is remembered so a rename returned by the detail screen can be applied
            // to the same entry; request code 1 is checked in onActivityResult.
            myPlaylistPos = position;
            startActivityForResult(intent,1);

        } else if (position > selfPlaylists.size()) {
            position = position - selfPlaylists.size() - 1;
            Playlistinfo playlistinfo = collectPlaylists.get(position);

            // A type "14" playlist opens with "1" as the last argument, and every other type opens
            // with "2".
            if ("14".endsWith(playlistinfo.playlisttype)) {

                NetworkSongListActivity.start(getActivity(),
                        playlistinfo.playlistname, playlistinfo.playlistno,
                        playlistinfo.playlisttype, Util.androidPicUrl(playlistinfo.playlistpics), "1");
            } else {
                NetworkSongListActivity.start(getActivity(),
                        playlistinfo.playlistname, playlistinfo.playlistno,
                        playlistinfo.playlisttype, Util.androidPicUrl(playlistinfo.playlistpics), "2");
            }
        }

    }

    /**
     * Callbacks can arrive after the fragment is detached, and then an empty string is returned
     * instead of calling getString.
     */
    private String getStringSafe(int id) {
        if (isAdded()) {
            return getString(id);
        }
        return "";
    }

    /**
     * A null argument uses the plain string; detached fragments get an empty string, as in
     * getStringSafe.
     */
    public String getFormattedString(int id, Object args) {
        if (isAdded()) {
            if (args != null) {
                return getString(id, args);
            } else {
                return getString(id);
            }
        }

        return "";
    }

    //记录点击自建歌单进行重命名操作的position
    private int myPlaylistPos = -1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 100 from request 1 carries the new name under "playlistName".
        if (requestCode == 1 && resultCode == 100) {//更改歌单名称

            if (data != null) {
                // The bounds check covers the list shrinking or reloading while the detail screen
                // was open; an empty name leaves the entry and the stored position unchanged.
                if (selfPlaylists.size() > myPlaylistPos && myPlaylistPos >= 0) {
                    String rename = data.getStringExtra("playlistName");
                    if (!TextUtils.isEmpty(rename)) {
                        selfPlaylists.get(myPlaylistPos).playlistname = rename;
                        playlistAdapter.notifyDataSetChanged();
                        myPlaylistPos = -1;
                    }

                }

            }
        } else {
            // All other results go to the default handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
