/*
 * Holds three balances plus charmLevel and price, read and written directly through accessors
 * whose balance names keep the leading underscore.
 */
package com.netease.nim.uikit.bean;

public class RechargeSuccessBean {

    /**
     * Balances start at -1, while charmLevel and price start at 0, so an unset balance differs
     * from a real zero.
     */
    private int _mybean = -1;
    private int _mygold = -1;
    private int _mycoin = -1;
    private int charmLevel;
    private int price;

    public int get_mybean() {
        return _mybean;
    }

    public void set_mybean(int _mybean) {
        this._mybean = _mybean;
    }

    public int get_mygold() {
        return _mygold;
    }

    public void set_mygold(int _mygold) {
        this._mygold = _mygold;
    }

    public int get_mycoin() {
        return _mycoin;
    }

    public void set_mycoin(int _mycoin) {
        this._mycoin = _mycoin;
    }

    public int getCharmLevel() {
        return charmLevel;
    }

    public void setCharmLevel(int charmLevel) {
        this.charmLevel = charmLevel;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
