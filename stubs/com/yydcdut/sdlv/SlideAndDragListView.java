/*
 * Replacement for the SlideAndDragListView library (com.yydcdut.sdlv), on the SwipeMenuListView replacement: a
 * swipe to the left opens the row's menu; a tap on an action goes to the OnMenuItemClickListener, whose answer
 * (ITEM_NOTHING or not) keeps or closes the menu, and a tap on a row to the OnListItemClickListener.
 */
package com.yydcdut.sdlv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * Rows cannot be long-pressed and dragged to a new place in this stub, as they can in the library.
 */
public class SlideAndDragListView<T> extends SwipeMenuListView {
    public static final int ITEM_NOTHING = 0;
    public static final int ITEM_SCROLL_BACK = 1;
    public static final int ITEM_DELETE_FROM_BOTTOM_TO_TOP = 2;

    public interface OnListItemClickListener {
        void onListItemClick(View view, int position);
    }

    public interface OnMenuItemClickListener {
        int onMenuItemClick(View view, int itemPosition, int buttonPosition, int direction);
    }

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenu(final Menu menu) {
        setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu swipeMenu) {
                for (MenuItem item : menu.items) {
                    SwipeMenuItem action = new SwipeMenuItem(getContext());
                    action.setWidth(item.width);
                    action.setTitle(item.text);
                    action.setTitleColor(item.textColor);
                    action.setTitleSize(item.textSize);
                    action.setBackground(item.background);
                    swipeMenu.addMenuItem(action);
                }
            }
        });
    }

    public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
        setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                View row = getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
                // Any answer but ITEM_NOTHING only closes the menu here, while the library also
                // animates the row away for ITEM_DELETE_FROM_BOTTOM_TO_TOP; the direction reported
                // is always DIRECTION_RIGHT, as this stub has no left-side menu.
                return listener.onMenuItemClick(row, position, index, MenuItem.DIRECTION_RIGHT) == ITEM_NOTHING;
            }
        });
    }

    public void setOnListItemClickListener(final OnListItemClickListener listener) {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onListItemClick(view, position - getHeaderViewsCount());
            }
        });
    }
}
