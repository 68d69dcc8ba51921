/*
 * Lists the sessions returned by the server page by page, with pull-to-refresh, swipe-to-delete
 * and an edit screen for adding or changing a session. Every load goes through cutssessionqry with
 * an offset and the shared queryListener; the loadingMore flag, set just before each request,
 * tells the listener whether to append to sessions or replace them. The total from each response
 * then decides whether pulling from the end is still offered. The edit screen reports back through
 * onActivityResult: a new session triggers a reload from offset 0, an edited one is written in
 * place at selectedIndex.
 */
package com.solvirio.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.iflytek.vbox.android.view.wheel.ViewUtil;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.Custsessioninfo;
import com.iflytek.vbox.embedded.network.http.entity.response.CutssessionQryResult;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.android.activity.EditConversionActivity;

import java.util.ArrayList;
import java.util.List;

public class IntelligentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        OnRefreshListener<SwipeMenuListView> {

    private ImageView backButton;
    private TextView addDialogButton;
    private PullToRefreshListView listView;
    private LinearLayout emptyView;
    private TextView titleText;
    private View headView;
    private TextView newDialogButton;
    private LayoutInflater inflater;
    private ConversationAdapter adapter;
    private List<Custsessioninfo> sessions = new ArrayList<Custsessioninfo>();
    private ReqManager reqManager;
    /**
     * Server-reported count from the last non-empty page; compared with sessions.size() to decide
     * whether more pages remain.
     */
    private int total = 0;
    /**
     * Set before every query: true appends the next page, false replaces the list.
     */
    private boolean loadingMore = false;
    public static String NEW_DIALOG_TAG = "new_dialog";
    /**
     * Session chosen from the swipe menu; deleteListener removes this object from sessions once
     * the server confirms.
     */
    private Custsessioninfo selectedSession;
    /**
     * Index into sessions of the row opened for editing; a 1001 result overwrites the entry there.
     */
    private int selectedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intelligent_dialog_layout);
        this.initViews();
        this.initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A return to the screen treats the next result as a first page unless a new pull-from-end
        // sets the flag again.
        loadingMore = false;
        FlowerCollector.onResume(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back:
                finish();
                break;
            case R.id.base_add_dialog:
            case R.id.new_dialog_btn:
                Intent intent = new Intent(this, EditConversionActivity.class);
                // Request code 1000 marks a new session; on RESULT_OK the list reloads from offset
                // 0.
                startActivityForResult(intent, 1000);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are offset by 2 for the rows above the data; the check keeps position -
        // 2 below sessions.size() so get stays in range.
        if (position - 2 < sessions.size()) {
            selectedIndex = position - 2;
            //点击事件
            Custsessioninfo custsessioninfo = sessions.get(position - 2);
            Intent intent = new Intent(this, EditConversionActivity.class);
            intent.putExtra("conversion", custsessioninfo);
            // Request code 1001 marks an edit of the session at selectedIndex.
            startActivityForResult(intent, 1001);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // Pull from end asks for the page at offset sessions.size() and appends, e.g. 20 rows held
        // requests offset 20; pull from start reloads offset 0 and replaces.
        Mode mode = listView.getCurrentMode();
        if (mode == Mode.PULL_FROM_END) {
            loadingMore = true;
            reqManager.cutssessionqry("1", "1", sessions.size(), queryListener);
        } else if (mode == Mode.PULL_FROM_START) {
            loadingMore = false;
            reqManager.cutssessionqry("1", "1", 0, queryListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, a cancel included, leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            if (1000 == requestCode) {
                loadingMore = false;
                reqManager.cutssessionqry("1", "1", 0, queryListener);
            } else if (1001 == requestCode) {
                Custsessioninfo conversation = (Custsessioninfo) data.getSerializableExtra("conversion");
                // The edit is placed by position, so selectedIndex must still point at the row
                // that was opened.
                sessions.set(selectedIndex, conversation);
                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();
                this.refreshEmptyState();
            }
        }
    }

    private void initViews() {
        headView = LayoutInflater.from(this).inflate(R.layout.intelligent_head_layout, null);
        backButton = (ImageView) findViewById(R.id.base_back);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.base_title);
        addDialogButton = (TextView) findViewById(R.id.base_add_dialog);
        addDialogButton.setOnClickListener(this);
        newDialogButton = (TextView) findViewById(R.id.new_dialog_btn);
        newDialogButton.setOnClickListener(this);
        emptyView = (LinearLayout) findViewById(R.id.dialog_empty);
        listView = (PullToRefreshListView) findViewById(R.id.dialog_list);
        adapter = new ConversationAdapter();
        listView.getRefreshableView().setAdapter(adapter);
        // Starts in end-only mode; queryListener switches it to start-only or both once a total is
        // known.
        listView.setMode(Mode.PULL_FROM_END);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        this.initSwipeMenu();
    }

    private void initData() {
        // getView reads inflater; it is set after the adapter is attached, and no row is built
        // before a query fills sessions.
        inflater = LayoutInflater.from(this);
        reqManager = new ReqManager();
        // Every queryListener callback dismisses this waiting dialog.
        showWaitingDialog(0);
        loadingMore = false;
        reqManager.cutssessionqry("1", "1", 0, queryListener);
    }

    ReqManager.ReqListener<CutssessionQryResult> queryListener = new ReqManager.ReqListener<CutssessionQryResult>() {
        @Override
        public void onResult(ResponseEntity<CutssessionQryResult> result) {
            dismissWaitingDialog();
            if (result != null && result.Result != null && result.Result.cutssessioninfos != null
                    && result.Result.cutssessioninfos.size() > 0) {
                // Removing before adding keeps one header however many pages load; the header is
                // not selectable and appears only once a non-empty page arrives.
                listView.getRefreshableView().removeHeaderView(headView);
                listView.getRefreshableView().addHeaderView(headView, null, false);
                if (result.QueryBase != null) {
                    // Without QueryBase the previous total is kept.
                    total = result.QueryBase.Total;
                }
                List<Custsessioninfo> data = result.Result.cutssessioninfos;
                if (!loadingMore) {
                    sessions.clear();
                }
                if (data != null) {
                    sessions.addAll(result.Result.cutssessioninfos);
                }
                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();
                refreshEmptyState();
                // E.g. total 25 with 25 rows held gives start-only mode, while 20 of 25 enables
                // both so the next page can be pulled.
                if (total <= sessions.size()) {
                    listView.setMode(Mode.PULL_FROM_START);
                } else {
                    listView.setMode(Mode.BOTH);
                }
            } else {
                // An empty or missing result clears the list only on a first-page load; a
                // load-more keeps the rows already held.
                if (!loadingMore) {
                    sessions.clear();
                }
                listView.onRefreshComplete();
                refreshEmptyState();
            }
        }

        @Override
        public void onFail(ResponseEntity<CutssessionQryResult> result) {
            dismissWaitingDialog();
            // The list is redrawn only when the failure has a description; the refresh spinner
            // stops in every case.
            if (result != null && result.Base != null && result.Base.Returndesc != null) {
                ToastUtil.toast(result.Base.Returndesc);
                adapter.notifyDataSetChanged();
                refreshEmptyState();
            }
            listView.onRefreshComplete();
        }

        @Override
        public void onError(VolleyError e) {
            dismissWaitingDialog();
            ToastUtil.toast(getString(R.string.net_error));
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();
            refreshEmptyState();
        }
    };

    private void refreshEmptyState() {
        if (sessions.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    private void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(IntelligentActivity.this);
                item.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00, 0)));
                // The menu view type selects width and label: 0 and 1 get a 73dp item with
                // different labels, 2 a zero-width item, other types keep the defaults.
                switch (menu.getViewType()) {
                    case 0:
                        item.setWidth(ViewUtil.dip2px(IntelligentActivity.this, 73));
                        item.setTitle(R.string.delete);
                        break;
                    case 1:
                        item.setWidth(ViewUtil.dip2px(IntelligentActivity.this, 73));
                        item.setTitle(R.string.swipe_menu_cancel_song_collect);
                        break;
                    case 2:
                        item.setWidth(ViewUtil.dip2px(IntelligentActivity.this, 0));
                        break;
                }
                item.setTitleColor(getResources().getColor(R.color.white));
                item.setTitleSize(15);
                menu.addMenuItem(item);
            }
        };
        listView.getRefreshableView().setMenuCreator(creator);
        listView.getRefreshableView().setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Here position indexes sessions directly; negative positions send no delete
                // request.
                if (position >= 0) {
                    showWaitingDialog(0);
                    selectedSession = sessions.get(position);
                    reqManager.cutssessionDel(selectedSession.tid, deleteListener);
                }
                // Returning false lets the list close the opened menu after the click.
                return false;
            }
        });
    }

    ReqManager.ReqListener<NullResult> deleteListener = new ReqManager.ReqListener<NullResult>() {
        @Override
        public void onResult(ResponseEntity<NullResult> result) {
            dismissWaitingDialog();
            if (selectedSession != null) {
                // Removes the same object that was read from sessions at the swiped position.
                sessions.remove(selectedSession);
                // Local removal is kept when the list is empty or over 30 rows; with 1 to 30 rows
                // left, e.g. 12, the first page is queried again and replaces the list.
                if (sessions.isEmpty() || sessions.size() > 30) {
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                    refreshEmptyState();
                } else {
                    loadingMore = false;
                    reqManager.cutssessionqry("1", "1", 0, queryListener);
                }
            }
        }

        @Override
        public void onFail(ResponseEntity<NullResult> result) {
            // On failure the row stays and selectedSession keeps its value until the next swipe.
            dismissWaitingDialog();
            if (result != null && result.Base != null && result.Base.Returndesc != null) {
                ToastUtil.toast(result.Base.Returndesc);
            }
        }

        @Override
        public void onError(VolleyError e) {
            dismissWaitingDialog();
            ToastUtil.toast(getString(R.string.net_error));
        }
    };

    /**
     * Cached in each row's tag so recycled rows skip findViewById.
     */
    final class ViewHolder2 {
        public TextView titleText;
        public TextView indexText;
        public ImageView iconImage;
    }

    class ConversationAdapter extends BaseAdapter {
        public ConversationAdapter() {
        }

        @Override
        public int getCount() {
            return sessions.size();
        }

        @Override
        public Object getItem(int position) {
            return sessions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so ids shift when rows are removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder = null;
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = inflater.inflate(R.layout.vboxintelligent__item, null);
                holder.indexText = (TextView) convertView.findViewById(R.id.intellignet_index);
                holder.titleText = (TextView) convertView.findViewById(R.id.intellignet_title);
                holder.iconImage = (ImageView) convertView.findViewById(R.id.intellignet_im);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            Custsessioninfo custsessioninfo = sessions.get(position);
            // Numbering is 1-based, e.g. position 0 shows "1、".
            holder.indexText.setText((position + 1) + "、");
            holder.titleText.setText(custsessioninfo.title);
            return convertView;
        }
    }

}
