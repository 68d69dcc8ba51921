/*
 * Supplies the HL01 first setup step's title and icon, and makes HL01LinkNetTwo the next screen.
 */
package com.solvirio.android;

public class HL01LinkNetOne extends AbsLinkNetOneActivity {

	@Override
	protected void onViewsInitialized() {

	}

	@Override
	protected String getTitleText() {

		return getString(R.string.hl01_linknet_one_tip);
	}

	@Override
	protected int getIconRes() {

		return R.drawable.hl01_link_one_icon;
	}

	@Override
	protected Class getNextActivityClass() {

		return HL01LinkNetTwo.class;
	}

}
