/*
 * Serves fragments and titles from two lists given at construction, matched by position; the
 * fragment list alone sets the page count.
 */
package com.iflytek.vbox.android.view.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/** Tab pages that are fragments, each with its title. */
public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
	private final List<? extends Fragment> fragments;
	private final List<String> titles;

	public MyFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A titles list shorter than the fragment list yields "" for the extra pages instead of
		// throwing.
		return position < titles.size() ? titles.get(position) : "";
	}
}
