package com.telvario.chat.my.view;

/**
 * Callbacks of ObservableScrollView: every scroll step, drag start/stop, and the start and end of
 * a scroll.
 */
public interface ScrollListener {
    void onScrollChanged(int scrollY, int oldScrollY);

    void onDragStateChanged(boolean isDragging);

    void onScrollEnd();

    void onScrollStart();
}
