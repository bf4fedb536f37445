package com.faceunity.nama.listener;

import android.view.View;

/** Click listener that ignores a click coming within 500 ms of the one before. */
public abstract class BaseClickListener implements View.OnClickListener {
    private long lastClick;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClick < 500) return;
        lastClick = now;
        onViewClick(v);
    }

    protected abstract void onViewClick(View v);
}
