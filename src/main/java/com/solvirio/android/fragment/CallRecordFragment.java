/*
 * Shows the call log in a pull-to-refresh list whose rows can be swiped to delete, loading pages
 * from the server through ReqManager. onCreateView inflates the layout, wires the views in
 * initViews and requests the first page. Pulling down reloads from offset 0, pulling up requests
 * from the current list size, and a type-5 cloud notification also reloads from 0. Every load and
 * delete changes the single callLogs list that the adapter was built on, then notifies the
 * adapter, and setEmptyState swaps the list for the empty layout. The cloud listener is registered
 * in initViews and removed in onDestroy.
 */
package com.solvirio.android.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.view.wheel.ViewUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.Notification;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.CallLogInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QueryCallLogResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.adapter.CallLogAdapter;
import com.solvirio.android.BaseFragment;
import com.solvirio.android.R;

import java.util.ArrayList;
import java.util.List;

public class CallRecordFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {
    private View rootView;
    private CallLogAdapter callLogAdapter;
    private PullToRefreshListView listView;

    /**
     * Backing list handed to CallLogAdapter in initViews; it is only cleared, appended to and
     * removed from in place, so the adapter keeps seeing the same list and needs just
     * notifyDataSetChanged.
     */
    private List<CallLogInfo> callLogs = new ArrayList<>();
    private ReqManager reqManager;
    private LinearLayout emptyLayout;

    /**
     * Receives cloud command notifications once initViews registers it with CloudCmdManager.
     */
    ICloundCmdListener cloudCmdListener = new DefaultICloundCmdListener(){
        @Override
        public void onNotification(Notification notification) {
            super.onNotification(notification);
            // type 5: the call log changed on the device
            if (notification != null && notification.type == 5) {
                // Offset 0 replaces the whole list with the first page instead of appending to it.
                loadCallLog(0);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_call_record,container,false);
        // initViews must run first: it creates reqManager, the adapter and listView, which
        // loadCallLog and its callbacks use.
        initViews();
        loadCallLog(0);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the addListener in initViews so the shared manager stops calling back into this
        // destroyed fragment.
        CloudCmdManager.getInstance().removeListener(cloudCmdListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // The current mode tells which edge was pulled: the top reloads from the start, and the
        // bottom asks for the next page.
        if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            loadCallLog(0);
        } else if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            // The next page starts right after the rows already loaded, e.g. 20 loaded rows give
            // offset 20.
            loadCallLog(callLogs.size());
        }
    }

    /**
     * Queries one page of call logs for the stored map appid starting at offset; offset 0 replaces
     * the list and any other offset appends to it. The pull mode is then set so that pulling up is
     * offered only while rows remain on the server.
     */
    private void loadCallLog(final int offset) {
        String mapAppid  = ApplicationPrefsManager.getInstance().getMapAppid();
        reqManager.queryCallLog("","",mapAppid,offset,new ReqManager.ReqListener<QueryCallLogResponse>(){
            @Override
            public void onResult(ResponseEntity<QueryCallLogResponse> entity) {
                if (entity.isSuccess() && entity != null && entity.Result != null && entity.Result.mCallLogInfos != null) {
                    if (offset == 0) {
                        callLogs.clear();
                    }
                    callLogs.addAll(entity.Result.mCallLogInfos);
                    callLogAdapter.notifyDataSetChanged();
                    setEmptyState(callLogs.isEmpty());

                    // All rows are loaded once the list size reaches the server's total: with a
                    // total of 25, a first page of 20 leaves BOTH modes on, and after the next
                    // page brings it to 25 only pull-down stays.
                    if (callLogs.size() == entity.QueryBase.Total) {
                        listView.onRefreshComplete();
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    // Without a usable result the empty layout is shown and only pull-down refresh
                    // stays enabled.
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    setEmptyState(true);
                }
                // Ends the refresh animation on every path through onResult.
                listView.onRefreshComplete();
            }

            @Override
            public void onFail(ResponseEntity<QueryCallLogResponse> entity) {
                // On failure the list is kept as it is; only the spinner stops and loading more is
                // turned off.
                listView.onRefreshComplete();
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }

            @Override
            public void onError(VolleyError error) {
                listView.onRefreshComplete();
                listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            }
        });
    }

    ReqManager.ReqListener<QueryCallLogResponse> queryListener = new ReqManager.ReqListener<QueryCallLogResponse>() {
        @Override
        public void onResult(ResponseEntity<QueryCallLogResponse> entity) {
            if (entity.isSuccess() && entity != null && entity.Result != null) {
                callLogs.clear();
                callLogs.addAll(entity.Result.mCallLogInfos);
                callLogAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFail(ResponseEntity<QueryCallLogResponse> entity) {

        }

        @Override
        public void onError(VolleyError error) {

        }
    };

    /**
     * Shows either the list or the empty layout, never both.
     */
    private void setEmptyState(boolean isEmpty) {
        if (isEmpty) {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_log_empty);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
        // The adapter gets callLogs itself, so later changes to that list appear after
        // notifyDataSetChanged.
        callLogAdapter = new CallLogAdapter(getActivity(),callLogs);
        ((SwipeMenuListView)listView.getRefreshableView()).setAdapter(callLogAdapter);
        // The adapter, listeners and swipe menu go on the inner SwipeMenuListView held by the
        // pull-to-refresh wrapper.
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        reqManager = new ReqManager();

        // Registered here and removed in onDestroy.
        CloudCmdManager.getInstance().addListener(cloudCmdListener);
        initSwipeMenu();
    }

    /**
     * Gives each row one red delete button 73dp wide, and sends taps on it to deleteCallLog with
     * the row position.
     */
    private void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00,
                        0x00)));
                // set item width
                deleteItem.setWidth(ViewUtil.dip2px(getActivity(), 73.0F));
                // set item title
                deleteItem.setTitle(R.string.swipe_menu_list_delete);
                // set item title color
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                // set item title size
                deleteItem.setTitleSize(15);
                // add to menu
                menu.addMenuItem(deleteItem);

            }
        };
        // set creator
        ((SwipeMenuListView)listView.getRefreshableView()).setMenuCreator(creator);

        ((SwipeMenuListView)listView.getRefreshableView()).setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                deleteCallLog(position);
                // Returning false lets the swipe list close the menu after the tap.
                return false;
            }
        });
    }

    /**
     * Asks the server to delete the log at position by its mUid; the row leaves callLogs only
     * after the server reports success. Positions past the end of the list are ignored.
     */
    private void deleteCallLog(final int position) {
        if (callLogs != null && callLogs.size() > position) {
            CallLogInfo info = callLogs.get(position);
            reqManager.delCallLog(info.mUid, ApplicationPrefsManager.getInstance().getMapAppid(), new ReqManager.ReqListener<NullResult>() {
                @Override
                public void onResult(ResponseEntity<NullResult> entity) {
                    if (entity.isSuccess()) {
                        // Removes by the position captured when the menu was tapped.
                        callLogs.remove(position);
                        // When the last row goes, the empty layout replaces the list and no toast
                        // is shown; otherwise the adapter is refreshed and success is toasted.
                        if (callLogs.size() == 0) {
                            setEmptyState(true);
                        } else {
                            callLogAdapter.notifyDataSetChanged();
                            ToastUtil.toast(R.string.delete_success);
                        }

                    }
                }

                @Override
                public void onFail(ResponseEntity<NullResult> entity) {

                }

                @Override
                public void onError(VolleyError error) {

                }
            });
        }
    }
}
