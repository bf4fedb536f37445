// Stand-in for LRecyclerView (com.github.jdsjlzx, not served): LRecyclerViewAdapter under its short name.
package com.github.jdsjlzx.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

public class b_2 extends LRecyclerViewAdapter {
    public b_2(RecyclerView.Adapter<?> innerAdapter) {
        super(innerAdapter);
    }
}
