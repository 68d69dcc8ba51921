/* Replacement for the SlideExpandableListView library (com.tjerkw.slideexpandable): wraps a list adapter so
 * that a tap on a row's toggle button shows that row's expandable view, hiding the one open before. */
package com.tjerkw.slideexpandable.library;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public class SlideExpandableListAdapter extends BaseAdapter {
    private final ListAdapter wrapped;
    private final int toggleButtonId;
    private final int expandableViewId;
    private int openPosition = -1;

    public SlideExpandableListAdapter(ListAdapter wrapped, int toggleButtonId, int expandableViewId) {
        this.wrapped = wrapped;
        this.toggleButtonId = toggleButtonId;
        this.expandableViewId = expandableViewId;
        wrapped.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = wrapped.getView(position, convertView, parent);
        View toggle = row.findViewById(toggleButtonId);
        View expandable = row.findViewById(expandableViewId);
        if (expandable != null) {
            // Shows or hides the view at once, where the library's adapter animates it sliding
            // open and closed.
            expandable.setVisibility(position == openPosition ? View.VISIBLE : View.GONE);
        }
        if (toggle != null) {
            toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPosition = openPosition == position ? -1 : position;
                    notifyDataSetChanged();
                }
            });
        }
        return row;
    }

    @Override
    public int getCount() {
        return wrapped.getCount();
    }

    @Override
    public Object getItem(int position) {
        return wrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount();
    }
}
