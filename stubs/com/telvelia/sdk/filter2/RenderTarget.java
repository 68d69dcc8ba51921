/* Stand-in for the zoom-filter SDK's output size (com.telvelia.sdk.filter2). */
package com.telvelia.sdk.filter2;

public class RenderTarget {
    public final int width;
    public final int height;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
