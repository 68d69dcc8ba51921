/*
 * Supplies the HL02 first setup step's title and icon, and makes HL02LinkNetTwo the next screen.
 */
package com.solvirio.android;

public class HL02LinkNetOne extends AbsLinkNetOneActivity {

	@Override
	protected void onViewsInitialized() {

	}

	@Override
	protected String getTitleText() {

		return getString(R.string.linknet_hl02_tip);
	}

	@Override
	protected int getIconRes() {

		return R.drawable.hl02_link_one_icon;
	}

	@Override
	protected Class getNextActivityClass() {

		return HL02LinkNetTwo.class;
	}

}
