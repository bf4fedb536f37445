// Stand-in for the image edit library's size helper (com.xinlan.imageeditlibrary, not served):
// a = dp to px.
package com.xinlan.imageeditlibrary.editimage.b;

import android.content.Context;

public class b_2 {
    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
