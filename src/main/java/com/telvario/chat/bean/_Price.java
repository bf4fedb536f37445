package com.telvario.chat.bean;

public class _Price {
    private int bean;
    private int coin;

    public int getBean() {
        return bean;
    }

    public int getCoin() {
        return coin;
    }
}
