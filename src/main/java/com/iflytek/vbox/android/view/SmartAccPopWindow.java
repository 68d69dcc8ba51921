/*
 * Shows a bottom menu of smart-home account entries over a full-screen dimming layer, and reports
 * which entry was tapped to a SmartAccPopListener. The constructor builds both popup windows,
 * decides which entries are visible from the connected device's kind and version, and then wires
 * the click handler. showPopUpWindow displays the two windows. Each window's dismiss listener
 * closes the other, so closing either one closes both.
 */
package com.iflytek.vbox.android.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.solvirio.android.R;

public class SmartAccPopWindow implements View.OnClickListener {
    private Activity mActivity;
    private View mParentView;
    private PopupWindow mPopupWindow;
    /**
     * Full-screen, focusable layer shown behind mPopupWindow; a tap on it or outside it closes it,
     * and with it the menu.
     */
    private PopupWindow mShadowPopupWindow;
    /**
     * The inflated menu; initView looks up all its entries once and keeps them in the fields
     * below.
     */
    private View mContentView;
    private LinearLayout mJdWeilian;
    private LinearLayout mMeiju;
    private LinearLayout mMiHome;
    private LinearLayout mMiBand;
    private LinearLayout mHue;
    private LinearLayout mHaier;
    private LinearLayout mBosch;
    private LinearLayout mBroadLink;
    private LinearLayout mKohler;
    private LinearLayout mSonos;
    private LinearLayout mYaoKan;
    /**
     * Each *Line view is made visible together with its matching entry in initData.
     */
    private TextView mMeijuLine;
    private TextView mMiHomeLine;
    private TextView mMiBindLine;
    private TextView mHueLine;
    private TextView mBoschLine;
    private TextView mBroadLinkLine;
    private TextView mKohlerLine;
    private TextView mSonosLine;
    private TextView mYaoKanLine;
    /**
     * Null until addListener is called; taps made before then only close the menu.
     */
    private SmartAccPopListener mListener;

    /**
     * One callback per menu entry; onClick calls only the callback whose entry id matches the
     * tapped view.
     */
    public interface SmartAccPopListener {
        void clickWeilian();

        void ClickMidea();

        void ClickMiHome();

        void ClickMiBand();

        void ClickHue();

        void ClickHaier();

        void ClickBosch();

        void ClickBroadLink();

        void ClickKohler();

        void ClickSonos();

        void ClickYaoKan();
    }


    /**
     * The order matters: initView creates the views that initData and setListener then use, and
     * mActivity must already be set because initView inflates with it.
     */
    public SmartAccPopWindow(Activity activity) {
        mActivity = activity;
        initView();
        initData();
        setListener();
    }

    public void addListener(SmartAccPopListener listener) {
        mListener = listener;
    }

    /**
     * Only switches entries to VISIBLE, except mHaier, which is always set GONE. Entries it never
     * touches (mJdWeilian, mMiHome, mKohler, mSonos) keep the visibility given by the layout. The
     * three checks are independent, so an entry shown by one check is never hidden by another.
     */
    private void initData() {
        String mVbox = ApplicationPrefsManager.getInstance().getVboxVersion();
        //如果是叮咚Vbox则打开 智能家居入口
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong()
                && CloudCmdManager.getInstance().isDesConnected()
                && StringUtil.isNotBlank(mVbox)) {
            // The stored version string goes through Util.getNumFromString and is compared as an
            // int with fixed thresholds; parseInt throws NumberFormatException if the result is
            // not a decimal int. Trace: 300000 passes the first test and shows mMiBand and mMeiju
            // with their lines, but fails the third test, so mHue keeps its previous state; 228500
            // shows only mMeiju.
            if (Integer.parseInt(Util.getNumFromString(mVbox)) >= 229246) {
                mMiBand.setVisibility(View.VISIBLE);
                mMiBindLine.setVisibility(View.VISIBLE);
                mMeiju.setVisibility(View.VISIBLE);
                mMeijuLine.setVisibility(View.VISIBLE);
            } else if (Integer.parseInt(Util.getNumFromString(mVbox)) >= 228000) {
                mMeiju.setVisibility(View.VISIBLE);
                mMeijuLine.setVisibility(View.VISIBLE);
            }
            // This test is separate from the chain above and runs for every version, so 310000
            // shows mHue as well as both entries above.
            if (Integer.parseInt(Util.getNumFromString(mVbox)) > 309345) {
                mHue.setVisibility(View.VISIBLE);
                mHueLine.setVisibility(View.VISIBLE);
            }
        }
        // These device kinds get the same entries as the newest versions above with no version
        // check, but only while isDesConnected is true.
        if ((QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsXincheng()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain())
                && CloudCmdManager.getInstance().isDesConnected()) {
            mMiBand.setVisibility(View.VISIBLE);
            mMiBindLine.setVisibility(View.VISIBLE);
            mMeiju.setVisibility(View.VISIBLE);
            mMeijuLine.setVisibility(View.VISIBLE);

            mHue.setVisibility(View.VISIBLE);
            mHueLine.setVisibility(View.VISIBLE);
        }
        //以下设备打开 博世、BroadLink、YaoKan入口
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty()
                ||QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsXDF()
                ||QueryVboxDeviceInfoMgr.getInstance().vboxIsXincheng()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()) {
            mBosch.setVisibility(View.VISIBLE);
            mBoschLine.setVisibility(View.VISIBLE);
            mBroadLink.setVisibility(View.VISIBLE);
            mBroadLinkLine.setVisibility(View.VISIBLE);
            mYaoKan.setVisibility(View.VISIBLE);
            mYaoKanLine.setVisibility(View.VISIBLE);
        }
        mHaier.setVisibility(View.GONE);
    }

    /**
     * The shadow is shown first so that the content window, added after it, sits above the dimming
     * layer; both are placed at the bottom of mParent's window.
     */
    public void showPopUpWindow(View mParent) {
        mParentView = mParent;
        mShadowPopupWindow.showAtLocation(mParentView, Gravity.BOTTOM, 0, 0);
        mPopupWindow.showAtLocation(mParentView, Gravity.BOTTOM, 0, 0);
    }

    private void initView() {
        createShadowPopWindow();
        mContentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_smart_account_menu, null);
        mJdWeilian = (LinearLayout) mContentView.findViewById(R.id.ll_weilian);
        mMeiju = (LinearLayout) mContentView.findViewById(R.id.ll_meiju);
        mMiHome = (LinearLayout) mContentView.findViewById(R.id.ll_mihome);
        mMiBand = (LinearLayout) mContentView.findViewById(R.id.ll_miband);
        mHue = (LinearLayout) mContentView.findViewById(R.id.ll_hue);
        mHaier = (LinearLayout) mContentView.findViewById(R.id.ll_haier);
        mBosch = (LinearLayout) mContentView.findViewById(R.id.ll_bosch);
        mBroadLink = (LinearLayout) mContentView.findViewById(R.id.ll_broad_link);
        mKohler = (LinearLayout) mContentView.findViewById(R.id.ll_kohler);
        mSonos = (LinearLayout) mContentView.findViewById(R.id.ll_sonos);
        mYaoKan = (LinearLayout) mContentView.findViewById(R.id.ll_yao_kan);
        mMeijuLine = (TextView) mContentView.findViewById(R.id.meiju_line);
        mMiHomeLine = (TextView) mContentView.findViewById(R.id.mihome_line);
        mMiBindLine = (TextView) mContentView.findViewById(R.id.mibind_line);
        mHueLine = (TextView) mContentView.findViewById(R.id.hue_line);
        mBoschLine = (TextView) mContentView.findViewById(R.id.bosch_line);
        mBroadLinkLine = (TextView) mContentView.findViewById(R.id.broad_link_line);
        mKohlerLine = (TextView) mContentView.findViewById(R.id.kohler_line);
        mSonosLine = (TextView) mContentView.findViewById(R.id.sonos_line);
        mYaoKanLine = (TextView) mContentView.findViewById(R.id.yao_kan_line);
        mPopupWindow = new PopupWindow(mContentView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置动画效果
        mPopupWindow.setAnimationStyle(R.style.IVBoxAnimationFade);
        // Closing the menu also closes the shadow. The isShowing check stops the two dismiss
        // listeners from calling each other again once one window is already gone.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mShadowPopupWindow != null && mShadowPopupWindow.isShowing()) {
                    mShadowPopupWindow.dismiss();
                }
            }
        });
    }

    private void createShadowPopWindow() {
        View mRootView = new View(mActivity);
        // A tap on the dimming layer closes it, and its dismiss listener then closes the menu as
        // well.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShadowPopupWindow.dismiss();
            }
        });
        mShadowPopupWindow = new PopupWindow(mRootView);
        mShadowPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mShadowPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可获取焦点
        mShadowPopupWindow.setFocusable(true);
        // 点击阴影层，窗体消失，否则无法消失
        mShadowPopupWindow
                .setBackgroundDrawable(new ColorDrawable(0x80000000));
        mShadowPopupWindow.setOutsideTouchable(true);
        mShadowPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
    }

    private void setListener() {
        mJdWeilian.setOnClickListener(this);
        mMeiju.setOnClickListener(this);
        mMiBand.setOnClickListener(this);
        mMiHome.setOnClickListener(this);
        mHue.setOnClickListener(this);
        // The menu root is registered as well, so a tap on empty menu space closes the menu
        // without matching any case below.
        mContentView.setOnClickListener(this);
        mHaier.setOnClickListener(this);
        mBosch.setOnClickListener(this);
        mBroadLink.setOnClickListener(this);
        mKohler.setOnClickListener(this);
        mSonos.setOnClickListener(this);
        mYaoKan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every tap closes the menu first, which also closes the shadow through the dismiss
        // listener, and only then calls the listener.
        mPopupWindow.dismiss();
        switch (v.getId()) {
            case R.id.ll_weilian:
                if (mListener != null) {
                    mListener.clickWeilian();
                }
                break;
            case R.id.ll_meiju:
                if (mListener != null) {
                    mListener.ClickMidea();
                }
                break;
            case R.id.ll_mihome:
                if (mListener != null) {
                    mListener.ClickMiHome();
                }
                break;
            case R.id.ll_miband:
                if (mListener != null) {
                    mListener.ClickMiBand();
                }
                break;
            case R.id.ll_hue:
                if (mListener != null) {
                    mListener.ClickHue();
                }
                break;
            case R.id.ll_haier:
                if (mListener != null) {
                    mListener.ClickHaier();
                }
                break;
            case R.id.ll_bosch:
                if (mListener != null) {
                    mListener.ClickBosch();
                }
                break;
            case R.id.ll_broad_link:
                if (mListener != null) {
                    mListener.ClickBroadLink();
                }
                break;
            case R.id.ll_kohler:
                if (mListener != null) {
                    mListener.ClickKohler();
                }
                break;
            case R.id.ll_sonos:
                if (mListener != null) {
                    mListener.ClickSonos();
                }
                break;
            case R.id.ll_yao_kan:
                if (mListener != null) {
                    mListener.ClickYaoKan();
                }
                break;
        }
    }
}
