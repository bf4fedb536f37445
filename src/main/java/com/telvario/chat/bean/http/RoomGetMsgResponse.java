package com.telvario.chat.bean.http;

import com.telvario.chat.bean.RoomBox;
import com.telvario.chat.biz.anim.notice.RichMessage;
import com.telvario.chat.common.net.HttpBaseResponse;
import java.util.List;

public class RoomGetMsgResponse extends HttpBaseResponse {
    private List<RoomGetMsg> data;

    public List<RoomGetMsg> getData() {
        return data;
    }

    public static class Ext {
        private String appface;
        private int costlevel;
        private int ctype;
        private String data;
        private int giftId;
        private String giftName;
        private int giftNum;
        private long historyBeanNum;
        private String honor;
        private int level;
        private int multiple;
        private int mystery;
        private String nickname;
        private int rcostlevel;
        private int realLike;
        private int repeatNum;
        private List<RichMessage> richText;
        private int rocketExpire;
        private String roomid;
        private int score;
        private int sex;
        private int show;
        private int sort;
        private int super_dan;
        private int supergift;
        private String svgaurl;
        private RoomBox treasure;
        private int type;
        private String uid;
        private int winCoin;

        public String getAppface() {
            return appface;
        }

        public int getCostlevel() {
            return costlevel;
        }

        public int getCtype() {
            return ctype;
        }

        public String getData() {
            return data;
        }

        public int getGiftId() {
            return giftId;
        }

        public String getGiftName() {
            return giftName;
        }

        public int getGiftNum() {
            return giftNum;
        }

        public long getHistoryBeanNum() {
            return historyBeanNum;
        }

        public String getHonor() {
            return honor;
        }

        public int getLevel() {
            return level;
        }

        public int getMultiple() {
            return multiple;
        }

        public int getMystery() {
            return mystery;
        }

        public String getNickname() {
            return nickname;
        }

        public int getRcostlevel() {
            return rcostlevel;
        }

        public int getRealLike() {
            return realLike;
        }

        public int getRepeatNum() {
            return repeatNum;
        }

        public List<RichMessage> getRichText() {
            return richText;
        }

        public int getRocketExpire() {
            return rocketExpire;
        }

        public String getRoomid() {
            return roomid;
        }

        public int getScore() {
            return score;
        }

        public int getSex() {
            return sex;
        }

        public int getShow() {
            return show;
        }

        public int getSort() {
            return sort;
        }

        public int getSuper_dan() {
            return super_dan;
        }

        public int getSupergift() {
            return supergift;
        }

        public String getSvgaurl() {
            return svgaurl;
        }

        public RoomBox getTreasure() {
            return treasure;
        }

        public int getType() {
            return type;
        }

        public String getUid() {
            return uid;
        }

        public int getWinCoin() {
            return winCoin;
        }
    }

    public static class RoomGetMsg {
        private String attach;
        private int custom;
        private Ext ext;
        private String fuid;
        private int msgid;

        public String getAttach() {
            return attach;
        }

        public int getCustom() {
            return custom;
        }

        public Ext getExt() {
            return ext;
        }

        public String getFuid() {
            return fuid;
        }

        public int getMsgid() {
            return msgid;
        }
    }
}
