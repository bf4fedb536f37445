package com.faceunity.nama.f;

import android.view.View;

import com.faceunity.nama.listener.BaseClickListener;

/** BaseClickListener with the click handed to a(view). */
public abstract class b_2 extends BaseClickListener {
    @Override
    protected void onViewClick(View v) {
        a(v);
    }

    public abstract void a(View view);
}
