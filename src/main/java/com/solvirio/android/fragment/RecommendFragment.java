/*
 * Builds the recommendation screen: an auto-rotating banner pager above a tabbed pager with one
 * list page per app category, both inside a scrollable layout. Banners and categories are
 * requested separately once the view exists. The banner reply fills the banner view and starts a
 * rotation loop run by handler messages. The category reply rebuilds the titles and ListFragments
 * and attaches the pager. Tapping the read-only search box opens the search activity.
 */
package com.solvirio.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.view.ADView;
import com.iflytek.vbox.android.view.viewpager.ListFragment;
import com.iflytek.vbox.android.view.viewpager.MyFragmentPagerAdapter;
import com.iflytek.vbox.android.view.viewpager.PagerSlidingTabStrip;
import com.iflytek.vbox.android.view.viewpager.ScrollAbleFragment;
import com.iflytek.vbox.android.view.viewpager.ScrollableLayout;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenBannerInfo;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenCategoryInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.OpencategoryinfosResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QryopenbannerinfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.android.ApplicationSearchActivity;
import com.solvirio.android.BaseFragment;
import com.solvirio.android.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private ADView adView;
    private ScrollableLayout scrollLayout;
    private List<OpenBannerInfo> bannerInfos = new ArrayList<>();
    private List<OpenCategoryInfo> categoryInfos = new ArrayList<>();
    private ArrayList<ScrollAbleFragment> fragments = new ArrayList<>();
    private List<String> categoryTitles = new ArrayList<>();
    private ReqManager reqManager;
    private MyFragmentPagerAdapter pagerAdapter;
    private EditText searchEdit;
    /**
     * Kept in a static field, so one listener serves every instance of this fragment.
     */
    public static OnBannerClickListener bannerClickListener;

    /**
     * Index of the banner on screen, updated by page changes and by the rotation step.
     */
    private int currentPosition;
    // 1: advance the banner, 2: pause, 3: resume, 4: sync the current position
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message, even a pause or a position sync, first cancels the pending advance;
            // codes 1 and 3, unknown codes and the pager settling idle queue it again.
            if (hasMessages(1)) {
                removeMessages(1);
            }
            switch (msg.what) {
                case 1:
                    // Wraps at the end: with 3 banners, stepping from 2 gives 3, which equals the
                    // count, so it goes back to 0.
                    currentPosition++;
                    if (currentPosition == adView.getAdapter().getCount()) {
                        currentPosition = 0;
                    }
                    adView.setCurrentItem(currentPosition);
                    // Reschedules itself, so the banners keep advancing every 4000 ms until a
                    // message or onDestroyView removes the pending advance.
                    sendEmptyMessageDelayed(1, 4000L);
                    break;
                case 2:
                    break;
                case 3:
                    sendEmptyMessageDelayed(1, 4000L);
                    break;
                case 4:
                    currentPosition = msg.arg1;
                    break;
                default:
                    sendEmptyMessageDelayed(1, 4000L);

            }

        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_recommend, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Done here rather than in onCreateView so that the inflated views are available to look
        // up.
        initViews();
        initData();
    }

    private void initViews() {
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        adView = (ADView) rootView.findViewById(R.id.imagepager);
        scrollLayout = (ScrollableLayout) rootView.findViewById(R.id.scrollableLayout);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.pagerStrip);
        tabStrip.setShouldExpand(false);
        // The adapter wraps the same lists the category reply rebuilds in place, so
        // notifyDataSetChanged updates the pages and tabs.
        pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(),
                fragments, categoryTitles);
        searchEdit=(EditText)rootView.findViewById(R.id.application_search_edit);
        searchEdit.setOnClickListener(this);
        // With focus off, a tap is delivered as a click, which opens the search screen instead of
        // typing here.
        searchEdit.setFocusable(false);

    }

    private void initData() {
        reqManager = new ReqManager();
        reqManager.qryopenbannerinfo(bannerListener);
        reqManager.qryopencategoryinfo("", categoryListener);
        adView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Message code 4 carries the new position in arg1; arg2 is unused (0).
                handler.sendMessage(Message.obtain(handler, 4, position, 0));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 0 is idle, which schedules the next advance in 4 s; state 1 is dragging,
                // which sends the pause code; settling (2) is ignored.
                switch (state) {
                    case 0:
                        handler.sendEmptyMessageDelayed(1, 4000L);
                        break;
                    case 1:
                        handler.sendEmptyMessage(2);
                        break;

                }
            }
        });

    }

    ReqManager.ReqListener<QryopenbannerinfoResult> bannerListener = new ReqManager.ReqListener<QryopenbannerinfoResult>() {
        @Override
        public void onResult(ResponseEntity<QryopenbannerinfoResult> entity) {
            // A null view means the view was destroyed before the reply arrived, so the reply is
            // dropped.
            if (getView() == null) {
                return;
            }
            bannerInfos.clear();
            bannerInfos.addAll(entity.Result.openbannerinfos);
            adView.setData(bannerInfos);
            // Starts the rotation loop; if more than one advance ends up queued, the first one to
            // run removes the rest.
            handler.sendEmptyMessageDelayed(1, 4000L);

        }

        @Override
        public void onFail(ResponseEntity<QryopenbannerinfoResult> entity) {

        }

        @Override
        public void onError(VolleyError error) {

        }
    };
    ReqManager.ReqListener<OpencategoryinfosResult> categoryListener = new ReqManager.ReqListener<OpencategoryinfosResult>() {
        @Override
        public void onResult(ResponseEntity<OpencategoryinfosResult> entity) {
            // Only a reply with a non-null category list replaces the current categories.
            if (entity != null && entity.Result != null && entity.Result.opencategoryinfos != null) {
                categoryInfos.clear();
                categoryInfos.addAll(entity.Result.opencategoryinfos);
                if (categoryInfos.size() > 0) {

                }
                // The listener receives the category pager and the fragment's own category list.
                if (bannerClickListener != null) {
                    bannerClickListener.onBannerClick(viewPager, categoryInfos);
                }

                categoryTitles.clear();
                fragments.clear();
                // One ListFragment per category, in reply order, so tab i matches category i; each
                // page gets its categoryno under the key "categoryNo".
                for (int i = 0; i < categoryInfos.size(); i++) {
                    OpenCategoryInfo openCategoryInfo = categoryInfos.get(i);
                    categoryTitles.add(openCategoryInfo.categoryname);
                    ListFragment fragment = new ListFragment();
                    Bundle args = new Bundle();
                    args.putString("categoryNo", openCategoryInfo.categoryno);
                    fragment.setArguments(args);
                    fragments.add(fragment);
                }
                // setupPager reads fragments.get(0), so it runs only when there is at least one
                // category.
                if (!fragments.isEmpty()) {
                    setupPager(viewPager, tabStrip, scrollLayout);
                }
                pagerAdapter.notifyDataSetChanged();

            }
        }

        @Override
        public void onFail(ResponseEntity<OpencategoryinfosResult> entity) {
            if (entity != null && entity.Base != null && entity.Base.Returndesc != null) {
                ToastUtil.toast(entity.Base.Returndesc);
            }
        }

        @Override
        public void onError(VolleyError error) {

        }
    };

    public void setupPager(ViewPager viewPager, PagerSlidingTabStrip tabs, ScrollableLayout scrollableLayout) {
        viewPager.setAdapter(pagerAdapter);
        // The scrollable layout follows the scrollable content of the selected page: it starts
        // with the first page and switches on each page selection below.
        scrollableLayout.getHelper().setCurrentScrollableContainer(fragments.get(0));
        tabs.setViewPager(viewPager);
        tabs.setBackgroundResource(R.color.color_F7F7F7);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                scrollableLayout.getHelper().setCurrentScrollableContainer(fragments.get(i));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        viewPager.setCurrentItem(0);

    }

    /**
     * Because the field is static, the listener set here applies to every instance.
     */
    public static void setBannerClickListener(OnBannerClickListener listener) {
        bannerClickListener = listener;
    }

    public interface OnBannerClickListener {
        void onBannerClick(ViewPager parent, List<OpenCategoryInfo> openCategoryInfos);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the pending advance so the loop stops once the view is gone.
        handler.removeMessages(1);
    }

    @Override
    public void onClick(View v) {

        // Only the search box is handled; clicks from other views do nothing.
        switch (v.getId()){
            case R.id.application_search_edit:
                startActivity(new Intent(getContext(), ApplicationSearchActivity.class));
                break;
        }
    }
}
