/*
 * Sets the second HL01 setup step to cloud mode, moving on to HL01LinkNetThree.
 */
package com.solvirio.android;

public class HL01LinkNetTwo extends AbsLinkNetTwoActivity {

	@Override
	protected void onViewsInitialized() {

	}

	@Override
	protected Class getNextActivityClass() {

		return HL01LinkNetThree.class;
	}

	@Override
	protected boolean isCloudMode() {

		return true;
	}

}
