// Stand-in for LRecyclerView (com.github.jdsjlzx, not served): the network-error listener (a = the error footer was tapped to reload).
package com.github.jdsjlzx.b;

public interface f_2 {
    void a();
}
