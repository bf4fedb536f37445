/*
 * An LRecyclerView that its constructor sets up with the custom refresh header and load-more
 * footer. The constructor also turns off focusability and nested scrolling and disables change
 * animations. Like NoAutoScrollRecyclerView, it ignores child focus requests, so a focused child
 * does not scroll the list.
 */
package com.telvario.chat.base.ui.view.lrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

/**
 * @desc 使用自定义刷新头和加载更多样式的 LRecyclerView
 */

public class TELVARIORecyclerView extends LRecyclerView
    {

    public TELVARIORecyclerView(Context context) {
        this(context, null);
    }

    public TELVARIORecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TELVARIORecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setRefreshStyle(context);
    }

    /**
     * Dropping the request here works together with the focus flags set in setRefreshStyle.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        // 不调用 super，避免自动滚动到获得焦点的子View
    }

    private void setRefreshStyle(Context context) {

        //防止子View获取焦点后RV自动滚动
        setNestedScrollingEnabled(false);
        // Without focus in touch mode, a tap does not give focus to the list itself.
        setFocusableInTouchMode(false);
        setFocusable(false);

        //设置刷新下拉箭头样式
        setRefreshHeader(new TELVARIORefreshHeader(context));
        //设置加载更多样式
        setLoadMoreFooter(new TELVARIORefreshFooter(context));

        //关闭条目变化动画
        RecyclerView.ItemAnimator itemAnimator = getItemAnimator();
        // Only a SimpleItemAnimator offers this switch; with it off, notifyItemChanged updates
        // rows without the cross-fade.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator)itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
    }

}
