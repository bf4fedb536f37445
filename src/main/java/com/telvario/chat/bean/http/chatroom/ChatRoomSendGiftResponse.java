package com.telvario.chat.bean.http.chatroom;

import com.telvario.chat.bean.RoomBox;
import com.telvario.chat.bean.RoomHonor;
import com.telvario.chat.biz.anim.notice.RichMessage;
import com.telvario.chat.common.net.HttpBaseResponse;
import java.util.List;

public class ChatRoomSendGiftResponse extends HttpBaseResponse {
    private ChatRoomSendGiftData data;

    public ChatRoomSendGiftData getData() {
        return data;
    }

    public static class ChatRoomSendGiftData {
        private int _num;
        private String appface;
        private int coin;
        private int costlevel;
        private int giftId;
        private String giftName;
        private int gold;
        private long historyBeanNum;
        private RoomHonor honor;
        private int id;
        private int level;
        private int mystery;
        private String nickname;
        private int rcostlevel;
        private int repeatNum;
        private List<RichMessage> richText;
        private int rocketExpire;
        private int score;
        private int sex;
        private int show;
        private int sort;
        private int supergift;
        private String svgaurl;
        private RoomBox treasure;
        private int winCoin;

        public int get_num() {
            return _num;
        }

        public String getAppface() {
            return appface;
        }

        public int getCoin() {
            return coin;
        }

        public int getCostlevel() {
            return costlevel;
        }

        public int getGiftId() {
            return giftId;
        }

        public String getGiftName() {
            return giftName;
        }

        public int getGold() {
            return gold;
        }

        public long getHistoryBeanNum() {
            return historyBeanNum;
        }

        public RoomHonor getHonor() {
            return honor;
        }

        public int getId() {
            return id;
        }

        public int getLevel() {
            return level;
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

        public int getRepeatNum() {
            return repeatNum;
        }

        public List<RichMessage> getRichText() {
            return richText;
        }

        public int getRocketExpire() {
            return rocketExpire;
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

        public int getSupergift() {
            return supergift;
        }

        public String getSvgaurl() {
            return svgaurl;
        }

        public RoomBox getTreasure() {
            return treasure;
        }

        public int getWinCoin() {
            return winCoin;
        }
    }
}
