/*
 * Gives AbsLinkNetThreeActivity device type 8 and names CL01LinkNetOne as the screen to restart
 * from on retry.
 */
package com.solvirio.android;

public class CL01LinkNetThree extends AbsLinkNetThreeActivity {
	@Override
	protected void onViewsInitialized() {
	}

	@Override
	protected int getDeviceType() {
		return 8;
	}

	@Override
	protected Class getRetryActivity() {
		return CL01LinkNetOne.class;
	}

}
