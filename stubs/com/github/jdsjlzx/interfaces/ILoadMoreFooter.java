// Stand-in for LRecyclerView (com.github.jdsjlzx, not served): a load-more footer; LRecyclerView moves it between its states.
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface ILoadMoreFooter {
    void onReset();

    void onLoading();

    void onNoMore();

    void onNetworkError();

    View getFootView();
}
