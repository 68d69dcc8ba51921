/*
 * Final step of the linking flow: it reports device type 10 and returns to the first step on
 * retry.
 */
package com.solvirio.android;

public class SonyLinkNetThree extends AbsLinkNetThreeActivity {
    @Override
    protected void onViewsInitialized() {

    }

    @Override
    protected int getDeviceType() {
        return 10;
    }

    @Override
    protected Class getRetryActivity() {
        return SonyLinkNetOne.class;
    }
}
