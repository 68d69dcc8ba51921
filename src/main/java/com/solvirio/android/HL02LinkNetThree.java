/*
 * Sets the last HL02 setup step to device type 6, with HL02LinkNetOne as the retry screen.
 */
package com.solvirio.android;

public class HL02LinkNetThree extends AbsLinkNetThreeActivity {

	@Override
	protected void onViewsInitialized() {

	}

	@Override
	protected int getDeviceType() {

		return 6;
	}

	@Override
	protected Class getRetryActivity() {

		return HL02LinkNetOne.class;
	}
}
