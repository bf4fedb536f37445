package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;

public class ReportSuccessResponse extends HttpBaseResponse {
    public ReportData data;

    public static class ReportData {
        public ReportData.ReportInfo report_info;

        public static class ReportInfo {
            public String content;
            public String hotline;
            public String msg;
            public String service_time;
        }
    }
}
