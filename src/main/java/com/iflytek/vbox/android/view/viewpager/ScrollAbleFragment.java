package com.iflytek.vbox.android.view.viewpager;

import android.support.v4.app.Fragment;

/** A tab page whose list a ScrollableLayout follows. */
public abstract class ScrollAbleFragment extends Fragment implements ScrollableHelper.ScrollableContainer {
}
