/*
 * Shows a music store screen with a title bar, two swipeable pages (songs and radio) and a search
 * tab that opens a separate search screen. onCreate builds the view, wires the three tabs to
 * onClick and fills the pager. Tapping a tab moves the pager, and swiping a page calls
 * pageChangeListener, which moves the tab highlight, so both paths end in the same selected state.
 * Closing through finish also runs the shared close step, and onDestroy releases the image manager
 * after the activity's own teardown.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.image.ImageManager;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.solvirio.adapter.FragmentViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements BackClickListener so the title bar can pass back taps to onBackClick.
 */
public class VBOXMusicStoreActivity extends BaseTitleFragmentActivity implements
        View.OnClickListener, BaseTitleFragmentActivity.BackClickListener {
    private View contentView;
    private List<Fragment> fragments;
    private FragmentViewPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * These tab labels are package-visible and shared by onClick and pageChangeListener; each
     * one's selected flag marks the page being shown.
     */
    TextView musicTab;
    TextView radioTab;
    TextView searchTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragments = new ArrayList<Fragment>();
        contentView = LayoutInflater.from(this).inflate(
                R.layout.vbox_musicstore_layout, null);
        setContentWithTitle(contentView, "音库");
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.main_back_down);
        // Registering this activity makes the title's back image call onBackClick, which finishes
        // the screen.
        backClickListener = this;

        musicTab = (TextView) contentView.findViewById(R.id.vbox_music_music);
        radioTab = (TextView) contentView.findViewById(R.id.vbox_music_radio);
        searchTab = (TextView) contentView.findViewById(R.id.vbox_music_search);

        musicTab.setOnClickListener(this);
        radioTab.setOnClickListener(this);
        searchTab.setOnClickListener(this);

        fragments.add(new VBOXMusicStoreMusicFragment());
        fragments.add(new VBOXMusicStoreRadioFragment());

        viewPager = (ViewPager) contentView.findViewById(R.id.vbox_my_viewpager);
        // pageChangeListener is a field set when the activity object is constructed, so it is
        // already non-null at this point.
        viewPager.setOnPageChangeListener(pageChangeListener);
        pagerAdapter = new FragmentViewPagerAdapter(
                getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count (2), so both pages stay inside the pager's offscreen
        // range and the pager never asks the adapter to destroy either one when switching.
        viewPager.setOffscreenPageLimit(fragments.size());

        // Page 0 is shown first, so its tab starts out selected; onPageSelected is not called for
        // the initial page.
        musicTab.setSelected(true);
        // Posts message 1 to uiHandler when the device connection reports connected and message 0
        // otherwise; uiHandler decides what each one does.
        if (CloudCmdManager.getInstance().isDesConnected()) {
            uiHandler.sendMessage(uiHandler.obtainMessage(1));
        } else {
            uiHandler.sendMessage(uiHandler.obtainMessage(0));
        }

    }

    @Override
    public void onClick(View view) {
        // A page tab sets the highlight itself and then moves the pager, and setCurrentItem can
        // also call onPageSelected, which sets the same flags again. The search tab changes
        // neither the highlight nor the page; any other id does nothing.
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
                startActivity(new Intent(this, VBOXSearchActivity.class));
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
            // Only indexes 0 and 1 can occur because the adapter holds two fragments; a new page
            // needs a case here and another in onClick.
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
    public final void onBackClick() {
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // FlowerCollector.onResume and onPause are called as a pair around the time the screen is
        // in the foreground, so neither call should be removed on its own.
        FlowerCollector.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
    }

    /**
     * Runs the shared after-finish step each time this screen closes, including through
     * onBackClick.
     */
    @Override
    public void finish() {
        super.finish();
        com.iflytek.vbox.android.util.ActivityAnimUtil.finishAnim(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImageManager singleton only after the superclass has finished destroying
        // the activity.
        ImageManager.getInstance().release();
    }
}
