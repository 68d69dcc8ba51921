/*
 * First screen of a three-step linking flow for one device kind; it supplies its title text and
 * icon and names A3LinkNetTwo as the next screen.
 */
package com.solvirio.android;

public class A3LinkNetOne extends AbsLinkNetOneActivity {

    @Override
    protected String getTitleText() {
        return getString(R.string.linknet_a3_tip);
    }

    @Override
    protected int getIconRes() {
        return R.drawable.a100_link_one_icon;

    }

    @Override
    protected Class getNextActivityClass() {
        return A3LinkNetTwo.class;
    }

    @Override
    protected void onViewsInitialized() {

    }
}
