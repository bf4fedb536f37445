package com.telvario.chat.biz.input.emoticons.emoji;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One set of the emoticon panel as the toolbar shows it (its icon) and the pager shows it (its
 * pages).
 */
public class EmoticonTab {
    protected final String uuid = UUID.randomUUID().toString();
    protected String iconUri;
    protected final List<EmoticonPage> pages = new ArrayList<>();

    public String getUuid() {
        return uuid;
    }

    public String getIconUri() {
        return iconUri;
    }

    public List<EmoticonPage> getPageList() {
        return pages;
    }

    public int getPageCount() {
        return pages.size();
    }
}
