// Stand-in for the BQMM SDK's base frame helper (com.melink.baseframe, not served): dp to px with
// the system display density.
package com.melink.baseframe.utils;

import android.content.res.Resources;

public class DensityUtils {
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
