/*
 * Shows one content column as a pull-to-refresh list, filled from a disk cache and then from paged
 * network requests. onCreateView reads the column arguments, builds the cache key, sets up the
 * views and starts loading for one column only. loadData runs once per view and, for column type
 * "7", shows the cached list and then asks for the first page. resListener merges each page into
 * compResList, rebuilds the adapter, caches the list and picks the pull mode from the server
 * total. onRefresh shares the isRefresh flag with resListener to choose between replacing and
 * appending, and onClick opens broadcast screens.
 */
package com.viewpagerindicator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.cache.DiskCache;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.view.ExtendedWebView;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.ColumnresinfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.CompResInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.LiveRadioInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.MusicCompResInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioCompResInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.TagListInfo;
import com.solvirio.adapter.BannerAndThemeAdapter;
import com.solvirio.android.BaseFragment;
import com.solvirio.android.BroadCastHotActivity;
import com.solvirio.android.BroadCastInfoActivity;
import com.solvirio.android.ProvinceBroadcastActivity;
import com.solvirio.android.R;

import java.util.ArrayList;

public class ItemFragmentNew extends BaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {

    private View rootView;
    private PullToRefreshListView listView;
    private View footerView;
    private BannerAndThemeAdapter adapter;
    private ImageView footLogoMigu;
    private ImageView footLogoHima;
    private ImageView footLogoKaola;
    private ImageView footLogoQier;
    private ImageView footLogoQqyun;
    private ImageView footLogoQq;
    private TextView footLogoTip;
    private ReqManager reqManager;
    private ExtendedWebView miguWebView;
    private ViewPager viewPager;
    /**
     * Set true in onCreateView and cleared by loadData, so a recreated view can load again.
     */
    private boolean needLoad = true;
    /**
     * onRefresh sets this before each request and resListener reads it to clear or append; it
     * starts true, so the first result replaces any cached rows.
     */
    private boolean isRefresh = true;//是刷新还是加载下一页
    private String columnNo;
    private String columnType;
    private ArrayList<MusicCompResInfo> musicList = new ArrayList<MusicCompResInfo>();
    /**
     * Stays empty until initCacheKey runs; each column gets its own key.
     */
    private String cacheKey = "";

    // 列表
    private String columnDesc;
    private ArrayList<RadioCompResInfo> radioList = new ArrayList<RadioCompResInfo>();
    private ArrayList<LiveRadioInfo> liveRadioList = new ArrayList<LiveRadioInfo>();
    private ArrayList<TagListInfo> tagList = new ArrayList<TagListInfo>();
    /**
     * Backs the adapter; loadFromCache may swap in the cached list, and its size is the offset for
     * the next page.
     */
    private ArrayList<CompResInfo> compResList = new ArrayList<CompResInfo>();
    private int unusedCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vbox_music_layout, container, false);
        Bundle args = this.getArguments();
        // getArguments must be non-null and carry column_no, or the equals check below throws
        // NullPointerException.
        columnNo = args.getString("column_no");
        // Must run before loadData, because loadFromCache reads cacheKey.
        initCacheKey(columnNo);
        columnType = args.getString("column_type");
        columnDesc = args.getString("column_desc");
        // initViews calls methods on columnType, so column_type must be present and read first.
        initViews();// 初始化 view
        needLoad = true;
        // Only the column whose number is the app's client id (the first column) starts loading on creation. Other columns load
        // only when loadData is called on them.
        if (columnNo.equals(app.clientId)) {
            loadData();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Creates the request manager and registers this fragment as the refresh listener. It also
     * inflates the footer, which is attached only after a successful result, and sets the footer
     * logos and list/web view visibility from the column number and type.
     */
    private void initViews() {
        reqManager = new ReqManager();
        listView = (PullToRefreshListView)rootView.findViewById(R.id.vbox_music_listview);
        listView.setOnRefreshListener(this);
        // Inflated with no parent; onResult adds it to the list.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.baidu_logo_foot_layout, null);
        footLogoMigu = (ImageView)footerView.findViewById(R.id.foot_logo_migu);
        footLogoHima = (ImageView)footerView.findViewById(R.id.foot_logo_hima);
        footLogoKaola = (ImageView)footerView.findViewById(R.id.foot_logo_kaola);
        footLogoQier = (ImageView)footerView.findViewById(R.id.foot_logo_qier);
        footLogoQqyun = (ImageView)footerView.findViewById(R.id.foot_logo_qqyun);
        footLogoQq = (ImageView)footerView.findViewById(R.id.foot_logo_qq);
        footLogoTip = (TextView)footerView.findViewById(R.id.foot_logo_tip);
        // 咪咕logo在所有设备类型下都隐藏
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsYouth(
                QueryVboxDeviceInfoMgr.getInstance().getPublishver())
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong(
                QueryVboxDeviceInfoMgr.getInstance().getPublishver())
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman(
                QueryVboxDeviceInfoMgr.getInstance().getPublishver())
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty(
                QueryVboxDeviceInfoMgr.getInstance().getPublishver())) {
            footLogoMigu.setVisibility(View.GONE);
        } else {
            footLogoMigu.setVisibility(View.GONE);
        }
        miguWebView = (ExtendedWebView)rootView.findViewById(R.id.migu_webview);
        // The pager is handed to the web view only if one has already been set.
        if (viewPager != null) {
            miguWebView.setViewPager(viewPager);
        }
        // Only type migu_h5 hides the list and shows the web view; every other type, including 6,
        // keeps the list.
        if (!columnType.equalsIgnoreCase("6")) {
            if (columnType.equalsIgnoreCase("migu_h5")) {
                listView.setVisibility(View.GONE);
                miguWebView.setVisibility(View.VISIBLE);
            }
        }
        // 指定栏目号或栏目类型时隐藏第三方logo
        if (StringUtil.equalsIgnoreCase("28200001", columnNo)
                || StringUtil.equalsIgnoreCase("87", columnType)) {
            footLogoHima.setVisibility(View.GONE);
            footLogoKaola.setVisibility(View.GONE);
            footLogoQier.setVisibility(View.GONE);
            footLogoQqyun.setVisibility(View.GONE);
            footLogoQq.setVisibility(View.GONE);
            footLogoTip.setVisibility(View.GONE);
        } else {
            footLogoHima.setVisibility(View.VISIBLE);
            footLogoKaola.setVisibility(View.VISIBLE);
            footLogoQier.setVisibility(View.VISIBLE);
            footLogoQqyun.setVisibility(View.GONE);
            footLogoQq.setVisibility(View.GONE);
            footLogoTip.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Returns early while the parent fragment or its activity is absent, or once this view has
     * already loaded.
     */
    public void loadData() {
        if (getParentFragment() == null
                || getParentFragment().getActivity() == null
                || !needLoad) {
            return;
        }
        // Cleared before any request, so loadData runs at most once per view. Later updates
        // come only from pull-to-refresh.
        needLoad = false;
        //判断栏目类型来确定加载的数据
        String type = columnType;
        LogUtil.d("gys", "type = " + type);
        // Only type "7" loads anything; for other types the list stays empty.
        if ("7".equalsIgnoreCase(type)) {
            loadFromCache();
        }
    }

    /**
     * Shows cached rows at once, then requests offset 0. Because isRefresh is still true, the
     * fresh page replaces the cached rows.
     */
    private void loadFromCache() {

        // The cache holds whatever onResult stored under this key. On a miss the current list,
        // empty at first, is kept.
        ArrayList<CompResInfo> cacheList = (ArrayList<CompResInfo>) DiskCache.get(cacheKey);
        if (cacheList != null) {
            compResList = cacheList;
        }
        adapter = new BannerAndThemeAdapter(getParentFragment().getActivity(), compResList);
        ((SwipeMenuListView) listView.getRefreshableView()).setAdapter(adapter);
        reqManager.loadResList(columnNo, columnType, 0, resListener);

    }

    /*******************************************************************************
     * 请求栏目详情的回调监听
     ******************************************************************************/
    private final ReqManager.ReqListener<ColumnresinfoResult> resListener = new ReqManager.ReqListener<ColumnresinfoResult>() {
        @Override
        public void onResult(ResponseEntity<ColumnresinfoResult> body) {
            // Drops results that arrive after the parent fragment or its activity is gone.
            if (getParentFragment() == null || getParentFragment().getActivity() == null) {
                return;
            }
            // A missing total stays 0, which leaves only pull-down enabled below.
            int mSearchTotal = 0;
            if (body != null && body.QueryBase != null) {
                mSearchTotal = body.QueryBase.Total;
            }
            if (body != null && body.Result != null && body.Result.columnresinfo != null
                    && body.Result.columnresinfo.compresinfos != null) {
                // Example: 20 rows shown, pull up, a request at offset 20 returns 20 more, so the
                // list grows to 40; a pull down clears it first.
                if (isRefresh) {
                    compResList.clear();
                }
                compResList.addAll(body.Result.columnresinfo.compresinfos);
                ((SwipeMenuListView) listView.getRefreshableView()).removeFooterView(footerView);
                ((SwipeMenuListView) listView.getRefreshableView()).addFooterView(footerView);
                adapter = new BannerAndThemeAdapter(getParentFragment().getActivity(), compResList);
                ((SwipeMenuListView) listView.getRefreshableView()).setAdapter(adapter);
                // Stores the whole accumulated list, later pages included, so the next load starts
                // from all rows seen so far.
                DiskCache.put(cacheKey, compResList);
            }
            // Runs even when the body has no data, so the refresh spinner always stops.
            listView.onRefreshComplete();

            // Example: total 50 with 40 rows gives BOTH, enabling pull-up paging; total 40 with 40
            // rows allows only pull-down.
            if (mSearchTotal > compResList.size()) {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            }
        }

        @Override
        public void onFail(ResponseEntity<ColumnresinfoResult> body) {
            // Any failure stops the spinner and turns off paging until a later successful result.
            listView.onRefreshComplete();
            listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

            if (body == null || body.Base == null || body.Base.Returndesc == null) {
                return;
            }

            // Return code 000028 is shown silently; any other code toasts its Returndesc.
            if (!StringUtil.equalsIgnoreCase(body.Base.Returncode, "000028")) {
                ToastUtil.toast(body.Base.Returndesc);
            }
        }

        @Override
        public void onError(VolleyError error) {
            listView.onRefreshComplete();
            listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            ToastUtil.toast(R.string.request_net_error);
        }
    };

    // 下拉刷新或上拉加载下一页
    @Override
    public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // The current mode tells which edge was pulled; other column types start no request.
        if ("7".equalsIgnoreCase(columnType)) {
            if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                isRefresh = true;
                // A pull from the top reloads from offset 0, and onResult replaces the list.
                reqManager.loadResList(columnNo, columnType, 0, resListener);
            } else if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                isRefresh = false;
                // Passing the current row count as the offset asks for the rows after those
                // already shown.
                reqManager.loadResList(columnNo, columnType, compResList.size(),
                        resListener);
            }
        }
    }

    /**
     * 热点电台列表点击事件封装
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.broadcast_head_local:
                // Local broadcasts need a stored province; when it is empty, only a toast is
                // shown.
                String locationProvince = ApplicationPrefsManager.getInstance()
                        .getVboxProvince();
                if (StringUtil.isNotEmpty(locationProvince)) {
                    intent = new Intent(getActivity(), BroadCastInfoActivity.class);
                    intent.putExtra("broadcast_key", locationProvince);
                    intent.putExtra("broadcast_title", getActivity().getString(R.string.local_broadcast));
                    startActivity(intent);
                } else {
                    ToastUtil.toast("未获取到定位信息");
                }
                break;
            case R.id.broadcast_head_country:
                intent = new Intent(getActivity(), BroadCastInfoActivity.class);
                // The national and network entries send a fixed key and a localized title to the
                // same info activity.
                intent.putExtra("broadcast_key", "全国");
                intent.putExtra("broadcast_title", getActivity().getString(R.string.National));
                startActivity(intent);
                break;
            case R.id.broadcast_head_province:
                intent = new Intent(getActivity(),
                        ProvinceBroadcastActivity.class);
                startActivity(intent);
                break;
            case R.id.broadcast_head_net:
                intent = new Intent(getActivity(), BroadCastInfoActivity.class);
                intent.putExtra("broadcast_key", "网络");
                intent.putExtra("broadcast_title", getActivity().getString(R.string.net));
                startActivity(intent);
                break;
            case R.id.broadcast_head_hot_more:
                intent = new Intent(getActivity(), BroadCastHotActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * Builds the key from the columnNo field rather than the parameter, so columnNo must be set
     * first; for column 123 the key is VBOX_FIND_CACHE123.
     */
    private void initCacheKey(String columnName) {
        cacheKey = "VBOX_FIND_CACHE" + columnNo;
    }

    /**
     * Loads every clicked URL in the same web view and returns true, so no external app is opened.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

    };

}
