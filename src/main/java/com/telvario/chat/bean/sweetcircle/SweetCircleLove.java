/*
 * A list item with one text field and two integer counters, which stay null or 0 until set;
 * extending SweetCircleItem lets it share a list with the other entry types.
 */
package com.telvario.chat.bean.sweetcircle;

import com.telvario.chat.biz.sweetcircle.SweetCircleItem;

public class SweetCircleLove extends SweetCircleItem {
    private String appface;
    private int isnew;
    private int num;

    public String getAppface() {
        return appface;
    }

    public int getIsnew() {
        return isnew;
    }

    public int getNum() {
        return num;
    }

    public void setAppface(String appface) {
        this.appface = appface;
    }

    public void setIsnew(int isnew) {
        this.isnew = isnew;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
