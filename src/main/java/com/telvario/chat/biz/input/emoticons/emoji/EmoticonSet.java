package com.telvario.chat.biz.input.emoticons.emoji;

import com.telvario.chat.biz.input.emoticons.viewpage.EmoticonPageViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of emoticons split into pages of rowCount x columnCount cells (one less with the delete
 * button on every page).
 */
public class EmoticonSet extends EmoticonTab {
    private final int rowCount;
    private final int columnCount;
    private final List<Object> emoticonList;
    private final String iconPath;

    private EmoticonSet(Builder<?> b) {
        rowCount = b.rowCount;
        columnCount = b.columnCount;
        emoticonList = b.emoticonList;
        iconUri = b.iconUri;
        iconPath = b.iconPath;
        int perPage = rowCount * columnCount - (b.pageType == EmoticonPage.EmoticonPageType.LAST ? 1 : 0);
        if (perPage > 0) {
            for (int start = 0; start < emoticonList.size(); start += perPage) {
                List<Object> items = new ArrayList<>(emoticonList.subList(start, Math.min(start + perPage, emoticonList.size())));
                pages.add(new EmoticonPage(items, rowCount, columnCount, b.pageType, b.viewFactory));
            }
        }
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public List<Object> getEmoticonList() {
        return emoticonList;
    }

    /** Path of the set's icon inside its folder, as the set's info file names it. */
    public String getIconPath() {
        return iconPath;
    }

    public static class Builder<T> {
        private int rowCount;
        private int columnCount;
        private List<Object> emoticonList = new ArrayList<>();
        private EmoticonPageViewFactory<EmoticonPage> viewFactory;
        private EmoticonPage.EmoticonPageType pageType = EmoticonPage.EmoticonPageType.GONE;
        private String iconUri;
        private String iconPath;

        public Builder<T> setRowCount(int rowCount) {
            this.rowCount = rowCount;
            return this;
        }

        public Builder<T> setColumnCount(int columnCount) {
            this.columnCount = columnCount;
            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder<T> setEmoticonList(List<?> list) {
            this.emoticonList = new ArrayList<>((List<Object>) list);
            return this;
        }

        public Builder<T> setPageViewFactory(EmoticonPageViewFactory<EmoticonPage> factory) {
            this.viewFactory = factory;
            return this;
        }

        public Builder<T> setPageType(EmoticonPage.EmoticonPageType pageType) {
            this.pageType = pageType;
            return this;
        }

        public Builder<T> setIconUri(String iconUri) {
            this.iconUri = iconUri;
            return this;
        }

        public Builder<T> setIconPath(String iconPath) {
            this.iconPath = iconPath;
            return this;
        }

        public EmoticonSet build() {
            return new EmoticonSet(this);
        }
    }
}
