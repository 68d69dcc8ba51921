package com.solvirio.android;

public class MtkLinkNetThree extends AbsLinkNetThreeActivity {
    
    @Override
    protected void prepareContent() {
    }

    @Override
    protected int getStepNumber() {
        return 3;
    }

    @Override
    protected Class getNextActivity() {
        // After step three the flow goes on to YouthLinkNetOne and leaves the Mtk screens.
        return YouthLinkNetOne.class;
    }
}
