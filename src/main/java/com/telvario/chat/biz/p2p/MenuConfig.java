/*
 * Serializable bundle of input actions plus a title, a position and a visibility flag, describing
 * one input menu.
 */
package com.telvario.chat.biz.p2p;

import com.telvario.chat.biz.input.love.BaseInputAction;

import java.io.Serializable;
import java.util.ArrayList;

public class MenuConfig implements Serializable {
    public ArrayList<BaseInputAction> items;
    public String title;
    public int position;
    public boolean visible;
}
