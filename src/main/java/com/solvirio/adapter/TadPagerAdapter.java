/*
 * Serves a fixed array of fragments, with matching titles, to a ViewPager, and saves fragment
 * state through FragmentStatePagerAdapter.
 */
package com.solvirio.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class TadPagerAdapter extends FragmentStatePagerAdapter {

	private Fragment[] fragments;
	private String[] titles;

	@Override
	public Fragment getItem(int position) {
		return fragments[position];
	}

	@Override
	public int getCount() {
		// Evaluates to fragments.length. titles needs at least that many entries, or getPageTitle
		// throws.
		return fragments.length > 0 ? fragments.length : 0;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged, so
		// all pages are rebuilt.
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	protected TadPagerAdapter(FragmentManager fm, Fragment[] fragments, String[] titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}
}
