package com.telvario.chat.bean;

public class RedBagMsg {
    private String msg;
    private Redbaginfo redbaginfo;

    public String getMsg() {
        return msg;
    }

    public Redbaginfo getRedbaginfo() {
        return redbaginfo;
    }

    public void setRedbaginfo(Redbaginfo redbaginfo) {
        this.redbaginfo = redbaginfo;
    }

    public static class Redbaginfo {
        private int count;
        private int countdown;

        public int getCount() {
            return count;
        }

        public int getCountdown() {
            return countdown;
        }
    }
}
