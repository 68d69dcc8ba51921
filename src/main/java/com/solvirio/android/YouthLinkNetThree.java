/*
 * Supplies device type 3 and YouthLinkNetOne as the retry target to the shared final setup screen.
 */
package com.solvirio.android;

public class YouthLinkNetThree extends AbsLinkNetThreeActivity{

	@Override
	protected void onViewsInitialized() {
	}

	@Override
	protected int getDeviceType() {
		return 3;
	}

	@Override
	protected Class getRetryActivity() {
		return YouthLinkNetOne.class;
	}
}
