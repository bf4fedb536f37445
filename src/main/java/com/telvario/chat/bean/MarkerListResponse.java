package com.telvario.chat.bean;

import com.telvario.chat.common.net.HttpBaseResponse;
import java.util.List;

public class MarkerListResponse extends HttpBaseResponse {
    public List<Marker> data;

    public static class Marker {
        public int finish_rate;
        public int icon_type;
        public boolean is_show;
        public int level;
    }
}
