// Stand-in for LRecyclerView (com.github.jdsjlzx, not served): the load-more listener under its short name (a = load more).
package com.github.jdsjlzx.b;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

public interface e_2 extends OnLoadMoreListener {
    void a();

    default void onLoadMore() {
        a();
    }
}
