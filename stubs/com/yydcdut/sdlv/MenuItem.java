/* Replacement for the SlideAndDragListView library (com.yydcdut.sdlv): one action of a row's slide menu. */
package com.yydcdut.sdlv;

import android.graphics.drawable.Drawable;

public final class MenuItem {
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;

    final int width;
    final String text;
    final int textColor;
    final int textSize;
    final Drawable background;
    /**
     * Nothing in these stubs reads the direction, while the library places DIRECTION_LEFT items on
     * the row's left side.
     */
    final int direction;

    private MenuItem(Builder builder) {
        width = builder.width;
        text = builder.text;
        textColor = builder.textColor;
        textSize = builder.textSize;
        background = builder.background;
        direction = builder.direction;
    }

    public static final class Builder {
        private int width;
        private String text;
        private int textColor;
        private int textSize;
        private Drawable background;
        private int direction = DIRECTION_RIGHT;

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        /** DIRECTION_RIGHT: the menu opens on the right, by a swipe to the left (only this one here). */
        public Builder setDirection(int direction) {
            this.direction = direction;
            return this;
        }

        public MenuItem build() {
            return new MenuItem(this);
        }
    }
}
