package com.telvario.chat.bean;

import java.util.List;

public class RoomAdmins {
    private List<String> admins;

    public List<String> getAdmins() {
        return admins;
    }
}
