/*
 * Sets up the shared second setup step for local, non-cloud linking that continues to
 * EdifierLinkNetThree, with no extra view setup.
 */
package com.solvirio.android;

public class EdifierLinkNetTwo extends AbsLinkNetTwoActivity {

	@Override
	protected void onViewsInitialized() {

	}

	@Override
	protected boolean isCloudMode() {
		return false;
	}

	@Override
	protected Class getNextActivityClass() {
		return EdifierLinkNetThree.class;
	}
}
