package com.telvario.chat.bean;

import java.util.List;

public class RoomHonor {
    private String color;
    private HonorRoom room;
    private List<HonorRoom> u;

    public String getColor() {
        return color;
    }

    public HonorRoom getRoom() {
        return room;
    }

    public List<HonorRoom> getU() {
        return u;
    }
}
