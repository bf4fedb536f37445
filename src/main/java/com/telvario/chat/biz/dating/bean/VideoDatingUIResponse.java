package com.telvario.chat.biz.dating.bean;

import com.telvario.chat.common.net.HttpBaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Texts of the video dating pages (/v3-3/videoMatch/boy_init, match_task_init): the start
 * (matching), wait and success stages with their popups; most texts are coloured tip segments.
 */
public class VideoDatingUIResponse extends HttpBaseResponse {
    public Data data;

    public static class Data {
        public String reward_status;
        public Start start;
        public Success success;
        public Wait wait;

        /** A text segment; type "space" stands for a value filled in by the page. */
        public static class Tips {
            public String type;
            public String content;
            public String color;
        }
    }

    /** A popup with plain texts. */
    public static class TextPopup {
        public String title;
        public String desc;
        public String icon;
        public String button_text;
        public String button_text_wait;
        public String button_text_cancel;
    }

    /** A popup whose title and description are tip segments. */
    public static class TipsPopup {
        public List<Data.Tips> title;
        public List<Data.Tips> desc;
        public String icon;
        public String button_text_wait;
        public String button_text_cancel;
    }

    /** A popup with a plain title and a description of tip segments. */
    public static class RewardPopup {
        public String title;
        public List<Data.Tips> desc;
        public String icon;
    }

    public static class Start {
        public String button_text;
        public Long countdown;
        public String countdown_end_tips;
        public String from_head;
        public String to_head;
        public RewardPopup task_reward_popup;
        public List<Data.Tips> tips;
        public List<TitleItem> tips_list;
        public TipsPopup tips_wait_popup;
    }

    public static class Success {
        public String button_text;
        public Long countdown;
        public TextPopup del_ticket_popup;
        public String free_tips_msg;
        public boolean is_first_pay;
        public boolean is_use_ticket;
        public TipsPopup no_income_popup;
        public TextPopup no_reward_popup;
        public List<String> reason_list;
        public TipsPopup reward_popup;
        public String task_reward_icon;
        public TipsPopup task_tips_popup;
        public TextPopup ticket_tip_popup;
        public ArrayList<String> tips_list;
        public TextPopup tips_popup;
        public Long tips_show_time;

        public boolean isIs_first_pay() {
            return is_first_pay;
        }

        public boolean isIs_use_ticket() {
            return is_use_ticket;
        }
    }

    public static class Wait {
        public String button_text;
        public List<Data.Tips> tips;
    }
}
