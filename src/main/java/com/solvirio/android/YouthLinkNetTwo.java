/*
 * Supplies YouthLinkNetThree as the next step to the shared second setup screen and turns cloud
 * mode on.
 */
package com.solvirio.android;

public class YouthLinkNetTwo extends AbsLinkNetTwoActivity { 

	@Override
	protected void onViewsInitialized() {
	}

	@Override
	protected Class getNextActivityClass() {
		return YouthLinkNetThree.class;
	}


	@Override
	protected boolean isCloudMode() {
		return true;
	}
}
