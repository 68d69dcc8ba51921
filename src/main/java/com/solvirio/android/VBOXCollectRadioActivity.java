/*
 * Shows the user's collected radio stations in a pull-to-refresh swipe list, where each station
 * can be opened or uncollected. Pages come from getUserCollectRadio with a start offset. The first
 * load and pull-down use 0 and replace radioList, while pull-up passes the current size and
 * appends. isRefreshing tells the shared listener which of the two to do. Pulling up is allowed
 * only while the server's Total exceeds the rows held. Uncollecting removes a row locally once the
 * server succeeds. reqManager is created in loadCollectRadios, so the swipe and refresh handlers
 * depend on onCreate having run it.
 */
package com.solvirio.android;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.android.view.wheel.ViewUtil;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.ReqManager.ReqListener;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.Radioinfolist;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.adapter.RadioAdapter2;
import com.solvirio.android.songlist.RadioSongListActivity;

import java.util.ArrayList;
import java.util.List;

public class VBOXCollectRadioActivity extends BaseEnterTitleActivity implements OnItemClickListener, OnRefreshListener<SwipeMenuListView> {

    private View contentView;

    private PullToRefreshListView listView;

    private RadioAdapter2 adapter;

    private ReqManager reqManager;

    /**
     * Only changed in place (clear, addAll, remove), never reassigned, and each change is followed
     * by adapter.notifyDataSetChanged.
     */
    private List<RadioInfo> radioList = new ArrayList<RadioInfo>();

    /**
     * Starts true so the first response from onCreate replaces, rather than appends to, the list.
     */
    private boolean isRefreshing = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // contentView must be inflated and added before initListView, which looks up the list with
        // findViewById on the activity.
        initContentView();
        this.addToContentLayout(contentView);
        this.setTitleText(getString(R.string.radio_collect));
        initListView();
        initSwipeMenu();
        // Last in onCreate because it creates reqManager, which uncollect and onRefresh also use.
        loadCollectRadios();
    }

    private void initContentView() {
        contentView = LayoutInflater.from(this).inflate(R.layout.vbox_music_layout, null);
        this.hideSearchButton();
    }

    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.vbox_music_listview);
        adapter = new RadioAdapter2(this, radioList);
        listView.getRefreshableView().setAdapter(adapter);
        listView.getRefreshableView().setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
    }

    private void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Rows whose adapter view type is 0 get no swipe menu, so they cannot be
                // uncollected.
                if (menu.getViewType() == 0) {
                    return;
                }
                SwipeMenuItem deleteItem = new SwipeMenuItem(VBOXCollectRadioActivity.this);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00, 0x00)));
                deleteItem.setWidth(ViewUtil.dip2px(VBOXCollectRadioActivity.this, 73));
                deleteItem.setTitle(R.string.swipe_menu_cancel_subscibe);
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                deleteItem.setTitleSize(15);
                menu.addMenuItem(deleteItem);
            }
        };
        listView.getRefreshableView().setMenuCreator(creator);

        listView.getRefreshableView().setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // The menu index is ignored because the menu has only one item.
                uncollect(position);
                return false;
            }
        });
    }

    protected void uncollect(final int position) {
        showWaitingDialog(0);
        // Sends a remove request of FM type with the station's number and name, both read from
        // radioList at the swiped position.
        reqManager.columncollect(ReqManager.collect_type_remove, radioList.get(position).radiono, ReqManager.collect_type_FM, radioList.get(position).radionname,
                new ReqListener<NullResult>() {

                    @Override
                    public void onResult(ResponseEntity<NullResult> entity) {
                        dismissWaitingDialog();
                        // The row at the captured position is dropped only on success, so a failed
                        // request leaves the list as it was.
                        if (entity.isSuccess()) {
                            radioList.remove(position);
                            adapter.notifyDataSetChanged();
                            ToastUtil.toast(R.string.cancel_subscibe);
                        }
                    }

                    @Override
                    public void onFail(ResponseEntity<NullResult> entity) {
                        dismissWaitingDialog();
                        // Shows the server's own description of why the request failed.
                        ToastUtil.toast(entity.Base.Returndesc);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissWaitingDialog();
                        ToastUtil.toast(getString(R.string.request_net_error));
                    }
                });
    }

    private void loadCollectRadios() {
        showWaitingDialog(0);
        reqManager = new ReqManager();
        reqManager.getUserCollectRadio(0, listener);

    }

    ReqListener<Radioinfolist> listener = new ReqListener<Radioinfolist>() {
        @Override
        public void onResult(ResponseEntity<Radioinfolist> entity) {
            if (adapter != null) {
                adapter.setNetworkError(false);
            }
            List<RadioInfo> radioinfolist = null;
            // Each level may be missing. In that case nothing is appended, but a refresh still
            // clears the list.
            if (entity != null && entity.Result != null && entity.Result.radioinfolist != null) {
                radioinfolist = entity.Result.radioinfolist.radioinfolist;
            }
            // On a refresh the old rows are dropped first. A load-more keeps them and appends
            // after them.
            if (isRefreshing) {
                radioList.clear();
            }
            if (radioinfolist != null) {
                radioList.addAll(radioinfolist);
            }
            // Total from the query header is the server's count of all collected stations. It
            // defaults to 0 when absent.
            int itemCount = 0;
            if (entity != null && entity.QueryBase != null) {
                itemCount = entity.QueryBase.Total;
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (listView != null) {
                listView.onRefreshComplete();
            }
            // For example, with Total 25 and 20 rows held, the mode becomes BOTH so pull-up can
            // load more. Once all 25 are held, only pull-down remains.
            if (itemCount > radioList.size()) {
                if (listView != null) {
                    listView.setMode(Mode.BOTH);
                }
            } else {
                if (listView != null) {
                    listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
                }

            }
            dismissWaitingDialog();
        }

        @Override
        public void onFail(ResponseEntity<Radioinfolist> entity) {
            if (adapter != null) {
                // A failure reported by the server clears the network-error flag on the adapter,
                // while onError below sets it.
                adapter.setNetworkError(false);
            }
            dismissWaitingDialog();
            if (listView != null) {
                listView.onRefreshComplete();
                listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
            }
        }

        @Override
        public void onError(VolleyError error) {
            if (adapter != null) {
                adapter.setNetworkError(true);
            }
            dismissWaitingDialog();
            if (listView != null) {
                listView.onRefreshComplete();
                listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
            }
            ToastUtil.toast(R.string.request_net_error);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // skip the pull-to-refresh header row
        position = position - 1;
        // Guards against taps outside the data range after the header shift.
        if (position >= 0 && position < radioList.size()) {
            RadioInfo radio = radioList.get(position);
            // A status of "0" shows a one-second offline toast instead of opening the station.
            if (radio != null && "0".equals(radio.status)) {
                ToastUtil.toast(R.drawable.toast_out_of_stock, getString(R.string.broadcast_radio_offline), 1000);
            } else {
                // The station opens only when its number, name and picture are all present.
                // Otherwise the tap does nothing.
                if (radio != null && radio.radiono != null && radio.radionname != null && radio.radiopics != null) {
                    RadioSongListActivity.launch(VBOXCollectRadioActivity.this, radio.radiono, radio.radionname, Util.androidPicUrl(radio.radiopics));
                }
            }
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
    public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // Uses dialog id 1. The listener closes it with dismissWaitingDialog in every callback.
        showWaitingDialog(1);
        // Pulling from the start reloads from offset 0 and replaces the list. Pulling from the end
        // asks from the current size, so with 20 rows held the next page starts at 20 and is
        // appended.
        if (listView.getCurrentMode() == Mode.PULL_FROM_START) {
            isRefreshing = true;
            reqManager.getUserCollectRadio(0, listener);
        } else if (listView.getCurrentMode() == Mode.PULL_FROM_END) {
            isRefreshing = false;
            reqManager.getUserCollectRadio(radioList.size(), listener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
