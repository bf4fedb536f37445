/*
 * Mutable holder for one recharge option: a price, a rebate amount, two text fields, an int icon
 * value and a selection flag, each read and written through a plain getter and setter. No method
 * checks or derives anything, so a zero, negative or null value is stored and returned exactly as
 * set.
 */
package com.telvario.chat.biz.recharge;

import androidx.annotation.Keep;

/**
 * Keeps the class and its members from being removed or renamed by code shrinking, so anything
 * that fills these fields by name, such as a JSON mapper, still finds them.
 */
@Keep
public class RechargeRebate {
    private int price;
    private int rebate;
    private String tips;
    private String txt;
    private int tips_icon;
    private boolean select;

    public int getPrice() {
        return price;
    }

    public int getRebate() {
        return rebate;
    }

    public String getTips() {
        return tips;
    }

    public int getTips_icon() {
        return tips_icon;
    }

    public String getTxt() {
        return txt;
    }

    public boolean isSelect() {
        return select;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setRebate(int rebate) {
        this.rebate = rebate;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setTips_icon(int tips_icon) {
        this.tips_icon = tips_icon;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
