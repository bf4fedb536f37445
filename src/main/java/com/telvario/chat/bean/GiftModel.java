package com.telvario.chat.bean;

public class GiftModel {
    private int bg;
    private boolean checked;
    private int coin;
    private String giftUrl;
    private String name;
    private String unit_name;

    public int getBg() {
        return bg;
    }

    public int getCoin() {
        return coin;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public String getName() {
        return name;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
