package com.telvario.chat.biz.dating.bean;

import com.telvario.chat.common.net.HttpBaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The first-dating guide: coloured tip segments of step 2 and step 3.
 */
public class GuideDataResponse extends HttpBaseResponse {
    public Data data;

    public static class Data {
        public Step step_2;
        public Step step_3;
    }

    public static class Step {
        public List<Tips> tips = new ArrayList<>();
    }

    /** A text segment; type "space" stands for a value filled in by the page. */
    public static class Tips {
        public String type;
        public String content;
        public String color;
    }
}
