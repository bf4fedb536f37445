package com.telvario.chat.bean.http.my;

import com.telvario.chat.common.net.HttpBaseResponse;
import java.util.List;

public class UserPhotoResponse extends HttpBaseResponse {
    private List<UserPhoto> data;

    public List<UserPhoto> getData() {
        return data;
    }

    public static class UserPhoto {
        private String img_url;
        private String key;
        private int pid;

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getKey() {
            return key;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }
    }
}
