/*
 * Supplies ViewPager pages from a fragment list held by reference, so edits to that list show
 * after notifyDataSetChanged, which rebuilds every page because each fragment's position is
 * reported as changed.
 */
package com.solvirio.android;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager内容适配
 */
class FragmentListPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public FragmentListPagerAdapter(final FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(final int position) {
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager rather than a crash.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public int getItemPosition(final Object object) {
        return POSITION_NONE;
    }

    @Override
    public long getItemId(final int position) {
        // FragmentPagerAdapter names its saved fragments by this id, so keying on fragment
        // identity rather than position lets a reordered list find the right fragment.
        return System.identityHashCode(fragments.get(position));
    }
}
