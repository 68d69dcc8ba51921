package com.solvirio.android;

public class EdifierLinkNetOne extends AbsLinkNetOneActivity{
    @Override
    protected String getTitleText() {
        return getString(R.string.linknet_edifier_tip);
    }

    @Override
    protected int getIconRes() {
        return R.drawable.edifier_linknet_one_icon;
    }

    @Override
    protected Class getNextActivityClass() {
        return EdifierLinkNetTwo.class;
    }

    /**
     * Intentionally empty; this screen does nothing extra when the flow calls onViewsInitialized.
     */
    @Override
    protected void onViewsInitialized() {

    }
}
