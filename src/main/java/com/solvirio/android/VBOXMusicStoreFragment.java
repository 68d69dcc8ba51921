/*
 * Builds the same two-page music store view as the music store activity, but inside a fragment
 * that returns it from onCreateView instead of placing it under a title bar. Tapping a tab moves
 * the pager, and a swipe moves the tab highlight through pageChangeListener, using the same index
 * mapping; the search tab starts the search screen. The nested pages belong to this fragment's
 * child fragment manager.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.solvirio.adapter.FragmentViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class VBOXMusicStoreFragment extends BaseFragment implements
        View.OnClickListener {
    private View contentView;
    private List<Fragment> fragments;
    private FragmentViewPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Tab labels shared by onClick and pageChangeListener; the selected flag marks the current
     * page.
     */
    TextView musicTab;
    TextView radioTab;
    TextView searchTab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        fragments = new ArrayList<Fragment>();
        // Inflated through the activity's inflater with no parent; the fragment framework attaches
        // the returned view.
        contentView = getActivity().getLayoutInflater().inflate(
                R.layout.vbox_musicstore_layout, null);

        musicTab = (TextView) contentView.findViewById(R.id.vbox_music_music);
        radioTab = (TextView) contentView.findViewById(R.id.vbox_music_radio);
        searchTab = (TextView) contentView.findViewById(R.id.vbox_music_search);

        musicTab.setOnClickListener(this);
        radioTab.setOnClickListener(this);
        searchTab.setOnClickListener(this);

        // Page 0 is the songs fragment and page 1 is the radio fragment; onClick and
        // onPageSelected depend on this order.
        fragments.add(new VBOXMusicStoreMusicFragment());
        fragments.add(new VBOXMusicStoreRadioFragment());

        viewPager = (ViewPager) contentView.findViewById(R.id.vbox_my_viewpager);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // The child fragment manager ties the nested page fragments to this fragment's lifecycle,
        // whereas the activity version uses the activity's support fragment manager.
        pagerAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(),
                fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2, equal to the page count, keeps both pages in the pager rather than
        // destroying the page out of view.
        viewPager.setOffscreenPageLimit(fragments.size());

        // Sets only the initial highlight; unlike the activity, this fragment posts no connection
        // message.
        musicTab.setSelected(true);
        return contentView;
    }

    @Override
    public void onClick(View view) {
        // The search tab leaves the selected tab and the page unchanged.
        switch (view.getId()) {
            case R.id.vbox_music_music:
                musicTab.setSelected(true);
                radioTab.setSelected(false);
                searchTab.setSelected(false);
                viewPager.setCurrentItem(0);
                break;
            case R.id.vbox_music_radio:
                musicTab.setSelected(false);
                radioTab.setSelected(true);
                searchTab.setSelected(false);
                viewPager.setCurrentItem(1);
                break;
            case R.id.vbox_music_search:
                startActivity(new Intent(getActivity(), VBOXSearchActivity.class));
                break;
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int index) {
            // Indexes above 1 cannot occur with two pages; a new page needs a case here and
            // another in onClick.
            switch (index) {
                case 0:
                    musicTab.setSelected(true);
                    radioTab.setSelected(false);
                    searchTab.setSelected(false);
                    break;
                case 1:
                    musicTab.setSelected(false);
                    radioTab.setSelected(true);
                    searchTab.setSelected(false);
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause, and keyed to the host activity rather than to this
        // fragment.
        FlowerCollector.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        FlowerCollector.onPause(getActivity());
    }
}
