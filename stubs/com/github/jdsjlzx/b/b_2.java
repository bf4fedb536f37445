// Stand-in for LRecyclerView (com.github.jdsjlzx, not served): the refresh header, short names: a = pulled by an offset, b = released (true starts the
// refresh), c = the refresh is complete.
package com.github.jdsjlzx.b;

import android.view.View;

public interface b_2 {
    void a(float offset, float sumOffset);

    boolean b();

    void c();

    View getHeaderView();

    int getType();
}
