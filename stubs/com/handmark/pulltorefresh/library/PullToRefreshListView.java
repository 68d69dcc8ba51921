/* Replacement for Android-PullToRefresh (see PullToRefreshBase): here the list inside is a SwipeMenuListView. As in
 * the library, the list holds a header row of its own (the pull area), so its rows start at position 1. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.baoyz.swipemenulistview.SwipeMenuListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<SwipeMenuListView> {

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
        SwipeMenuListView list = new SwipeMenuListView(context, attrs);
        list.setId(android.R.id.list);
        list.addHeaderView(new View(context), null, false);
        return list;
    }
}
