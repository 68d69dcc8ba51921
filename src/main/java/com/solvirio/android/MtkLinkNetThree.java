package com.solvirio.android;

public class MtkLinkNetThree extends AbsLinkNetThreeActivity {
    
    @Override
    protected void onViewsInitialized() {
    }

    @Override
    protected int getDeviceType() {
        return 3;
    }

    @Override
    protected Class getRetryActivity() {
        // A retry goes back to YouthLinkNetOne and leaves the Mtk screens.
        return YouthLinkNetOne.class;
    }
}
