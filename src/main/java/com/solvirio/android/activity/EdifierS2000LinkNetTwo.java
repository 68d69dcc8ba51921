/*
 * Second link step in local, non-cloud mode; it adds no view setup and moves on to the third step
 * activity.
 */
package com.solvirio.android.activity;

import com.solvirio.android.AbsLinkNetTwoActivity;

public class EdifierS2000LinkNetTwo extends AbsLinkNetTwoActivity {
    @Override
    protected void onViewsInitialized() {

    }

    @Override
    protected boolean isCloudMode() {
        return false;
    }

    @Override
    protected Class getNextActivityClass() {
        return EdifierS2000LinkNetThree.class;
    }
}
