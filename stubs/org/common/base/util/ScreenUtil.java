/* Replacement for the maker's ScreenUtil helper (org.common.base.util): screen size and dp to pixels. */
package org.common.base.util;

import android.content.res.Resources;

public class ScreenUtil {
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
