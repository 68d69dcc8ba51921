package com.solvirio.android;

public class MtkLinkNetTwo extends AbsLinkNetTwoActivity {
    
    @Override
    protected void onViewsInitialized() {
    }

    @Override
    protected Class getNextActivityClass() {
        return MtkLinkNetThree.class;
    }

    /**
     * This step always runs in cloud mode, and it leads on to MtkLinkNetThree.
     */
    @Override
    protected boolean isCloudMode() {
        return true;
    }
}
