package com.telvario.chat.base.ui.view.lrecyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.ILoadMoreFooter;

/**
 * 加载更多的底部：加载中显示转圈和文字，没有更多或加载失败时只显示提示，其余时候隐藏。
 */
public class TELVARIORefreshFooter extends LinearLayout implements ILoadMoreFooter {
    private final ProgressBar progressBar;
    private final TextView statusText;

    public TELVARIORefreshFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context);
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        addView(progressBar, new LayoutParams(size, size));
        statusText = new TextView(context);
        statusText.setPadding(pad / 2, 0, 0, 0);
        addView(statusText);
        onReset();
    }

    @Override
    public void onReset() {
        setVisibility(GONE);
    }

    @Override
    public void onLoading() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        statusText.setText("正在加载...");
    }

    @Override
    public void onNetworkError() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        statusText.setText("网络不给力，点击重试");
    }

    @Override
    public void onNoMore() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        statusText.setText("没有更多了");
    }

    @Override
    public View getFootView() {
        return this;
    }
}
