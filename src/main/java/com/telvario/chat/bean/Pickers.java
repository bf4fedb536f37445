package com.telvario.chat.bean;

/**
 * One entry of a scroll picker: the text shown and the id it stands for.
 */
public class Pickers {
    private final String showContent;
    private final String showId;

    public Pickers(String showContent, String showId) {
        this.showContent = showContent;
        this.showId = showId;
    }

    public String getShowContent() {
        return showContent;
    }

    public String getShowId() {
        return showId;
    }
}
