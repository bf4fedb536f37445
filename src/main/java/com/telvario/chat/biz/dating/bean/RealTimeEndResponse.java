/*
 * Response body for ending a real-time session: it adds one data payload to the HTTP base
 * response. The payload's fields are read and written through plain getters and setters with no
 * checks or defaults.
 */
package com.telvario.chat.biz.dating.bean;

import com.telvario.chat.common.net.HttpBaseResponse;

public class RealTimeEndResponse extends HttpBaseResponse {
    /**
     * Null until setData is called, and getData returns it as is, so callers must handle null.
     */
    private RealTimeEndData data;

    public RealTimeEndData getData() {
        return data;
    }

    public void setData(RealTimeEndData data) {
        this.data = data;
    }


    /**
     * This is a non-static inner class, so each instance is tied to an enclosing
     * RealTimeEndResponse and cannot be created without one. Every field is private, starts as
     * null or 0, and has a matching getter and setter.
     */
    public class RealTimeEndData {
        private String btn_txt;
        private String action;
        private String tips;
        private String tips2;
        private String message;
        /**
         * giftid is a primitive long, so an absent value reads as 0 rather than null.
         */
        private long giftid;
        private String tuid;
        private String rt_id;

        public String getAction() {
            return action;
        }

        public String getBtn_txt() {
            return btn_txt;
        }

        public long getGiftid() {
            return giftid;
        }

        public String getMessage() {
            return message;
        }

        public String getRt_id() {
            return rt_id;
        }

        public String getTips() {
            return tips;
        }

        public String getTips2() {
            return tips2;
        }

        public String getTuid() {
            return tuid;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setBtn_txt(String btn_txt) {
            this.btn_txt = btn_txt;
        }

        public void setGiftid(long giftid) {
            this.giftid = giftid;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setRt_id(String rt_id) {
            this.rt_id = rt_id;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public void setTips2(String tips2) {
            this.tips2 = tips2;
        }

        public void setTuid(String tuid) {
            this.tuid = tuid;
        }
    }
}
