/* Replacement for this app's copy of the xUtils library (see org.network.common.Callback): dp to pixels. */
package org.network.common.util;

import android.content.res.Resources;

public class DensityUtil {
    public static int dip2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
