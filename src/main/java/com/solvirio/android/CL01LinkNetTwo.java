/*
 * Runs AbsLinkNetTwoActivity in cloud mode and names CL01LinkNetThree as the next screen.
 */
package com.solvirio.android;

public class CL01LinkNetTwo extends AbsLinkNetTwoActivity {

	@Override
	protected void onViewsInitialized() {
	}

	@Override
	protected Class getNextActivityClass() {
		return CL01LinkNetThree.class;
	}

	@Override
	protected boolean isCloudMode() {
		return true;
	}

}
