package com.telvario.chat.biz.input.emoticons.emoji;

import android.view.View;

import com.telvario.chat.biz.input.emoticons.viewpage.EmoticonPageViewFactory;

import java.util.List;

/**
 * One page of a set: its items, grid size, where the delete button goes and the view built for
 * it (kept once built).
 */
public class EmoticonPage {

    /** GONE: no delete button; LAST: the delete button takes the last cell of every page. */
    public enum EmoticonPageType {
        GONE, LAST
    }

    private final List<Object> emoticonList;
    private final int rowCount;
    private final int columnCount;
    private final EmoticonPageType pageType;
    private final EmoticonPageViewFactory<EmoticonPage> viewFactory;
    private View rootView;

    public EmoticonPage(List<Object> emoticonList, int rowCount, int columnCount, EmoticonPageType pageType,
                        EmoticonPageViewFactory<EmoticonPage> viewFactory) {
        this.emoticonList = emoticonList;
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        this.pageType = pageType;
        this.viewFactory = viewFactory;
    }

    public List<Object> getEmoticonList() {
        return emoticonList;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public EmoticonPageType getPageType() {
        return pageType;
    }

    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public View instantiateItem(android.view.ViewGroup container, int position) {
        return viewFactory == null ? rootView : viewFactory.createView(container, position, this);
    }
}
