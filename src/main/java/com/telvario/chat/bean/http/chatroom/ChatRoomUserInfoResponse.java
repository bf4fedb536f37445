package com.telvario.chat.bean.http.chatroom;

import com.telvario.chat.bean.Event;
import com.telvario.chat.bean.RedBagMsg;
import com.telvario.chat.bean.RoomBox;
import com.telvario.chat.bean.RoomHonor;
import com.telvario.chat.common.net.HttpBaseResponse;
import java.util.List;

public class ChatRoomUserInfoResponse extends HttpBaseResponse {
    private ChatRoomUserInfo data;

    public ChatRoomUserInfo getData() {
        return data;
    }

    public static class ChatRoomUserInfo {
        private List<String> admins;
        private String appface;
        private int broadcast_err;
        private int car;
        private String chatRoomid;
        private List<String> dayGirlGod;
        private int effect;
        private EffectRank effectRank;
        private List<Event> event;
        private int firstPay;
        private int follow;
        private long historyBeanNum;
        private RoomHonor honor;
        private int islive;
        private int level;
        private String levelBgColor;
        private int likeFlag;
        private String masterIcon;
        private String masterName;
        private int mystery;
        private String nickname;
        private int numid;
        private String pushMsg;
        private String pushStream;
        private RedBagMsg.Redbaginfo redbag;
        private int rocketExpire;
        private String room_numid;
        private String roombg;
        private int roomid;
        private String roomname;
        private String royal_msg;
        private int score;
        private int sex;
        private int sort;
        private StreamInfo streamInfo;
        private List<RoomBox> treasure;
        private String uid;
        private WheelSurfBao wheel_bao;

        public List<String> getAdmins() {
            return admins;
        }

        public String getAppface() {
            return appface;
        }

        public int getBroadcast_err() {
            return broadcast_err;
        }

        public int getCar() {
            return car;
        }

        public String getChatRoomid() {
            return chatRoomid;
        }

        public List<String> getDayGirlGod() {
            return dayGirlGod;
        }

        public int getEffect() {
            return effect;
        }

        public EffectRank getEffectRank() {
            return effectRank;
        }

        public List<Event> getEvent() {
            return event;
        }

        public int getFirstPay() {
            return firstPay;
        }

        public int getFollow() {
            return follow;
        }

        public long getHistoryBeanNum() {
            return historyBeanNum;
        }

        public RoomHonor getHonor() {
            return honor;
        }

        public int getIslive() {
            return islive;
        }

        public int getLevel() {
            return level;
        }

        public String getLevelBgColor() {
            return levelBgColor;
        }

        public int getLikeFlag() {
            return likeFlag;
        }

        public String getMasterIcon() {
            return masterIcon;
        }

        public String getMasterName() {
            return masterName;
        }

        public int getMystery() {
            return mystery;
        }

        public String getNickname() {
            return nickname;
        }

        public int getNumid() {
            return numid;
        }

        public String getPushMsg() {
            return pushMsg;
        }

        public String getPushStream() {
            return pushStream;
        }

        public RedBagMsg.Redbaginfo getRedbag() {
            return redbag;
        }

        public int getRocketExpire() {
            return rocketExpire;
        }

        public String getRoom_numid() {
            return room_numid;
        }

        public String getRoombg() {
            return roombg;
        }

        public int getRoomid() {
            return roomid;
        }

        public String getRoomname() {
            return roomname;
        }

        public String getRoyal_msg() {
            return royal_msg;
        }

        public int getScore() {
            return score;
        }

        public int getSex() {
            return sex;
        }

        public int getSort() {
            return sort;
        }

        public StreamInfo getStreamInfo() {
            return streamInfo;
        }

        public List<RoomBox> getTreasure() {
            return treasure;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public WheelSurfBao getWheel_bao() {
            return wheel_bao;
        }
    }

    public static class EffectRank {
        private int bgType;
        private int rank;
        private String tips;

        public int getBgType() {
            return bgType;
        }

        public int getRank() {
            return rank;
        }

        public String getTips() {
            return tips;
        }
    }

    public static class StreamInfo {
        private String content;
        private int status;

        public String getContent() {
            return content;
        }

        public int getStatus() {
            return status;
        }
    }

    public static class WheelSurfBao {
        private int countdown;
        private int giftid;
        private String msg;

        public int getCountdown() {
            return countdown;
        }

        public int getGiftid() {
            return giftid;
        }

        public String getMsg() {
            return msg;
        }
    }
}
