/*
 * Sets the last HL01 setup step to device type 4, with HL01LinkNetOne as the retry screen.
 */
package com.solvirio.android;

public class HL01LinkNetThree extends AbsLinkNetThreeActivity {

	@Override
	protected void onViewsInitialized() {

	}

	@Override
	protected int getDeviceType() {

		return 4;
	}

	@Override
	protected Class getRetryActivity() {

		return HL01LinkNetOne.class;
	}
}
