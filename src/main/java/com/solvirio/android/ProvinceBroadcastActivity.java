/*
 * Shows broadcasts by province in a ViewPager with tabs. One fragment is built per entry of
 * broadcast_provinces, in array order, and the same index names the tab, picks the fragment on
 * selection and comes back from the province popup. Selecting a page asks its fragment to lazyLoad
 * once it has a view. The more button opens a popup that reports a position to clickProvince,
 * which moves the pager.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.iflytek.vbox.dialog.MyProvincePopUpWindow;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Broadcasts by province: a tab for each province, each a ProvinceItemFragment that loads its
 * stations the first time its tab is shown. The more button lists the provinces to jump to one.
 */
public class ProvinceBroadcastActivity extends BaseEnterTitleActivity implements
		MyProvincePopUpWindow.ClickProvinceListener {

	/**
	 * Kept in the same order as provinces; the adapter, the page listener and clickProvince all
	 * rely on that index match.
	 */
	private final List<Fragment> fragments = new ArrayList<Fragment>();
	private String[] provinces;
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final View content = getLayoutInflater().inflate(R.layout.activity_province_broadcast, null);
		addToContentLayout(content);
		hideSearchButton();
		setTitleText(getString(R.string.province_broadcast));
		// The array fixes both the number and the order of the tabs; an empty array gives a pager
		// with no pages.
		provinces = getResources().getStringArray(R.array.broadcast_provinces);
		for (String province : provinces) {
			fragments.add(ProvinceItemFragment.newInstance(province));
		}
		pager = (ViewPager) content.findViewById(R.id.province_pager);
		pager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments) {
			@Override
			public CharSequence getPageTitle(int position) {
				// Titles come from the same array the fragments were built from, so one position
				// indexes both.
				return provinces[position];
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The cast holds because every entry was made by ProvinceItemFragment.newInstance.
				ProvinceItemFragment fragment = (ProvinceItemFragment) fragments.get(position);
				// A fragment whose view is not created yet is skipped here, so lazyLoad only runs
				// on a fragment that has a view.
				if (fragment.getView() != null) {
					fragment.lazyLoad();
				}
			}
		});
		((TabPageIndicator) content.findViewById(R.id.province_indicator)).setViewPager(pager);
		content.findViewById(R.id.province_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new popup is built on every tap and reports the chosen index through
				// clickProvince.
				MyProvincePopUpWindow popup = new MyProvincePopUpWindow(ProvinceBroadcastActivity.this);
				popup.addListener(ProvinceBroadcastActivity.this);
				popup.showPopUpWindow(v, provinces);
			}
		});
	}

	@Override
	public void clickProvince(int position) {
		// The popup's index goes straight to the pager; when the page changes, onPageSelected
		// fires and so does the lazy load.
		pager.setCurrentItem(position);
	}
}
