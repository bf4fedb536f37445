package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;

public class ImCheckResponse extends HttpBaseResponse {
    private ImCheck data;

    public ImCheck getData() {
        return data;
    }

    public static class ImCheck {
        private String _hangup_msg;
        private int _mycoin;
        private int checkInterval;
        private int checkStartAt;
        private int checkStartCount;
        private int checkStartInterval;
        private int illegal;
        private int income;
        private int price;
        private String price_txt;
        private String privateMapKey;
        private int privateMapKeyExpire;
        private String privateMapKeyRole;
        private boolean recordAudio;
        private int recordMode;
        private boolean recordVideo;
        private int roomId;
        private String rt_id;
        private int sdkAppId;
        private long stateTime;
        private String userId;
        private String userSig;

        public String get_hangup_msg() {
            return _hangup_msg;
        }

        public void set_hangup_msg(String _hangup_msg) {
            this._hangup_msg = _hangup_msg;
        }

        public int get_mycoin() {
            return _mycoin;
        }

        public void set_mycoin(int _mycoin) {
            this._mycoin = _mycoin;
        }

        public int getCheckInterval() {
            return checkInterval;
        }

        public int getCheckStartAt() {
            return checkStartAt;
        }

        public int getCheckStartCount() {
            return checkStartCount;
        }

        public int getCheckStartInterval() {
            return checkStartInterval;
        }

        public int getIllegal() {
            return illegal;
        }

        public int getIncome() {
            return income;
        }

        public void setIncome(int income) {
            this.income = income;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getPrice_txt() {
            return price_txt;
        }

        public String getPrivateMapKey() {
            return privateMapKey;
        }

        public int getPrivateMapKeyExpire() {
            return privateMapKeyExpire;
        }

        public String getPrivateMapKeyRole() {
            return privateMapKeyRole;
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

        public int getRoomId() {
            return roomId;
        }

        public String getRt_id() {
            return rt_id;
        }

        public void setRt_id(String rt_id) {
            this.rt_id = rt_id;
        }

        public int getSdkAppId() {
            return sdkAppId;
        }

        public long getStateTime() {
            return stateTime;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserSig() {
            return userSig;
        }
    }
}
