// Stand-in for LRecyclerView (com.github.jdsjlzx, not served): the spacing decoration under its short name (r = SpacesItemDecoration.newInstance).
package com.github.jdsjlzx.a;

import com.github.jdsjlzx.ItemDecoration.SpacesItemDecoration;

public class a_2 {
    public static SpacesItemDecoration r(int leftRight, int topBottom, int spanCount, int color) {
        return SpacesItemDecoration.newInstance(leftRight, topBottom, spanCount, color);
    }
}
