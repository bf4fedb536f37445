/*
 * Carries the data for one entry: ids, text, counts and flags, its media (an image list and an
 * optional video, both SweetCircleImg) and its list of comments, all usable as one
 * SweetCircleItem. Apart from plain getters and setters, it derives three values: getLevel chooses
 * between two level fields, and isBoy and isGirl read the sex code. The isExpand flag holds fold
 * state rather than loaded data and starts collapsed. Its element types are Serializable as well,
 * so the whole entry can be passed in a Bundle if the lists set into it are serializable too.
 */
package com.telvario.chat.bean.sweetcircle;

import com.telvario.chat.biz.sweetcircle.SweetCircleItem;

import java.io.Serializable;
import java.util.List;

public class SweetCircleDynamic extends SweetCircleItem implements Serializable {

    private String appface;
    /**
     * -1 means not set, the same sentinel as wealthLevel, but only its own getter reads it here.
     */
    private int charmLevel = -1;
    private List<SweetCircleComment> comments;
    private int commentsflg;
    private String content;
    private String dynamic_id;
    private List<SweetCircleImg> imgs;

    /**
     * 是否展示全部文案，默认折叠
     */
    private boolean isExpand = false;

    private int level;
    /**
     * 是否在直播中
     */
    private int liveflg;

    private int noticeflg;
    private int onlineflg;

    private int sex;

    private String type;
    private String uid;
    private String uname;

    private SweetCircleImg video;

    private int viewnum;

    private String time;
    private int tjflg;

    private int visible;

    /**
     * -1 means not set; while it stays -1, getLevel falls back to level.
     */
    private int wealthLevel = -1;

    private int zanflg;
    private int zannum;

    public String getAppface() {
        return appface;
    }

    public int getCharmLevel() {
        return charmLevel;
    }

    /**
     * Returns the stored list itself, not a copy, and returns null until setComments is called, so
     * callers should check before iterating.
     */
    public List<SweetCircleComment> getComments() {
        return comments;
    }

    public int getCommentsflg() {
        return commentsflg;
    }

    public String getContent() {
        return content;
    }

    public String getDynamic_id() {
        return dynamic_id;
    }

    public List<SweetCircleImg> getImgs() {
        return imgs;
    }

    /**
     * Prefers wealthLevel whenever it holds anything but -1. With wealthLevel 5 and level 3 it
     * returns 5; with wealthLevel left at -1 and level 3 it returns 3. A real wealth level of -1
     * therefore cannot be told apart from unset.
     */
    public int getLevel() {
        if (wealthLevel != -1) {
            return wealthLevel;
        } else {
            return level;
        }
    }

    public int getLiveflg() {
        return liveflg;
    }

    public int getNoticeflg() {
        return noticeflg;
    }

    public int getOnlineflg() {
        return onlineflg;
    }

    public int getSex() {
        return sex;
    }

    public String getTime() {
        return time;
    }

    public int getTjflg() {
        return tjflg;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public SweetCircleImg getVideo() {
        return video;
    }

    public int getViewnum() {
        return viewnum;
    }

    public int getVisible() {
        return visible;
    }

    public int getWealthLevel() {
        return wealthLevel;
    }

    public int getZanflg() {
        return zanflg;
    }

    public int getZannum() {
        return zannum;
    }

    /**
     * Only code 1 counts here and only code 2 in isGirl, so 0 (the default when never set) or any
     * other value makes both return false.
     */
    public boolean isBoy() {
        return sex == 1;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public boolean isGirl() {
        return sex == 2;
    }

    public void setAppface(String appface) {
        this.appface = appface;
    }

    public void setCharmLevel(int charmLevel) {
        this.charmLevel = charmLevel;
    }

    public void setComments(List<SweetCircleComment> comments) {
        this.comments = comments;
    }

    public void setCommentsflg(int commentsflg) {
        this.commentsflg = commentsflg;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDynamic_id(String dynamic_id) {
        this.dynamic_id = dynamic_id;
    }

    /**
     * Stores the fold state on this instance, so it lasts only as long as the same object is kept.
     */
    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public void setImgs(List<SweetCircleImg> imgs) {
        this.imgs = imgs;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLiveflg(int liveflg) {
        this.liveflg = liveflg;
    }

    public void setNoticeflg(int noticeflg) {
        this.noticeflg = noticeflg;
    }

    public void setOnlineflg(int onlineflg) {
        this.onlineflg = onlineflg;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTjflg(int tjflg) {
        this.tjflg = tjflg;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setVideo(SweetCircleImg video) {
        this.video = video;
    }

    public void setViewnum(int viewnum) {
        this.viewnum = viewnum;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public void setWealthLevel(int wealthLevel) {
        this.wealthLevel = wealthLevel;
    }

    public void setZanflg(int zanflg) {
        this.zanflg = zanflg;
    }

    public void setZannum(int zannum) {
        this.zannum = zannum;
    }
}
