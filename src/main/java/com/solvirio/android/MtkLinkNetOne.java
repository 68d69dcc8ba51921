/*
 * Overrides AbsLinkNetOneActivity to give this first screen its youth tip title, its icon and
 * MtkLinkNetTwo as the next screen, with no extra view setup.
 */
package com.solvirio.android;

public class MtkLinkNetOne extends AbsLinkNetOneActivity {
    
    @Override
    protected void onViewsInitialized() {
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.linknet_youth_tip);
    }

    @Override
    protected int getIconRes() {
        return R.drawable.youth_link_one_icon;
    }

    @Override
    protected Class getNextActivityClass() {
        return MtkLinkNetTwo.class;
    }
}
