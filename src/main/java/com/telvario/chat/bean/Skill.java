package com.telvario.chat.bean;

import java.io.Serializable;

public class Skill implements Serializable {
    private String girl_name;
    private String name;
    private int sid;

    public String getGirl_name() {
        return girl_name;
    }

    public String getName() {
        return name;
    }

    public int getSid() {
        return sid;
    }
}
