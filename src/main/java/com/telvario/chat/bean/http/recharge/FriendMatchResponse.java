package com.telvario.chat.bean.http.recharge;

import com.telvario.chat.common.net.HttpBaseResponse;
import java.util.List;

public class FriendMatchResponse extends HttpBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<myFriends> contacts;

        public List<myFriends> getContacts() {
            return contacts;
        }
    }

    public static class myFriends {
        private int age;
        private String appface;
        private int beforeSecond;
        private int level;
        private String nickname;
        private int sex;
        private String sign;
        private String uid;

        public int getAge() {
            return age;
        }

        public String getAppface() {
            return appface;
        }

        public int getBeforeSecond() {
            return beforeSecond;
        }

        public int getLevel() {
            return level;
        }

        public String getNickname() {
            return nickname;
        }

        public int getSex() {
            return sex;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getUid() {
            return uid;
        }
    }
}
