/* Replacement for the SwipeMenuListView library (see SwipeMenuListView): builds the menu of a row's view type. */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
