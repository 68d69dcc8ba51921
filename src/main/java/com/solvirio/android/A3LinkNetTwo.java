/*
 * Middle step of the flow: it leads on to A3LinkNetThree and tells its parent that cloud mode is
 * on.
 */
package com.solvirio.android;

public class A3LinkNetTwo extends AbsLinkNetTwoActivity {
    @Override
    protected Class getNextActivityClass() {
        return A3LinkNetThree.class;
    }

    @Override
    protected boolean isCloudMode() {
        return true;
    }

    @Override
    protected void onViewsInitialized() {

    }
}
