/*
 * Response body for starting a real-time session, carrying room, pricing, polling and recording
 * settings in one data payload. Fields are plain storage with no validation. Only some have
 * accessors, while state and stateTime are public.
 */
package com.telvario.chat.biz.dating.bean;

import com.telvario.chat.common.net.HttpBaseResponse;

public class RealTimeStartResponse extends HttpBaseResponse {
    /**
     * Null until setData stores a payload.
     */
    private RealTimeStartData data;

    public RealTimeStartData getData() {
        return data;
    }

    public void setData(RealTimeStartData data){
        this.data = data;
    }

    /**
     * This is a non-static inner class, so instances need an enclosing RealTimeStartResponse.
     * Accessors exist only for bean, checkInterval, price, price_txt, rt_id, tipstimeout and
     * _mycoin, and the other private fields have none in this class.
     */
    public class RealTimeStartData {
        public String state;// 状态
        /**
         * Public and without accessors, like state; as a primitive long it is 0 when never set.
         */
        public long stateTime;
        private String rt_id; //房间id
        private int bean;//聊币
        private int price;// 单价
        private String price_txt;
        private int checkStartAt;
        private int checkStartCount;
        private int checkStartInterval;
        private String callid;
        private int checkInterval;
        private long tipstimeout;
        private int illegal;
        /**
         * Both recording flags default to false and have no accessors here.
         */
        private boolean recordVideo;
        private boolean recordAudio;
        private int recordMode;


        // 用户参数：
        private int _mybean;//mybean	int 我的聊币
        private int _mycoin;//mycoin	int 我的金币
        private int _mygold;//mygold	int 我的钻石
        private String _sex;//sex	string 对方性别


        public int getBean() {
            return bean;
        }

        public int getCheckInterval() {
            return checkInterval;
        }

        public int getPrice() {
            return price;
        }

        public String getPrice_txt() {
            return price_txt;
        }

        public String getRt_id() {
            return rt_id;
        }

        public long getTipstimeout() {
            return tipstimeout;
        }

        public int get_mycoin() {
            return _mycoin;
        }

        public void setBean(int bean) {
            this.bean = bean;
        }

        public void setCheckInterval(int checkInterval) {
            this.checkInterval = checkInterval;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setPrice_txt(String price_txt) {
            this.price_txt = price_txt;
        }

        public void setRt_id(String rt_id) {
            this.rt_id = rt_id;
        }

        public void setTipstimeout(long tipstimeout) {
            this.tipstimeout = tipstimeout;
        }

        public void set_mycoin(int _mycoin) {
            this._mycoin = _mycoin;
        }
    }
}
