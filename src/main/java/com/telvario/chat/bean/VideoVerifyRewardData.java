package com.telvario.chat.bean;

public class VideoVerifyRewardData {

    public static class AfterOpenBean {
        private String content1;
        private String content2;
        private String content3;
        private String content4;
        private String content5;

        public String getContent1() {
            return content1;
        }

        public String getContent2() {
            return content2;
        }

        public String getContent3() {
            return content3;
        }

        public String getContent4() {
            return content4;
        }

        public String getContent5() {
            return content5;
        }
    }
}
