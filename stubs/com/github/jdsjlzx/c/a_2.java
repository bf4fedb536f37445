// Stand-in for LRecyclerView (com.github.jdsjlzx, not served): its handler on the main thread (c = post, d = post delayed).
package com.github.jdsjlzx.c;

import android.os.Handler;
import android.os.Looper;

public class a_2 {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public boolean c(Runnable r) {
        return handler.post(r);
    }

    public boolean d(Runnable r, long delayMillis) {
        return handler.postDelayed(r, delayMillis);
    }
}
