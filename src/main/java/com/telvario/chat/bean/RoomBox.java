package com.telvario.chat.bean;

public class RoomBox {
    private int boxTime;
    private int countDown;
    private String hashSign;

    public int getBoxTime() {
        return boxTime;
    }

    public int getCountDown() {
        return countDown;
    }

    public String getHashSign() {
        return hashSign;
    }
}
