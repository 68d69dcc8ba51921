/*
 * Step two: it runs the shared base screen in cloud mode and continues to OL01LinkNetThree.
 */
package com.solvirio.android;

public class OL01LinkNetTwo extends AbsLinkNetTwoActivity{
	@Override
	protected void onViewsInitialized() {}
	
	@Override
	protected Class getNextActivityClass() {
		return OL01LinkNetThree.class;
	}
	@Override
	protected boolean isCloudMode() {
		return true;
	}
}
