package com.faceunity.nama.listener;

import android.view.View;

/** BaseClickListener with the click handed to onSingleClick. */
public abstract class SingleClickListener extends BaseClickListener {
    @Override
    protected void onViewClick(View v) {
        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);
}
