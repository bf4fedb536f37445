package com.telvario.chat.bean.http;

import com.telvario.chat.bean.Event;
import com.telvario.chat.bean.WeekStar;
import com.telvario.chat.common.net.HttpBaseResponse;
import java.util.List;

public class IMEventResponse extends HttpBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Event> event;
        private WeekStar weekstar;

        public List<Event> getEvent() {
            return event;
        }

        public WeekStar getWeekstar() {
            return weekstar;
        }
    }
}
