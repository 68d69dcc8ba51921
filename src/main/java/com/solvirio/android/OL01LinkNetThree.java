/*
 * Step three: it reports device type 5 to the base screen and goes back to OL01LinkNetOne on
 * retry.
 */
package com.solvirio.android;

public class OL01LinkNetThree extends AbsLinkNetThreeActivity{
	@Override
	protected void onViewsInitialized() {
		
	}
	@Override
	protected int getDeviceType() {
		return 5;
	}
	@Override
	protected Class getRetryActivity() {
		return OL01LinkNetOne.class;
	}

}
