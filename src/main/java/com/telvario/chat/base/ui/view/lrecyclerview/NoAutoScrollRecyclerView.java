/*
 * A RecyclerView that ignores child focus requests by not calling super in requestChildFocus.
 * Because of this, a child that takes focus does not make the list scroll to it.
 */
package com.telvario.chat.base.ui.view.lrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * @desc 该RV防止子View获取焦点后RV自动滚动到子View
 */
public class NoAutoScrollRecyclerView extends RecyclerView {

    /**
     * All constructors pass through the three-argument one, with defStyle 0 and null attributes
     * where none are given.
     */
    public NoAutoScrollRecyclerView(Context context) {
        this(context, null);
    }

    public NoAutoScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoAutoScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // 不调用 super，避免自动滚动到获得焦点的子View
    }
}
