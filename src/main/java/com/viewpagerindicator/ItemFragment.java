/*
 * Shows one content column inside a pager. Depending on the column type string in its arguments,
 * it fills a pull-to-refresh list with music, radio, tag, component or live-broadcast entries, or
 * loads a web page instead. onCreateView reads the arguments, builds the views in initViews, and
 * then loadContent picks one loader. Each loader first shows whatever DiskCache holds under
 * cacheKey, then requests the first page through ReqManager. The matching ReqListener replaces or
 * appends to the shared list according to isRefresh, rebuilds the adapter, writes the list back to
 * DiskCache and offers pull-up paging only while the server total exceeds what is loaded;
 * onRefresh reuses the same listeners with offset 0 or the current list size.
 */
package com.viewpagerindicator;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.cache.DiskCache;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.android.view.ExtendedWebView;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.ReqManager.ReqListener;
import com.iflytek.vbox.embedded.network.http.entity.response.Columninfo;
import com.iflytek.vbox.embedded.network.http.entity.response.ColumnresinfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.CompResInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.LiveRadioInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.LiveRadioResult;
import com.iflytek.vbox.embedded.network.http.entity.response.MusicCompResInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioCompResInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.TagListInfo;
import com.iflytek.vbox.embedded.player.ExoCachePlayerController;
import com.iflytek.vbox.embedded.player.model.RemoteSong;
import com.iflytek.vbox.embedded.player.songlist.RemotePlayList;
import com.solvirio.adapter.MusicCompAdapter;
import com.solvirio.adapter.RadioCompAdapter;
import com.solvirio.adapter.ComponentListAdapter;
import com.solvirio.adapter.BroadcastListAdapter2;
import com.solvirio.adapter.TagListAdapter;
import com.solvirio.adapter.CategoryAdapter2;
import com.solvirio.android.BaseFragment;
import com.solvirio.android.BroadCastHotActivity;
import com.solvirio.android.BroadCastInfoActivity;
import com.solvirio.android.ProvinceBroadcastActivity;
import com.solvirio.android.R;
import com.solvirio.android.migu.MusicApp;

import java.util.ArrayList;

/**
 * Acts as the click listener for the broadcast header shortcuts and as the refresh listener for
 * every pull gesture on the list.
 */
public class ItemFragment extends BaseFragment implements OnClickListener,OnRefreshListener<SwipeMenuListView> {

	/**
	 * Guards loadContent so the type-specific load runs once per view creation; onCreateView sets
	 * it back to true before calling loadContent.
	 */
	private boolean loadPending = true; // 是否加载分类
	/**
	 * Chooses which loader runs, which branch onRefresh takes and how initViews sets up the page;
	 * it is always compared case-insensitively against fixed strings.
	 */
	private String columnType; // 分类类别
	private String columnNo; // 分类ID
	/**
	 * For the web-page type this is the URL to load and the host that webViewClient compares links
	 * against.
	 */
	private String columnDesc; // 资源描述
	private PullToRefreshListView pullListView;
	private FragmentActivity activity;
	private View rootView;
	private ReqManager reqManager;
	private MusicCompAdapter musicAdapter;
	private ComponentListAdapter compResAdapter;
	private BroadcastListAdapter2 liveRadioAdapter;
	private RadioCompAdapter radioAdapter;
	private TagListAdapter tagListAdapter;
	private CategoryAdapter2 tagGridAdapter;
	/**
	 * Shared by every paging listener: true makes the next result replace the list and false
	 * appends it. onRefresh sets it before each request, and it starts true so the first network
	 * result replaces any cached entries.
	 */
	private boolean isRefresh = true;
	/**
	 * Load methods may swap these lists for the instance read from DiskCache, so the listeners
	 * always work on whatever list the field currently holds.
	 */
	private ArrayList<MusicCompResInfo> musicList = new ArrayList<MusicCompResInfo>();
	/**
	 * Built in setCacheKey from columnNo; every loader reads the cache under this key and every
	 * listener writes it back.
	 */
	private String cacheKey = "";
	private ArrayList<RadioCompResInfo> radioList = new ArrayList<RadioCompResInfo>();
	private ArrayList<LiveRadioInfo> liveRadioList = new ArrayList<LiveRadioInfo>();
	private ArrayList<TagListInfo> tagList = new ArrayList<TagListInfo>();
	private ArrayList<CompResInfo> compList = new ArrayList<CompResInfo>();
	/**
	 * Footer with the source logos; it is removed and re-added around each adapter rebuild so the
	 * list shows exactly one copy.
	 */
	private View footerView;
	private ImageView logoMiguView;
	private ImageView logoHimaView;
	private ImageView logoKaolaView;
	private ImageView logoQierView;
	private ImageView logoQqyunView;
	private ImageView logoQqView;
	private TextView footTipText;
	/**
	 * Server-reported total from the last live-radio result, passed to RemotePlayList when a
	 * broadcast is tapped.
	 */
	private int total = 0;
	private View broadcastHeadView;
	private TextView localBroadcastText;
	private TextView countryBroadcastText;
	private TextView provinceBroadcastText;
	private TextView netBroadcastText;
	private TextView hotMoreText;

	private ExtendedWebView webView;
	/**
	 * Kept here so the pager can reach the web view whether setViewPager runs before or after
	 * initViews.
	 */
	private ViewPager viewPager;

	/**
	 * Only columndesc is taken from info. The number and type are fixed to "00000000" and "3", so
	 * this instance loads the default component list whatever the column is.
	 */
	public static ItemFragment newInstanceFromColumn(Columninfo info) {
		ItemFragment fragmentFirst = new ItemFragment();
		Bundle args = new Bundle();
		args.putString("column_no", "00000000");
		args.putString("column_type", "3");
		args.putString("column_desc", info.columndesc);
		fragmentFirst.setArguments(args);
		return fragmentFirst;
	}

	/**
	 * Same fixed number and type as newInstanceFromColumn, but with an empty description.
	 */
	public static ItemFragment newDefaultInstance() {
		ItemFragment fragmentFirst = new ItemFragment();
		Bundle args = new Bundle();
		args.putString("column_no", "00000000");
		args.putString("column_type", "3");
		args.putString("column_desc", "");
		fragmentFirst.setArguments(args);
		return fragmentFirst;
	}

	/**
	 * The values go into the arguments Bundle rather than fields so they survive the system
	 * recreating the fragment; onCreateView reads them back under the same keys.
	 */
	public static ItemFragment newInstance(String column_no, String column_type, String column_desc) {
		ItemFragment fragmentFirst = new ItemFragment();
		Bundle args = new Bundle();
		args.putString("column_no", column_no);
		args.putString("column_type", column_type);
		args.putString("column_desc", column_desc);
		fragmentFirst.setArguments(args);
		return fragmentFirst;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.vbox_music_layout, container, false);
		activity = getActivity();
		Bundle args = getArguments();
		// Must be read before setCacheKey, which builds the key from this field.
		columnNo = args.getString("column_no");
		setCacheKey(columnNo);
		columnType = args.getString("column_type");
		columnDesc = args.getString("column_desc");
		// initViews branches on columnType and columnNo, so both must be set before it runs.
		initViews();
		// Reset here so that a view rebuilt for the same fragment loads its content again.
		loadPending = true;
		loadContent();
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
	 * May be called before the view exists; in that case initViews applies the stored pager when
	 * it finds the web view.
	 */
	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		if(webView != null){
			webView.setViewPager(this.viewPager);
		}
	}

	private void initViews() {
		reqManager = new ReqManager();
		pullListView = ((PullToRefreshListView) rootView.findViewById(R.id.vbox_music_listview));
		// Every pull gesture comes back to this fragment's onRefresh, which decides what to
		// request.
		pullListView.setOnRefreshListener(this);
		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.baidu_logo_foot_layout, null);
		logoMiguView = (ImageView) footerView.findViewById(R.id.foot_logo_migu);
		logoHimaView = (ImageView) footerView.findViewById(R.id.foot_logo_hima);
		logoKaolaView = (ImageView) footerView.findViewById(R.id.foot_logo_kaola);
		logoQierView = (ImageView) footerView.findViewById(R.id.foot_logo_qier);
		logoQqyunView = (ImageView) footerView.findViewById(R.id.foot_logo_qqyun);
		logoQqView = (ImageView) footerView.findViewById(R.id.foot_logo_qq);
		footTipText = (TextView) footerView.findViewById(R.id.foot_logo_tip);
		if (QueryVboxDeviceInfoMgr.getInstance().vboxIsYouth(QueryVboxDeviceInfoMgr.getInstance().getPublishver())
				|| QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong(QueryVboxDeviceInfoMgr.getInstance().getPublishver())
				|| QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman(QueryVboxDeviceInfoMgr.getInstance().getPublishver())
				|| QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty(QueryVboxDeviceInfoMgr.getInstance().getPublishver())) {
			logoMiguView.setVisibility(View.GONE);
		} else {
			logoMiguView.setVisibility(View.GONE);
		}
		
		webView = (ExtendedWebView) rootView.findViewById(R.id.migu_webview);
		if(viewPager != null){
			webView.setViewPager(viewPager);
		}
		
		// Type "6" gets the broadcast shortcut header. The web-page type hides the list and shows
		// the web view, and no other type touches the web view.
		if (columnType.equalsIgnoreCase("6")) {
			initBroadcastHead();
		} else if (columnType.equalsIgnoreCase("migu_h5")) {
			pullListView.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
		}
		// For column number "28200001" or "00000000", or type "87", all footer logos and the tip
		// text are hidden. Any other column shows three logos and the tip.
		if (StringUtil.equalsIgnoreCase("28200001", columnNo) 
				|| StringUtil.equalsIgnoreCase("87", columnType)
				|| StringUtil.equalsIgnoreCase("00000000", columnNo)) {
			logoHimaView.setVisibility(View.GONE);
			logoKaolaView.setVisibility(View.GONE);
			logoQierView.setVisibility(View.GONE);
			logoQqyunView.setVisibility(View.GONE);
			logoQqView.setVisibility(View.GONE);
			footTipText.setVisibility(View.GONE);
		} else {
			logoHimaView.setVisibility(View.VISIBLE);
			logoKaolaView.setVisibility(View.VISIBLE);
			logoQierView.setVisibility(View.VISIBLE);
			logoQqyunView.setVisibility(View.GONE);
			logoQqView.setVisibility(View.GONE);
			footTipText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Public so it can be triggered from outside as well as from onCreateView. It resolves an
	 * activity, falling back to the parent fragment's, and returns without loading if there is
	 * none; loadPending then stays true so a later call can still load.
	 */
	public void loadContent() {
		if (getActivity() != null) {
			activity = getActivity();
		}

		if (activity == null) {
			if (getParentFragment() == null || getParentFragment().getActivity() == null) {
				return;
			}
			activity = getParentFragment().getActivity();
		}
		if (loadPending) { // 只执行一次初始化操作
			loadPending = false;
			String type = columnType;
			LogUtil.d("gys", "type = " + type);
			if ("1".equalsIgnoreCase(type)) {
				loadMusicList();
			} else if ("6".equalsIgnoreCase(type)) {
				loadLiveRadioList();
			} else if ("migu_h5".equalsIgnoreCase(type)) {
				// columnDesc is used as the URL here.
				loadWebPage(columnDesc);
			} else if ("4".equalsIgnoreCase(type)) {
				loadTagList();
			} else if ("41".equalsIgnoreCase(type)) {
				loadTagGrid();
			} else if ("7".equalsIgnoreCase(type)) {
				loadCompCache();
			} else if ("3".equalsIgnoreCase(type)) {
				loadDefaultCompList();
			} else {
				// Unmatched types, such as "2", use the radio list. This is why onRefresh treats a
				// non-null radioAdapter as the radio case.
				loadRadioList();
			}
		}
	}

	/**
	 * Cached entries are shown at once, then page 0 is requested; compListener replaces them
	 * because isRefresh is true at this point.
	 */
	private void loadCompCache() {
		ArrayList<CompResInfo> cacheList = (ArrayList<CompResInfo>) DiskCache.get(cacheKey);
		if (cacheList != null) {
			compList = cacheList;
		}
		// activity may be the parent fragment's activity, resolved in loadContent when
		// getActivity() was null.
		compResAdapter = new ComponentListAdapter(activity, compList);
		pullListView.getRefreshableView().setAdapter(compResAdapter);

		reqManager.loadResList(columnNo, columnType, 0, compListener);
	}

	/**
	 * Unlike loadCompCache, this ignores columnNo and columnType and always requests column
	 * "00000000" with type "0", although the cache key still comes from columnNo.
	 */
	private void loadDefaultCompList() {
		ArrayList<CompResInfo> cacheList = (ArrayList<CompResInfo>) DiskCache.get(cacheKey);
		if (cacheList != null) {
			compList = cacheList;
		}
		compResAdapter = new ComponentListAdapter(activity, compList);
		pullListView.getRefreshableView().setAdapter(compResAdapter);

		reqManager.loadResList("00000000", "0", 0, compListener);
	}

	/**
	 * Runs from initViews, before loadLiveRadioList sets an adapter, so the header is attached
	 * before the list is bound. It adds the header row that the item click handler offsets for.
	 */
	private void initBroadcastHead() {
		broadcastHeadView = getActivity().getLayoutInflater().inflate(R.layout.new_broadcast_head_layout, null);
		localBroadcastText = (TextView) broadcastHeadView.findViewById(R.id.broadcast_head_local);
		countryBroadcastText = (TextView) broadcastHeadView.findViewById(R.id.broadcast_head_country);
		provinceBroadcastText = (TextView) broadcastHeadView.findViewById(R.id.broadcast_head_province);
		netBroadcastText = (TextView) broadcastHeadView.findViewById(R.id.broadcast_head_net);
		hotMoreText = (TextView) broadcastHeadView.findViewById(R.id.broadcast_head_hot_more);
		localBroadcastText.setOnClickListener(this);
		countryBroadcastText.setOnClickListener(this);
		provinceBroadcastText.setOnClickListener(this);
		netBroadcastText.setOnClickListener(this);
		hotMoreText.setOnClickListener(this);
		pullListView.getRefreshableView().addHeaderView(broadcastHeadView);
	}

	@SuppressLint("JavascriptInterface")
	private void loadWebPage(String url) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setPluginState(PluginState.ON);
		settings.setSupportZoom(true);
		settings.setAllowFileAccess(false);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setDomStorageEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		MusicApp musicService = new MusicApp(activity);
		webView.addJavascriptInterface(musicService, "MusicApp");
		webView.setWebViewClient(webViewClient);
		webView.requestFocusFromTouch();
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl(url);
		musicService.setWebView(webView);
	}
	
	/**
	 * Links on the same host as columnDesc load inside the web view; links to any other host go to
	 * an ACTION_VIEW intent. Returning true in both cases means the web view never navigates on
	 * its own. If columnDesc has no host, every link goes to the intent.
	 */
	private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri target = Uri.parse(url);
            String host = Uri.parse(columnDesc).getHost();
            if (host != null && host.equalsIgnoreCase(target.getHost())) {
                view.loadUrl(url);
            } else {
                try {
                    // If no app can handle the URI, startActivity throws, and the link is only
                    // logged and dropped.
                    startActivity(new Intent(Intent.ACTION_VIEW, target));
                } catch (Exception e) {
                    LogUtil.d("gys", "no activity for " + url);
                }
            }
            return true;
        }

    };

	private void loadMusicList() {
		ArrayList<MusicCompResInfo> cacheList = (ArrayList<MusicCompResInfo>) DiskCache.get(cacheKey);
		if (cacheList != null) {
			musicList = cacheList;
		}
		musicAdapter = new MusicCompAdapter(activity, musicList);
		pullListView.getRefreshableView().setAdapter(musicAdapter);

		// Offset 0 requests the first page; musicListener replaces the cached entries because
		// isRefresh is true on the first load.
		reqManager.loadResList(columnNo, columnType, 0, musicListener);
	}

	private void loadRadioList() {
		ArrayList<RadioCompResInfo> cacheList = (ArrayList<RadioCompResInfo>) DiskCache.get(cacheKey);
		if (cacheList != null) {
			radioList = cacheList;
		}

		radioAdapter = new RadioCompAdapter(activity, radioList);
		pullListView.getRefreshableView().setAdapter(radioAdapter);

		// Columns of any type that reaches this loader request their own number and type with the
		// radio listener.
		reqManager.loadResList(columnNo, columnType, 0, radioListener);
	}

	private void loadTagList() {
		ArrayList<TagListInfo> cacheList = (ArrayList<TagListInfo>) DiskCache.get(cacheKey);
		if (cacheList != null) {
			tagList = cacheList;
		}

		tagListAdapter = new TagListAdapter(activity, tagList);
		pullListView.getRefreshableView().setAdapter(tagListAdapter);
		reqManager.loadResList(columnNo, columnType, 0, tagListener);
	}

	private void loadTagGrid() {
		ArrayList<TagListInfo> cacheList = (ArrayList<TagListInfo>) DiskCache.get(cacheKey);
		if (cacheList != null) {
			tagList = cacheList;
		}

		tagGridAdapter = new CategoryAdapter2(activity, tagList);
		pullListView.getRefreshableView().setAdapter(tagGridAdapter);
		reqManager.loadResList(columnNo, columnType, 0, tagGridListener);
	}

	/**
	 * Broadcasts are not paged: the mode is fixed to pull-down only, and the adapter and click
	 * listener go on the pull-to-refresh wrapper rather than the inner list view.
	 */
	private void loadLiveRadioList() {
		ArrayList<LiveRadioInfo> cacheList = (ArrayList<LiveRadioInfo>) DiskCache.get(cacheKey);
		if (cacheList != null) {
			liveRadioList = cacheList;
		}
		liveRadioAdapter = new BroadcastListAdapter2(getActivity(), liveRadioList, true);
		pullListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
		pullListView.setAdapter(liveRadioAdapter);
		pullListView.setOnItemClickListener(liveRadioItemClickListener);
		reqManager.getBroadCastList("", "", "", "", 2, 0, liveRadioListener);
	}

	/**
	 * Pulling from the start sets isRefresh and requests offset 0; pulling from the end clears it
	 * and uses the current list size as the offset. For example, with 20 music items loaded, a
	 * pull-up requests offset 20 and musicListener appends the next page.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		String type = columnType;
		if ("1".equalsIgnoreCase(type)) {
			if (pullListView.getCurrentMode() == Mode.PULL_FROM_START) {
				isRefresh = true;
				reqManager.loadResList(columnNo, columnType, 0, musicListener);
			} else if (pullListView.getCurrentMode() == Mode.PULL_FROM_END) {
				isRefresh = false;
				reqManager.loadResList(columnNo, columnType, musicList.size(), musicListener);
			}
		} else if ("2".equalsIgnoreCase(type) || radioAdapter != null) {
			if (pullListView.getCurrentMode() == Mode.PULL_FROM_START) {
				isRefresh = true;
				reqManager.loadResList(columnNo, columnType, 0, radioListener);
			} else if (pullListView.getCurrentMode() == Mode.PULL_FROM_END) {
				isRefresh = false;
				reqManager.loadResList(columnNo, columnType, radioList.size(), radioListener);
			}
		} else if ("6".equalsIgnoreCase(type)) {
			if (pullListView.getCurrentMode() == Mode.PULL_FROM_START) {
				reqManager.getBroadCastList("", "", "", "", 2, 0, liveRadioListener);
			}
		} else if ("4".equalsIgnoreCase(type)) {
			if (pullListView.getCurrentMode() == Mode.PULL_FROM_START) {
				isRefresh = true;
				reqManager.loadResList(columnNo, columnType, 0, tagListener);
			} else if (pullListView.getCurrentMode() == Mode.PULL_FROM_END) {
				isRefresh = false;
				reqManager.loadResList(columnNo, columnType, tagList.size(), tagListener);
			}
		} else if ("41".equalsIgnoreCase(type)) {
			if (pullListView.getCurrentMode() == Mode.PULL_FROM_START) {
				isRefresh = true;
				reqManager.loadResList(columnNo, columnType, 0, tagGridListener);
			} else if (pullListView.getCurrentMode() == Mode.PULL_FROM_END) {
				isRefresh = false;
				reqManager.loadResList(columnNo, columnType, tagList.size(), tagGridListener);
			}
		} else if ("7".equalsIgnoreCase(type)) {
			if (pullListView.getCurrentMode() == Mode.PULL_FROM_START) {
				isRefresh = true;
				reqManager.loadResList(columnNo, columnType, 0, compListener);
			} else if (pullListView.getCurrentMode() == Mode.PULL_FROM_END) {
				isRefresh = false;
				reqManager.loadResList(columnNo, columnType, compList.size(), compListener);
			}
		} else if ("3".equalsIgnoreCase(type)) {
			if (pullListView.getCurrentMode() == Mode.PULL_FROM_START) {
				isRefresh = true;
				reqManager.loadResList("00000000", "0", 0, compListener);
			} else if (pullListView.getCurrentMode() == Mode.PULL_FROM_END) {
				isRefresh = false;
				reqManager.loadResList("00000000", "0", compList.size(), compListener);
			}
		}
	}

	private ReqListener<ColumnresinfoResult> musicListener = new ReqListener<ColumnresinfoResult>() {

		@Override
		public void onResult(ResponseEntity<ColumnresinfoResult> response) {
			// Total stays 0 when QueryBase is missing, which leaves only pull-down enabled below.
			int responseTotal = 0;
			if (response != null && response.QueryBase != null) {
				responseTotal = response.QueryBase.Total;
			}

			// If the payload has no music entries, the list, adapter and cache are left as they
			// were; only the refresh state is reset.
			if (response != null && response.Result != null && response.Result.columnresinfo != null && response.Result.columnresinfo.musiccompresinfos != null) {
				if (isRefresh) {
					musicList.clear();
				}
				musicList.addAll(response.Result.columnresinfo.musiccompresinfos);
				pullListView.getRefreshableView().removeFooterView(footerView);
				pullListView.getRefreshableView().addFooterView(footerView);
				// A fresh adapter is set on every result rather than notifying the existing one.
				musicAdapter = new MusicCompAdapter(activity, musicList);
				pullListView.getRefreshableView().setAdapter(musicAdapter);

				// The cache holds the whole accumulated list, so the next view creation shows
				// every page loaded so far.
				DiskCache.put(cacheKey, musicList);
			}

			pullListView.onRefreshComplete();
			// Pull-up paging stays on while the server has more. With a total of 45 and 20 loaded
			// the mode is BOTH; once all 45 are loaded, only pull-down remains.
			if (responseTotal > musicList.size()) {
				pullListView.setMode(Mode.BOTH);
			} else {
				pullListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			}
		}

		@Override
		public void onFail(ResponseEntity<ColumnresinfoResult> response) {
			pullListView.onRefreshComplete();
			pullListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			if (response != null && response.Base != null && response.Base.Returndesc != null) {
				// Return code "000028" is the one failure that shows no toast.
				if (!StringUtil.equalsIgnoreCase(response.Base.Returncode, "000028")) {
					ToastUtil.toast(response.Base.Returndesc);
				}
			}
		}

		@Override
		public void onError(VolleyError error) {
			// Network errors also turn off paging, leaving pull-down as the way to retry.
			pullListView.onRefreshComplete();
			pullListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			ToastUtil.toast(R.string.request_net_error);
		}
	};

	/**
	 * Same flow as musicListener, but over radiocompresinfos and radioList.
	 */
	private ReqListener<ColumnresinfoResult> radioListener = new ReqListener<ColumnresinfoResult>() {

		@Override
		public void onResult(ResponseEntity<ColumnresinfoResult> response) {
			int responseTotal = 0;
			if (response != null && response.QueryBase != null) {
				responseTotal = response.QueryBase.Total;
			}

			if (response != null && response.Result != null 
					&& response.Result.columnresinfo != null
					&& response.Result.columnresinfo.radiocompresinfos != null) {
				if (isRefresh) {
					radioList.clear();
				}
				radioList.addAll(response.Result.columnresinfo.radiocompresinfos);
				pullListView.getRefreshableView().removeFooterView(footerView);
				pullListView.getRefreshableView().addFooterView(footerView);
				radioAdapter = new RadioCompAdapter(getActivity(), radioList);
				pullListView.getRefreshableView().setAdapter(radioAdapter);

				DiskCache.put(cacheKey, radioList);
			}

			pullListView.onRefreshComplete();
			if (responseTotal > radioList.size()) {
				pullListView.setMode(Mode.BOTH);
			} else {
				pullListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			}
		}

		@Override
		public void onFail(ResponseEntity<ColumnresinfoResult> response) {
			pullListView.onRefreshComplete();
			pullListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			if (response != null && response.Base != null && response.Base.Returndesc != null) {
				if (!StringUtil.equalsIgnoreCase(response.Base.Returncode, "000028")) {
					ToastUtil.toast(response.Base.Returndesc);
				}
			}
		}

		@Override
		public void onError(VolleyError error) {
			pullListView.onRefreshComplete();
			pullListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			ToastUtil.toast(R.string.request_net_error);
		}
	};

	/**
	 * Shared by the type "7" and type "3" loaders, so both keep their entries in compList under
	 * the same cache key.
	 */
	private ReqListener<ColumnresinfoResult> compListener = new ReqListener<ColumnresinfoResult>() {

		@Override
		public void onResult(ResponseEntity<ColumnresinfoResult> response) {
			int responseTotal = 0;
			if (response != null && response.QueryBase != null) {
				responseTotal = response.QueryBase.Total;
			}

			if (response != null && response.Result != null
					&& response.Result.columnresinfo != null) {
				if (isRefresh) {
					compList.clear();
				}
				// homecompresinfos wins when both arrays are present. If neither is present, a
				// refresh still clears compList and caches it empty.
				if (response.Result.columnresinfo.homecompresinfos != null) {
					compList.addAll(response.Result.columnresinfo.homecompresinfos);
				} else if (response.Result.columnresinfo.compresinfos != null) {
					compList.addAll(response.Result.columnresinfo.compresinfos);
				}
				pullListView.getRefreshableView().removeFooterView(footerView);
				pullListView.getRefreshableView().addFooterView(footerView);
				compResAdapter = new ComponentListAdapter(activity, compList);
				pullListView.getRefreshableView().setAdapter(compResAdapter);

				DiskCache.put(cacheKey, compList);
			}

			pullListView.onRefreshComplete();
			if (responseTotal > compList.size()) {
				pullListView.setMode(Mode.BOTH);
			} else {
				pullListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			}
		}

		@Override
		public void onFail(ResponseEntity<ColumnresinfoResult> response) {
			pullListView.onRefreshComplete();
			pullListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			if (response != null && response.Base != null && response.Base.Returndesc != null) {
				if (!StringUtil.equalsIgnoreCase(response.Base.Returncode, "000028")) {
					ToastUtil.toast(response.Base.Returndesc);
				}
			}
		}

		@Override
		public void onError(VolleyError error) {
			pullListView.onRefreshComplete();
			pullListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			ToastUtil.toast(R.string.request_net_error);
		}
	};

	/**
	 * Unlike the listeners above, this clears tagList before checking the response. A refresh
	 * whose result has no taglistinfos therefore shows and caches an empty list.
	 */
	private ReqListener<ColumnresinfoResult> tagListener = new ReqListener<ColumnresinfoResult>() {

		@Override
		public void onResult(ResponseEntity<ColumnresinfoResult> response) {
			dismissProgressBar();
			if (isRefresh) {
				tagList.clear();
			}

			int responseTotal = 0;
			if (response != null && response.QueryBase != null) {
				responseTotal = response.QueryBase.Total;
			}

			if (response != null && response.Result != null && response.Result.columnresinfo != null && response.Result.columnresinfo.taglistinfos != null) {
				tagList.addAll(response.Result.columnresinfo.taglistinfos);
			}

			// The mode is decided from the list after the append, so a total equal to the loaded
			// count ends paging.
			if (responseTotal > tagList.size()) {
				pullListView.setMode(Mode.BOTH);
			} else {
				pullListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			}

			pullListView.getRefreshableView().removeFooterView(footerView);
			pullListView.getRefreshableView().addFooterView(footerView);
			tagListAdapter = new TagListAdapter(activity, tagList);
			pullListView.getRefreshableView().setAdapter(tagListAdapter);
			pullListView.onRefreshComplete();

			DiskCache.put(cacheKey, tagList);
		}

		// Failure leaves the refresh mode as it was, whereas the music, radio and component
		// listeners drop back to pull-down only.
		@Override
		public void onFail(ResponseEntity<ColumnresinfoResult> response) {
			dismissProgressBar();
			pullListView.onRefreshComplete();
			if (response != null && response.Base != null && response.Base.Returndesc != null) {
				if (!StringUtil.equalsIgnoreCase(response.Base.Returncode, "000028")) {
					ToastUtil.toast(response.Base.Returndesc);
				}
			}
		}

		@Override
		public void onError(VolleyError error) {
			dismissProgressBar();
			pullListView.onRefreshComplete();
			ToastUtil.toast(R.string.request_net_error);
		}
	};

	/**
	 * Same flow as tagListener but binds CategoryAdapter2. Both write tagList; loadContent and
	 * onRefresh pick one of the two by columnType.
	 */
	private ReqListener<ColumnresinfoResult> tagGridListener = new ReqListener<ColumnresinfoResult>() {

		@Override
		public void onResult(ResponseEntity<ColumnresinfoResult> response) {
			dismissProgressBar();
			if (isRefresh) {
				tagList.clear();
			}

			int responseTotal = 0;
			if (response != null && response.QueryBase != null) {
				responseTotal = response.QueryBase.Total;
			}

			if (response != null && response.Result != null
					&& response.Result.columnresinfo != null
					&& response.Result.columnresinfo.taglistinfos != null) {
				tagList.addAll(response.Result.columnresinfo.taglistinfos);
			}

			if (responseTotal > tagList.size()) {
				pullListView.setMode(Mode.BOTH);
			} else {
				pullListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			}

			pullListView.getRefreshableView().removeFooterView(footerView);
			pullListView.getRefreshableView().addFooterView(footerView);
			tagGridAdapter = new CategoryAdapter2(activity, tagList);
			pullListView.getRefreshableView().setAdapter(tagGridAdapter);
			pullListView.onRefreshComplete();

			DiskCache.put(cacheKey, tagList);
		}

		@Override
		public void onFail(ResponseEntity<ColumnresinfoResult> response) {
			dismissProgressBar();
			pullListView.onRefreshComplete();
			if (response != null && response.Base != null
					&& response.Base.Returndesc != null) {
				if (!StringUtil.equalsIgnoreCase(response.Base.Returncode, "000028")) {
					ToastUtil.toast(response.Base.Returndesc);
				}
			}
		}

		@Override
		public void onError(VolleyError error) {
			dismissProgressBar();
			pullListView.onRefreshComplete();
			ToastUtil.toast(R.string.request_net_error);
		}
	};

	private OnItemClickListener liveRadioItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
			int index = position - 2; // 去除HeaderView和PullToTefreshView偏移的一个位置
			// Taps on the header rows give a negative index and are ignored; the first broadcast
			// row arrives as position 2, which is index 0.
			if (index >= 0) {
				// 蓝牙耳机是否开启
				if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
					LiveRadioInfo firstSong = liveRadioList.get(index);
					// The playlist size is capped at 20: a list of 35 entries reports 20, and a
					// list of 8 reports 8. total is the server total from the last result.
					RemotePlayList remotePlayList = new RemotePlayList("", "", 5, total, 
							(liveRadioList.size() > 20 ? 20 : liveRadioList.size()), 
							"");
					remotePlayList.start = "" + index;
					int start = index;
					// Collects up to 20 entries starting at the tapped one and wrapping to the
					// front. With 5 entries and index 3 it adds 3, 4, 0, 1, 2 and stops on
					// returning to 3. With 30 entries and index 25 it adds 25 to 29 and then 0 to
					// 14.
					for (int i = 0; i < 20; i++) {
						remotePlayList.add(new RemoteSong(liveRadioList.get(start++)));
						if (liveRadioList.size() == start) {
							start = 0;
						}
						if (start == index) {
							break;
						}
					}
					// 蓝牙连接成功蓝牙播放
					if (BlueConnectController.getInstance().mIsLinkBlueHeadset) {
						ExoCachePlayerController.getInstance();
						ExoCachePlayerController.mType = 2;
						ExoCachePlayerController.getInstance().sendMessage(remotePlayList);
					} else {
						ToastUtil.toast(getString(R.string.blueheadset_tip));
					}
				} else {
					// Without a selected headset, playback goes to the device over the cloud
					// command channel. Each blocking state (no phone network, device offline,
					// asleep, in the mode isPopMode reports, or in a call) shows its own toast
					// instead.
					if (Util.isNetworkAvailable(getActivity())) {
						// VBOX在线时软件播放
						if (CloudCmdManager.getInstance().isDesConnected()) {
							if (CloudCmdManager.getInstance().mVboxIsSleep) {
								ToastUtil.toast(R.string.vbox_offline_sleep);
							} else if (CloudCmdManager.getInstance().isPopMode()) {
								ToastUtil.toast(R.string.vbox_is_learning_forbiden);
							} else {
								if (CloudCmdManager.getInstance().isConversation()) {
									ToastUtil.toast(getResString(R.string.vbox_is_call));
								} else {
									LiveRadioInfo firstSong = liveRadioList.get(index);
									RemotePlayList remotePlayList = new RemotePlayList("", "", 5, total, 
											(liveRadioList.size() > 20 ? 20 : liveRadioList.size()), 
											"");
									remotePlayList.start = "" + index;
									// 选中部分打包上传VBOX播放
									int start = index;
									// Same wrap-around selection as the headset branch, capped at
									// 20 entries.
									for (int i = 0; i < 20; i++) {
										remotePlayList.add(new RemoteSong(liveRadioList.get(start++)));
										if (liveRadioList.size() == start) {
											start = 0;
										}
										if (start == index) {
											break;
										}
									}
									CloudCmdManager.getInstance().sendPlayListCmd(remotePlayList, 1, getActivity());
									ToastUtil.toast(R.string.vbox_will_play);
								}
							}
						} else {
							ToastUtil.toast(R.string.vbox_offline_forbiden);
						}
					} else {
						ToastUtil.toast(R.string.phone_net_unlinked);
					}
				}
			}

		}
	};

	/**
	 * Always replaces the whole list, since broadcasts have no paging. A response that is not a
	 * success leaves the list, total and cache as they were.
	 */
	ReqListener<LiveRadioResult> liveRadioListener = new ReqListener<LiveRadioResult>() {

		@Override
		public void onResult(ResponseEntity<LiveRadioResult> response) {
			dismissProgressBar();
			if (response.isSuccess()) {
				liveRadioList.clear();
				if (response.Result != null && response.Result.liveradioinfos != null) {
					liveRadioList.addAll(response.Result.liveradioinfos.liveradioinfo);
				}
				if (response.QueryBase != null) {
					total = response.QueryBase.Total;
				}

				// The adapter normally exists already from loadLiveRadioList; it is created here
				// only if it does not, and otherwise it is notified of the changed list.
				if (liveRadioAdapter == null) {
					liveRadioAdapter = new BroadcastListAdapter2(getActivity(), liveRadioList, true);
					pullListView.setAdapter(liveRadioAdapter);
				}
				liveRadioAdapter.notifyDataSetChanged();
				pullListView.onRefreshComplete();
				DiskCache.put(cacheKey, liveRadioList);
			}
		}

		@Override
		public void onFail(ResponseEntity<LiveRadioResult> response) {
			dismissProgressBar();
			pullListView.onRefreshComplete();
			// Unlike the paging listeners, this shows the server description for every failure
			// code.
			ToastUtil.toast(response.Base.Returndesc);
		}

		@Override
		public void onError(VolleyError error) {
			dismissProgressBar();
			pullListView.onRefreshComplete();
			ToastUtil.toast(getResString(R.string.request_net_error));

		}
	};

	/**
	 * Handles the broadcast header shortcuts built in initBroadcastHead. Each one opens a
	 * broadcast activity, adding key and title extras where that activity needs them.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.broadcast_head_hot_more:
			startActivity(new Intent(getActivity(), BroadCastHotActivity.class));
			break;
		case R.id.broadcast_head_net:
			Intent net = new Intent(getActivity(), BroadCastInfoActivity.class);
			net.putExtra("broadcast_key", "网络");
			net.putExtra("broadcast_title", getResString(R.string.net));
			startActivity(net);
			break;
		case R.id.broadcast_head_province:
			startActivity(new Intent(getActivity(), ProvinceBroadcastActivity.class));
			break;
		case R.id.broadcast_head_country:
			Intent country = new Intent(getActivity(), BroadCastInfoActivity.class);
			country.putExtra("broadcast_key", "全国");
			country.putExtra("broadcast_title", getResString(R.string.National));
			startActivity(country);
			break;
		case R.id.broadcast_head_local:
			// The local shortcut depends on the province saved in preferences; without one it only
			// shows a toast.
			String localString = ApplicationPrefsManager.getInstance().getVboxProvince();
			if (StringUtil.isNotEmpty(localString)) {
				Intent local = new Intent(getActivity(), BroadCastInfoActivity.class);
				local.putExtra("broadcast_key", localString);
				local.putExtra("broadcast_title", getResString(R.string.local_broadcast));
				startActivity(local);
			} else {
				ToastUtil.toast("未获取到定位信息");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns an empty string when the fragment is not attached, so callbacks that arrive after
	 * detaching do not call getString through a null activity.
	 */
	public String getResString(int resourceID) {
		return isAdded() ? getActivity().getString(resourceID) : "";
	}

	/**
	 * Builds the key from the columnNo field, so columnNo must already be set when this runs; for
	 * example, column "123" gives "VBOX_FIND_CACHE123".
	 */
	private void setCacheKey(final String pageId) {
		cacheKey = "VBOX_FIND_CACHE" + columnNo;
	}

}
