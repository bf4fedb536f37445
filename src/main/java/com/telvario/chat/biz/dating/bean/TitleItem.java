package com.telvario.chat.biz.dating.bean;

/**
 * One title shown at the top of the matching page for show_time seconds; a loading title gets
 * animated dots.
 */
public class TitleItem {
    public String title;
    public long show_time;
    public boolean is_loading;

    public boolean is_loading() {
        return is_loading;
    }
}
