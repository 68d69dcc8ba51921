/*
 * Last step of that flow: it reports device type 9 to its parent and sends a retry back to
 * A3LinkNetOne.
 */
package com.solvirio.android;

public class A3LinkNetThree extends AbsLinkNetThreeActivity {
    @Override
    protected int getDeviceType() {
        return 9;
    }

    @Override
    protected void onViewsInitialized() {
    }

    @Override
    protected Class getRetryActivity() {
        return A3LinkNetOne.class;
    }
}
