/*
 * Builds a song list screen that subclasses extend. It has a title bar with left and right
 * buttons, a square background image and shadow as wide as the screen, and a pull-to-refresh list
 * with an over-scroll header, an empty view and two footers. onCreate measures the screen once,
 * then binds the views, wires the clicks and sets up the list, because the later steps size their
 * views from those measurements. Subclasses change the bar through the protected setters and react
 * to the buttons by overriding onLeftClick and onRightClick.
 */
package com.solvirio.android.songlist;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.utils.phone.DensityUtils;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.solvirio.android.BaseEnterActivity;
import com.solvirio.android.R;

public class BaseSongListActivity extends BaseEnterActivity implements View.OnClickListener {

    /**
     * Inflated with no parent in onCreate and handed to setContentLayout, so the views below are
     * looked up only after it is in place.
     */
    protected View rootView;

    protected PullToRefreshListView listView;

    private ImageView leftButton;

    private TextView titleView;

    private ImageView rightButton;

    protected SimpleDraweeView backgroundImage;

    private ImageView backgroundShadow;

    protected ViewStub viewStub;

    protected View footerView;

    // 底部大logo
    private ImageView miguLogo, himaLogo, kaolaLogo, qierLogo, qqyunLogo, qqLogo;
    private TextView footTip;

    /**
     * Needs setupListAndFooter to have run, since the footer fields stay null until then; the migu
     * logo is not touched here.
     */
    public void hideFootLogos() {
        himaLogo.setVisibility(View.GONE);
        kaolaLogo.setVisibility(View.GONE);
        qierLogo.setVisibility(View.GONE);
        qqyunLogo.setVisibility(View.GONE);
        qqLogo.setVisibility(View.GONE);
        footTip.setVisibility(View.GONE);
    }

    /**
     * Shows three logos and the tip, but keeps the qqyun and qq logos gone, so it does not simply
     * undo hideFootLogos.
     */
    public void showFootLogos() {
        himaLogo.setVisibility(View.VISIBLE);
        kaolaLogo.setVisibility(View.VISIBLE);
        qierLogo.setVisibility(View.VISIBLE);
        qqyunLogo.setVisibility(View.GONE);
        qqLogo.setVisibility(View.GONE);
        footTip.setVisibility(View.VISIBLE);
    }

    /**
     * Width in pixels from DensityUtils; it stays 0 until onCreate sets it.
     */
    private int screenWidth = 0;

    /**
     * Half the screen width, e.g. 540 for a width of 1080.
     */
    private int halfScreenWidth = 0;

    /**
     * Three tenths of the screen width, e.g. 324 for a width of 1080.
     */
    private int maxOverHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater().inflate(R.layout.activity_base_song_list, null);
        // Measured before bindViews and setupListAndFooter, which both read the derived sizes;
        // with a width of 0 the background would collapse.
        screenWidth = DensityUtils.getScreenSize(this)[0];
        // Integer arithmetic truncates: a width of 1081 gives 5405 / 10 = 540.
        halfScreenWidth = screenWidth * 5 / 10;
        maxOverHeight = screenWidth * 3 / 10;
        setContentLayout(rootView);
        bindViews();
        bindClickListeners();
        setupListAndFooter();
    };

    private void bindClickListeners() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    private void bindViews() {
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        leftButton = (ImageView) findViewById(R.id.actionbar_left);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        rightButton = (ImageView) findViewById(R.id.actionbar_right);
        backgroundImage = (SimpleDraweeView) findViewById(R.id.background_img_drawee);
        backgroundShadow = (ImageView) findViewById(R.id.background_shadow);
        viewStub = (ViewStub) findViewById(R.id.view_stub);
        // The background image and its shadow are made square, screenWidth by screenWidth, so they
        // overlap exactly.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        backgroundImage.setLayoutParams(params);

        RelativeLayout.LayoutParams rel = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        backgroundShadow.setLayoutParams(rel);
    }

    private void setupListAndFooter() {
        ((SwipeMenuListView) listView.getRefreshableView()).setOverScrollHeaderView(
                R.layout.header_base_song_list_activity, screenWidth, halfScreenWidth);
        ((SwipeMenuListView) listView.getRefreshableView()).setIsOpenOverScroll(true);
        ((SwipeMenuListView) listView.getRefreshableView()).setContentMaxOverHeight(maxOverHeight);

        // The top margin of halfScreenWidth matches the header height passed above, so empty-list
        // content starts below that area.
        View view = getLayoutInflater().inflate(R.layout.empty_base_song_list_activity, null);
        View emptyView = view.findViewById(R.id.empty_view);
        LinearLayout.LayoutParams emptyParams = (LinearLayout.LayoutParams) emptyView.getLayoutParams();
        emptyParams.setMargins(0, halfScreenWidth, 0, 0);
        emptyView.setLayoutParams(emptyParams);
        ((SwipeMenuListView) listView.getRefreshableView()).setEmptyView(view);

        // PULL_FROM_END allows the refresh gesture only at the bottom of the list, not at the top.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        footerView = getLayoutInflater().inflate(R.layout.baidu_logo_foot_layout, null);
        miguLogo = (ImageView) footerView.findViewById(R.id.foot_logo_migu);
        miguLogo = (ImageView) footerView.findViewById(R.id.foot_logo_migu);
        himaLogo = (ImageView) footerView.findViewById(R.id.foot_logo_hima);
        kaolaLogo = (ImageView) footerView.findViewById(R.id.foot_logo_kaola);
        qierLogo = (ImageView) footerView.findViewById(R.id.foot_logo_qier);
        qqyunLogo = (ImageView) footerView.findViewById(R.id.foot_logo_qqyun);
        qqLogo = (ImageView) footerView.findViewById(R.id.foot_logo_qq);
        footTip = (TextView) footerView.findViewById(R.id.foot_logo_tip);

        // The publish version is queried again for each device check, and the checks stop at the
        // first one that is true.
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsYouth(QueryVboxDeviceInfoMgr.getInstance().getPublishver())
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong(
                        QueryVboxDeviceInfoMgr.getInstance().getPublishver())
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman(
                        QueryVboxDeviceInfoMgr.getInstance().getPublishver())
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty(
                        QueryVboxDeviceInfoMgr.getInstance().getPublishver())) {
            miguLogo.setVisibility(View.GONE);
        } else {
            miguLogo.setVisibility(View.GONE);
        }

        // Footer logos start in the shown state; subclasses can call hideFootLogos later.
        showFootLogos();

        // Footers are added in order, so the logo footer sits above the footer_base_song_list
        // view.
        footerView.setBackgroundResource(R.color.white);
        ((SwipeMenuListView) listView.getRefreshableView()).addFooterView(footerView);
        ((SwipeMenuListView) listView.getRefreshableView()).addFooterView(getLayoutInflater().inflate(
                R.layout.footer_base_song_list, null));
    }

    protected void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * 设置右边按钮
     * 
     * @param drawableID
     */
    protected void setRightIcon(int drawableID) {
        rightButton.setImageResource(drawableID);
    }

    protected void setRightDescription(String description) {
        rightButton.setContentDescription(description);
    }

    protected void hideRightButton() {
        // INVISIBLE keeps the button's space in the bar, so the title does not shift.
        rightButton.setVisibility(View.INVISIBLE);
    }

    protected void hideRightButtonKeepSpace() {
        rightButton.setVisibility(View.INVISIBLE);
    };

    @Override
    public void onClick(View v) {
        // Only the two title bar buttons are registered in bindClickListeners, so other ids fall
        // to the default and do nothing.
        switch (v.getId()) {
        case R.id.actionbar_left:
            onLeftClick();
            break;
        case R.id.actionbar_right:
            onRightClick();
            break;
        default:
            break;
        }

    }

    /**
     * Empty hook; subclasses that show a right button override it.
     */
    protected void onRightClick() {
    }

    /**
     * By default the left button closes the screen.
     */
    protected void onLeftClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The refresh listener and item click listener are cleared before super.onDestroy, so the
        // list stops holding the callbacks set on it; the null check covers a destroy that comes
        // before listView is bound.
        if (listView != null) {
            SwipeMenuListView lv = (SwipeMenuListView) listView.getRefreshableView();
            listView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener) null);
            if (lv != null) {
                lv.setOnItemClickListener(null);
            }
        }
        super.onDestroy();
    }
}
