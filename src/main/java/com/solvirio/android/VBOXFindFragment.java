/*
 * Builds a paged column screen: when the view is created it binds a one-page ViewPager and tab
 * indicator, then requests the column list, and columnListener rebuilds columnInfos and
 * itemFragments from the reply before refreshing the pager. Only the first column ever gets a
 * page, because the adapter reports one page and returns the first fragment. The same request is
 * sent again when the device-type listener fires, at most once per three seconds, and when the
 * fragment is shown again while the stored refresh flag is set, which is then cleared. The search
 * icon opens the search activity only when a device check passes.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.Columninfo;
import com.iflytek.vbox.embedded.network.http.entity.response.ColumnresinfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.viewpagerindicator.ItemFragment;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class VBOXFindFragment extends BaseFragment implements View.OnClickListener {

	private TabPageIndicator tabIndicator;
	private ViewPager viewPager;

	private View rootView;
	private ImageView searchButton;

	private ReqManager reqManager;

	private FragmentStatePagerAdapter pagerAdapter;

	/**
	 * Pages handed to the pager; the adapter reads only index 0, so later entries are never shown.
	 */
	private List<ItemFragment> itemFragments = new ArrayList<ItemFragment>();
	/**
	 * Columns from the last usable reply, plus one appended web-page column when the device
	 * conditions hold; the list outlives the view, so a recreated view can build its first page
	 * before the request returns.
	 */
	private ArrayList<Columninfo> columnInfos = new ArrayList<Columninfo>();

	/**
	 * Used both to pick the fragment whose content is loaded and to select the tab; nothing in
	 * this class changes it from 0.
	 */
	private int currentPosition = 0;// 当前导航按钮

	/**
	 * Only the device-type listener reads and updates this for its throttle; requests sent from
	 * initData and onHiddenChanged leave it unchanged.
	 */
	private long lastRequestTime = 0;

	/**
	 * 获取栏目信息接口监听
	 * */
	private ReqManager.ReqListener<ColumnresinfoResult> columnListener = new ReqManager.ReqListener<ColumnresinfoResult>() {
		public void onResult(ResponseEntity<ColumnresinfoResult> response) {
			// A missing level anywhere in the reply leaves the current columns and pages
			// untouched, and onFail and onError do nothing at all.
			if (response != null && response.Result != null
					&& response.Result.columnresinfo != null
					&& response.Result.columnresinfo.columninfolist != null
					&& response.Result.columnresinfo.columninfolist.columninfo != null) {
				// Both lists are replaced rather than merged, so a repeated reply does not
				// duplicate columns.
				itemFragments.clear();
				columnInfos.clear();
				columnInfos
						.addAll(response.Result.columnresinfo.columninfolist.columninfo);

				// The extra column is added only for a youth-version device with a stored URL and
				// an attached activity, which the title string needs; its URL is carried in
				// columndesc.
				if (QueryVboxDeviceInfoMgr.getInstance().vboxIsYouth(
						QueryVboxDeviceInfoMgr.getInstance().getPublishver())
						&& StringUtil.isNotBlank(ApplicationPrefsManager
								.getInstance().getMiGuH5Url())
						&& getActivity() != null) {
					Columninfo columninfo = new Columninfo();
					columninfo.Columntype = "migu_h5";
					columninfo.ColumnName = getActivity().getString(
							R.string.migu_music);
					columninfo.columndesc = ApplicationPrefsManager
							.getInstance().getMiGuH5Url();
					columnInfos.add(columninfo);
				}

				if (columnInfos.size() > 0) {
					app.clientId = columnInfos.get(0).ColumnNo;
				}

				// Only the first column becomes a fragment, and it is given the pager reference.
				if (columnInfos != null && columnInfos.size() > 0) {
					ItemFragment fragment = ItemFragment
							.newInstanceFromColumn(columnInfos
									.get(0));
					fragment.setViewPager(viewPager);
					itemFragments.add(fragment);
				}

				// The adapter is normally made in initData; this branch covers a reply that
				// arrives while it is still null.
				if (pagerAdapter == null) {
					pagerAdapter = new ColumnPagerAdapter(
							getChildFragmentManager());
					viewPager.setAdapter(pagerAdapter);
					tabIndicator.setViewPager(viewPager);

				}
				// The adapter is notified first; because getItemPosition returns POSITION_NONE,
				// the pager drops the old page and asks getItem again, and then the indicator
				// rebuilds its tabs. An empty column list leaves itemFragments empty, so get(0)
				// throws and the catch stops the tab selection.
				try {
					pagerAdapter.notifyDataSetChanged();
					tabIndicator.notifyDataSetChanged();
					viewPager.setOffscreenPageLimit(itemFragments.size());
					itemFragments.get(currentPosition).loadContent();
					tabIndicator.setCurrentItem(currentPosition);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		public void onFail(ResponseEntity<ColumnresinfoResult> response) {
		}

		public void onError(VolleyError error) {
		}
	};

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.vbox_find_layout, null);
		initViews();
		// initViews must run first, because initData hands the pager and indicator it finds to the
		// adapter.
		initData();

		return rootView;
	}

	private void initViews() {
		viewPager = (ViewPager) rootView.findViewById(R.id.pager);
		tabIndicator = (TabPageIndicator) rootView
				.findViewById(R.id.indicator);
		searchButton = (ImageView) rootView.findViewById(R.id.vbox_find_search);
		searchButton.setOnClickListener(this);
	}

	private void initData() {
		// Paired with removeListener in onDestroyView; each callback can trigger a new column
		// request.
		QueryVboxDeviceInfoMgr.getInstance().addListener(deviceTypeListener);
		// On first creation columnInfos is empty and no fragment is made here, so getItem supplies
		// the placeholder until the reply arrives.
		if (columnInfos.size() > 0) {
			app.clientId = columnInfos.get(0).ColumnNo;
		}

		if (columnInfos != null && columnInfos.size() > 0) {
			ItemFragment fragment = ItemFragment
					.newInstanceFromColumn(columnInfos
							.get(0));
			itemFragments.add(fragment);
		}

		pagerAdapter = new ColumnPagerAdapter(
				getChildFragmentManager());
		viewPager.setOffscreenPageLimit(itemFragments.size());
		viewPager.setAdapter(pagerAdapter);
		tabIndicator.setViewPager(viewPager);
		reqManager = new ReqManager();
		// The same fixed arguments and listener are reused by the device-type listener and by
		// onHiddenChanged.
		reqManager.loadResList("00000000", "0", 0, columnListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vbox_find_search:
			// When the check fails, the click does nothing.
			if (QueryVboxDeviceInfoMgr.getInstance().checkJdMiguMusicIsCanPlay(
					))
				startActivity(new Intent(getActivity(), VBOXSearchActivity.class));
			break;

		default:
			break;
		}
	}

	class ColumnPagerAdapter extends FragmentStatePagerAdapter {

		public ColumnPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Always returns the first fragment. If none exists yet, a placeholder from
		 * ItemFragment.newDefaultInstance() is stored and reused until a response replaces it.
		 */
		@Override
		public Fragment getItem(int position) {
			if (itemFragments.size() <= 0)
				itemFragments.add(ItemFragment.newDefaultInstance());
			return itemFragments.get(0);
		}

		@Override
		public int getItemPosition(Object object) {
			// Every notifyDataSetChanged therefore recreates the page, so a replaced first
			// fragment is shown.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			// One page, no matter how many columns arrived.
			return 1;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// getActivity is null while the fragment is detached, and the analytics call is skipped
		// then.
		if (getActivity() != null)
			FlowerCollector.onResume(getActivity());
	}

	QueryVboxDeviceInfoMgr.VboxDeviceTypeListener deviceTypeListener = new QueryVboxDeviceInfoMgr.VboxDeviceTypeListener() {

		@Override
		public void vboxType(String type) {
			// Sends only if more than 3000 ms passed since this listener last sent; callbacks at
			// t, t+2500 and t+3100 ms send at t and t+3100. The first callback always sends, since
			// the start time is 0.
			if (System.currentTimeMillis() - lastRequestTime > 3 * 1000) {
				lastRequestTime = System.currentTimeMillis();
				reqManager.loadResList("00000000", "0", 0, columnListener);
			}
		}

	};

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			LogUtil.d("gys", "isNeedRefresh = "
					+ ApplicationPrefsManager.getInstance()
							.isNeedRefreshMusicRes());
			// The flag is cleared right after sending, so later shows do not reload until
			// something sets it again.
			if (ApplicationPrefsManager.getInstance()
					.isNeedRefreshMusicRes()) {
				reqManager.loadResList("00000000", "0", 0, columnListener);
				ApplicationPrefsManager.getInstance()
						.saveIsNeedRefreshMusicRes(false);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (getActivity() != null)
			FlowerCollector.onPause(getActivity());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// initData adds the listener on every onCreateView, so removing it here keeps
		// registrations from piling up.
		QueryVboxDeviceInfoMgr.getInstance().removeListener(deviceTypeListener);
	}

}
