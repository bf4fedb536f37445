package com.telvario.chat.bean;

import com.telvario.chat.biz.dating.bean.VideoDatingData;
import com.telvario.chat.common.net.HttpBaseResponse;
import java.util.List;

public class VideoDatingAgreeResponse extends HttpBaseResponse {
    private VideoDatingAgreeData data;

    public VideoDatingAgreeData getData() {
        return data;
    }

    public static class VideoDatingAgreeData {
        private String _hangup_msg;
        private String action;
        private boolean close;
        private List<String> deny_reason;
        private String fromuid;
        private boolean is_preview;
        private boolean recordAudio;
        private int recordMode;
        private boolean recordVideo;
        private String rt_id;
        private String tips;
        private VideoDatingData.TrtcInfo trtc_info;

        public String get_hangup_msg() {
            return _hangup_msg;
        }

        public String getAction() {
            return action;
        }

        public boolean isClose() {
            return close;
        }

        public List<String> getDeny_reason() {
            return deny_reason;
        }

        public String getFromuid() {
            return fromuid;
        }

        public boolean isIs_preview() {
            return is_preview;
        }

        public boolean isRecordAudio() {
            return recordAudio;
        }

        public int getRecordMode() {
            return recordMode;
        }

        public boolean isRecordVideo() {
            return recordVideo;
        }

        public String getRt_id() {
            return rt_id;
        }

        public String getTips() {
            return tips;
        }

        public VideoDatingData.TrtcInfo getTrtc_info() {
            return trtc_info;
        }
    }
}
