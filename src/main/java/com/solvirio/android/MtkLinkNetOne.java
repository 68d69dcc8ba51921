package com.solvirio.android;

/**
 * First screen of the Mtk link-net flow, shown with the youth tip text and icon.
 */
public class MtkLinkNetOne extends AbsLinkNetOneActivity {
    
    @Override
    protected void prepareLayout() {
    }

    @Override
    protected String getTipText() {
        return getString(R.string.linknet_youth_tip);
    }

    @Override
    protected int getIconResource() {
        return R.drawable.youth_link_one_icon;
    }

    @Override
    protected Class getNextActivity() {
        return MtkLinkNetTwo.class;
    }
}
