/*
 * Middle step of the linking flow: it advances to the third step and reports cloud mode as true.
 */
package com.solvirio.android;

public class SonyLinkNetTwo extends AbsLinkNetTwoActivity {
    @Override
    protected void onViewsInitialized() {

    }

    @Override
    protected Class getNextActivityClass() {
        return SonyLinkNetThree.class;
    }

    @Override
    protected boolean isCloudMode() {
        return true;
    }
}
