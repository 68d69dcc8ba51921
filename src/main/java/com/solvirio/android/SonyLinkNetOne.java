/*
 * Supplies the first step of a network-linking flow: its title text and icon, with the second step
 * as the next screen.
 */
package com.solvirio.android;

public class SonyLinkNetOne extends AbsLinkNetOneActivity {
    @Override
    protected void onViewsInitialized() {

    }

    @Override
    protected String getTitleText() {
        return this.getString(R.string.linknet_a3_tip);
    }

    @Override
    protected int getIconRes() {
        return R.drawable.sony_link_one_icon;
    }

    @Override
    protected Class getNextActivityClass() {
        return SonyLinkNetTwo.class;
    }
}
