/*
 * Sets the second HL02 setup step to cloud mode, moving on to HL02LinkNetThree.
 */
package com.solvirio.android;

public class HL02LinkNetTwo extends AbsLinkNetTwoActivity {

	@Override
	protected void onViewsInitialized() {

	}

	@Override
	protected Class getNextActivityClass() {

		return HL02LinkNetThree.class;
	}

	@Override
	protected boolean isCloudMode() {

		return true;
	}

}
