/*
 * Fills in the base class's first link-net step with a title string resource, an icon, no extra
 * setup after the views are initialized, and the class of the next step to open.
 */
package com.solvirio.android.activity;

import com.solvirio.android.AbsLinkNetOneActivity;
import com.solvirio.android.R;

public class EdifierS2000LinkNetOne extends AbsLinkNetOneActivity {
	@Override
	protected void onViewsInitialized() {
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.linknet_edifier_s2000_tip);
	}

	@Override
	protected int getIconRes() {
		return R.drawable.edifier_s2000_linknet_one_icon;
	}

	@Override
	protected Class getNextActivityClass() {
		return EdifierS2000LinkNetTwo.class;
	}
}
