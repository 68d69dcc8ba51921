/*
 * Supplies the youth title text, icon and YouthLinkNetTwo as the next step to the shared first
 * network-setup screen.
 */
package com.solvirio.android;

public class YouthLinkNetOne extends AbsLinkNetOneActivity {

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
		return YouthLinkNetTwo.class;
	}
}
