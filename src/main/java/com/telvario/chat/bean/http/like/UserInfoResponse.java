package com.telvario.chat.bean.http.like;

import com.telvario.chat.bean.HonorRoom;
import com.telvario.chat.bean.HonorTag;
import com.telvario.chat.bean.Skill;
import com.telvario.chat.bean.VoiceShowInfo;
import com.telvario.chat.common.net.HttpBaseResponse;
import java.io.Serializable;
import java.util.List;

public class UserInfoResponse extends HttpBaseResponse {
    private ToUserInfo data;

    public ToUserInfo getData() {
        return data;
    }

    public static class Answer implements Serializable {
        private String answer;
        private String query;
        private String query_id;

        public String getAnswer() {
            return answer;
        }

        public String getQuery() {
            return query;
        }

        public String getQuery_id() {
            return query_id;
        }
    }

    public static class Honor implements Serializable {
        private String color;
        private List<HonorTag> medal;
        private List<HonorRoom> u;

        public String getColor() {
            return color;
        }

        public List<HonorTag> getMedal() {
            return medal;
        }

        public List<HonorRoom> getU() {
            return u;
        }
    }

    public static class Photos implements Serializable {
        private String img_url;
        private int type;

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public static class Table implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class TableTag implements Serializable {
        private String id;
        private String name;
        private List<Table> tags;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<Table> getTags() {
            return tags;
        }
    }

    public static class ToUserInfo implements Serializable {
        private int age;
        private List<Answer> answer;
        private String appface;
        private int beforeSecond;
        private String birthday;
        private boolean boy;
        private int btn_chatup;
        private int btn_msg;
        private int btn_panel;
        public int btn_video;
        private int charmLevel;
        private String chatRoomid;
        private int distance;
        private String height;
        private Honor honor;
        private String intro;
        private int invisible;
        private int isFollow;
        private int isLive;
        private int isRealName;
        private int isRealPhone;
        private int isVerfy;
        private int isfeed;
        private int isfriend;
        private String location;
        private String location2;
        private String nickname;
        private int nickname_only;
        private int numid;
        private boolean online_state;
        private String original_name;
        private List<Photos> photo;
        private String pullStream;
        private int realtime_status;
        private String remark_name;
        private List<String> same_hobby;
        private int sex;
        private List<Skill> skills;
        private String starname;
        private int status;
        private TableTag[] tag;
        private Trade trade;
        private int uid;
        private String verfy_video;
        private VoiceShowInfo voiceintro;
        private int wealthLevel;

        public int getAge() {
            return age;
        }

        public List<Answer> getAnswer() {
            return answer;
        }

        public String getAppface() {
            return appface;
        }

        public int getBeforeSecond() {
            return beforeSecond;
        }

        public String getBirthday() {
            return birthday;
        }

        public boolean isBoy() {
            return boy;
        }

        public int getBtn_chatup() {
            return btn_chatup;
        }

        public int getBtn_msg() {
            return btn_msg;
        }

        public int getBtn_panel() {
            return btn_panel;
        }

        public int getCharmLevel() {
            return charmLevel;
        }

        public String getChatRoomid() {
            return chatRoomid;
        }

        public int getDistance() {
            return distance;
        }

        public String getHeight() {
            return height;
        }

        public Honor getHonor() {
            return honor;
        }

        public String getIntro() {
            return intro;
        }

        public int getInvisible() {
            return invisible;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }

        public int getIsLive() {
            return isLive;
        }

        public int getIsRealName() {
            return isRealName;
        }

        public int getIsRealPhone() {
            return isRealPhone;
        }

        public int getIsVerfy() {
            return isVerfy;
        }

        public int getIsfeed() {
            return isfeed;
        }

        public int getIsfriend() {
            return isfriend;
        }

        public String getLocation() {
            return location;
        }

        public String getLocation2() {
            return location2;
        }

        public String getNickname() {
            return nickname;
        }

        public int getNickname_only() {
            return nickname_only;
        }

        public int getNumid() {
            return numid;
        }

        public boolean isOnline_state() {
            return online_state;
        }

        public String getOriginal_name() {
            return original_name;
        }

        public List<Photos> getPhoto() {
            return photo;
        }

        public String getPullStream() {
            return pullStream;
        }

        public int getRealtime_status() {
            return realtime_status;
        }

        public String getRemark_name() {
            return remark_name;
        }

        public List<String> getSame_hobby() {
            return same_hobby;
        }

        public int getSex() {
            return sex;
        }

        public List<Skill> getSkills() {
            return skills;
        }

        public String getStarname() {
            return starname;
        }

        public int getStatus() {
            return status;
        }

        public TableTag[] getTag() {
            return tag;
        }

        public Trade getTrade() {
            return trade;
        }

        public int getUid() {
            return uid;
        }

        public String getVerfy_video() {
            return verfy_video;
        }

        public VoiceShowInfo getVoiceintro() {
            return voiceintro;
        }

        public int getWealthLevel() {
            return wealthLevel;
        }
    }

    public static class Trade implements Serializable {
        private String name;
        private int trade_id;

        public String getName() {
            return name;
        }

        public int getTrade_id() {
            return trade_id;
        }
    }
}
