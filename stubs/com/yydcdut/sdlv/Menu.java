/* Replacement for the SlideAndDragListView library (com.yydcdut.sdlv): the actions of the rows' slide menu. */
package com.yydcdut.sdlv;

import java.util.ArrayList;
import java.util.List;

public final class Menu {
    final List<MenuItem> items = new ArrayList<>();

    /**
     * This stub ignores both flags, while the library keeps them and uses them while a row is
     * dragged.
     */
    public Menu(boolean wannaTransparentWhileDragging, boolean wannaOver) {
    }

    public void addItem(MenuItem item) {
        items.add(item);
    }
}
