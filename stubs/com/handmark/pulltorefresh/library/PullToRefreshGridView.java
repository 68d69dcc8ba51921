/* Replacement for Android-PullToRefresh (see PullToRefreshBase): a GridView that refreshes on a pull. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context) {
        this(context, null);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView grid = new GridView(context, attrs);
        // The library's grid gets its own id R.id.gridview rather than android.R.id.list, which
        // this stub sets instead.
        grid.setId(android.R.id.list);
        return grid;
    }
}
