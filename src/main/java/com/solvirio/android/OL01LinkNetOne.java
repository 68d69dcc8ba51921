/*
 * Step one of this link flow: it gives the shared base screen its title, its icon and
 * OL01LinkNetTwo as the next step.
 */
package com.solvirio.android;

public class OL01LinkNetOne extends AbsLinkNetOneActivity {
	@Override
	protected void onViewsInitialized() {}
	@Override
	protected String getTitleText() {
		return getString(R.string.start_linknet_philips_tip);
	}
	@Override
	protected int getIconRes() {
		return R.drawable.ol01_link_one_icon;
	}
	@Override
	protected Class getNextActivityClass() {
		return OL01LinkNetTwo.class;
	}
}
