/*
 * Hosts the "my" area: a two-page pager with the song list and the my-radio page, a settings
 * button, and a state button that opens the player after several device checks. onCreateView
 * registers a cloud command listener and a play state listener with CloudCmdManager, and
 * onDestroyView removes those same objects, so they stay registered only while the view exists.
 * The listener objects and a handler are built with this fragment. startStateAnimation and
 * stopStateAnimation spin and stop the state button, and rotateAnimation records whether a spin is
 * running.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.vbox.android.util.NetworkUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.solvirio.adapter.FragmentViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class VBOXMyTFragment extends BaseFragment implements View.OnClickListener {

    private ImageView settingButton;
    /**
     * Opens the player when tapped and also carries the rotate animation; onCreateView must set it
     * before either animation method runs.
     */
    private ImageView stateButton;
    private View rootView;
    private List<Fragment> fragments;
    private FragmentViewPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Tab labels shared with pageChangeListener; the selected flag marks the current page.
     */
    TextView songMenuTab;
    TextView radioTab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragments = new ArrayList<Fragment>();
        rootView = LayoutInflater.from(getActivity()).inflate(
                R.layout.vbox_my_layout, null);
        settingButton = (ImageView) rootView.findViewById(R.id.vbox_my_setting);
        settingButton.setOnClickListener(this);
        stateButton = (ImageView) rootView
                .findViewById(R.id.vbox_vbox_state1);
        stateButton.setOnClickListener(this);

        // Both listeners are added each time the view is built and removed when it is destroyed;
        // they hold a reference to this fragment.
        CloudCmdManager.getInstance().addCloudCmdListener(cloudCommandListener);
        CloudCmdManager.getInstance().addPlayStateListener(playStateListener);

        songMenuTab = (TextView) rootView.findViewById(R.id.vbox_my_songmenu);
        radioTab = (TextView) rootView.findViewById(R.id.vbox_my_radio);
        songMenuTab.setOnClickListener(this);
        radioTab.setOnClickListener(this);

        // Page 0 is the song list and page 1 is my radio; the index cases in onClick and
        // onPageSelected depend on this order.
        fragments.add(new MySonglistFragment());
        fragments.add(new VBOXMyRadioFragment());

        viewPager = (ViewPager) rootView.findViewById(R.id.vbox_my_viewpager);
        viewPager.setOnPageChangeListener(pageChangeListener);
        pagerAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(),
                fragments);
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count, so the pager keeps both pages instead of destroying the
        // one out of view.
        viewPager.setOffscreenPageLimit(fragments.size());

        songMenuTab.setSelected(true);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Removes the same field objects that onCreateView added, so the manager can match them
        // and drop them.
        CloudCmdManager.getInstance().removeCloudCmdListener(cloudCommandListener);
        CloudCmdManager.getInstance().removePlayStateListener(playStateListener);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        FlowerCollector.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        FlowerCollector.onPause(getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vbox_my_setting: {
                startActivity(new Intent(getActivity(), VBOXSettingActivity.class));
            }
            break;
            case R.id.vbox_my_songmenu:
                songMenuTab.setSelected(true);
                radioTab.setSelected(false);
                viewPager.setCurrentItem(0);
                break;
            case R.id.vbox_my_radio:
                songMenuTab.setSelected(false);
                radioTab.setSelected(true);
                viewPager.setCurrentItem(1);
                break;
            // Checks network, device online, sleeping and learning in that order; the first
            // failure shows its toast, and the player opens only when all four pass.
            case R.id.vbox_vbox_state1:
                NetworkUtil.getInstance();
                if (!NetworkUtil.isNetworkAvailable()) {
                    ToastUtil.show(getString(R.string.phone_net_unlinked));
                } else if (!CloudCmdManager.getInstance().isVboxOnline()) {
                    ToastUtil.show(getString(R.string.vbox_offline_forbiden));
                } else if (CloudCmdManager.getInstance().sleeping) {
                    ToastUtil.show(getString(R.string.vbox_offline_sleep));
                } else if (CloudCmdManager.getInstance().isLearning()) {
                    ToastUtil.show(getString(R.string.vbox_is_learning_forbiden));
                } else {
                    startActivity(new Intent(getActivity(), PlayerActivity.class));
                }
                break;
        }
    }

    /**
     * This handler and the two listeners are created when the fragment object is constructed, so
     * they exist before onCreateView registers them and are the same objects when onDestroyView
     * removes them.
     */
    Handler handler = new VBOXMyTHandler(this);

    CloudCmdManager.PlayStateListener playStateListener = new VBOXMyTPlayStateListener(this);

    /**
     * Non-null only from a startStateAnimation call until the next stopStateAnimation call.
     */
    Animation rotateAnimation = null;

    CloudCmdListener cloudCommandListener = new VBOXMyTCloudCmdListener(this);

    /**
     * Does nothing when no spin is running; otherwise it clears the button's animation and resets
     * the marker, so the next start loads a fresh animation.
     */
    void stopStateAnimation() {
        if (rotateAnimation != null) {
            stateButton.clearAnimation();
            rotateAnimation = null;
        }
    }

    /**
     * Repeated calls while a spin is running do nothing, so the spin is not restarted. The linear
     * interpolator keeps the rotation speed even instead of easing in and out.
     */
    void startStateAnimation() {
        if (rotateAnimation == null) {
            rotateAnimation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.vbox_play_rotate);
            LinearInterpolator lir = new LinearInterpolator();
            rotateAnimation.setInterpolator(lir);
            stateButton.startAnimation(rotateAnimation);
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
            // Only two cases exist because the pager holds two pages.
            switch (index) {
                case 0:
                    songMenuTab.setSelected(true);
                    radioTab.setSelected(false);

                    break;
                case 1:
                    songMenuTab.setSelected(false);
                    radioTab.setSelected(true);
                    break;
            }
        }
    };
}
