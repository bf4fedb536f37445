/*
 * Holds a set of integer figures and one nested _Price object, each behind a getter and setter
 * that move the value straight in or out. IMSendGiftNewResponse carries an instance as its data,
 * and no accessor checks or converts anything.
 */
package com.netease.nim.uikit.bean;

import com.telvario.chat.bean._Price;

public class IMSendGiftNewBean {

    /**
     * Every int field defaults to 0, so a field that was never set reads 0 and cannot be told
     * apart from a real zero.
     */
    private int _mycoin;
    private int id;
    /**
     * The only reference field, which stays null until set_price is called, so callers must check
     * it before use.
     */
    private _Price _price;
    private int isim;
    private int _num;
    private int reduceCoin;
    private int multiple;
    private int beanNum;
    private int sweetLevel;
    private int wealthLevel;
    private int charmLevel;
    private int winCoin;

    /**
     * Accessor names keep the leading underscore of their field, as with get_mycoin and
     * set_mycoin.
     */
    public int get_mycoin() {
        return _mycoin;
    }

    public void set_mycoin(int _mycoin) {
        this._mycoin = _mycoin;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public _Price get_price() {
        return _price;
    }

    public void set_price(_Price _price) {
        this._price = _price;
    }

    public int getIsim() {
        return isim;
    }

    public void setIsim(int isim) {
        this.isim = isim;
    }

    public int get_num() {
        return _num;
    }

    public void set_num(int _num) {
        this._num = _num;
    }

    public int getReduceCoin() {
        return reduceCoin;
    }

    public void setReduceCoin(int reduceCoin) {
        this.reduceCoin = reduceCoin;
    }

    public int getMultiple() {
        return multiple;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

    public int getBeanNum() {
        return beanNum;
    }

    public void setBeanNum(int beanNum) {
        this.beanNum = beanNum;
    }

    public int getSweetLevel() {
        return sweetLevel;
    }

    public void setSweetLevel(int sweetLevel) {
        this.sweetLevel = sweetLevel;
    }

    public int getWealthLevel() {
        return wealthLevel;
    }

    public void setWealthLevel(int wealthLevel) {
        this.wealthLevel = wealthLevel;
    }

    public int getCharmLevel() {
        return charmLevel;
    }

    public void setCharmLevel(int charmLevel) {
        this.charmLevel = charmLevel;
    }

    public int getWinCoin() {
        return winCoin;
    }

    public void setWinCoin(int winCoin) {
        this.winCoin = winCoin;
    }
}
