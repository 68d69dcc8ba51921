/*
 * Supplies AbsLinkNetOneActivity with this screen's title text and icon and names CL01LinkNetTwo
 * as the screen that follows.
 */
package com.solvirio.android;

public class CL01LinkNetOne extends AbsLinkNetOneActivity {
	
	@Override
	protected void onViewsInitialized() {
	}

	@Override
	protected String getTitleText() {
		return this.getString(R.string.cl01_linknet_one_tip);
	}

	@Override
	protected int getIconRes() {
		return R.drawable.cl01_link_one_icon;
	}

	@Override
	protected Class getNextActivityClass() {
		return CL01LinkNetTwo.class;
	}

	

}
