package com.solvirio.android;

public class MtkLinkNetTwo extends AbsLinkNetTwoActivity {
    
    @Override
    protected void prepareView() {
    }

    @Override
    protected Class getNextActivity() {
        return MtkLinkNetThree.class;
    }

    /**
     * This step always reports itself skippable, and it leads on to MtkLinkNetThree.
     */
    @Override
    protected boolean isSkippable() {
        return true;
    }
}
