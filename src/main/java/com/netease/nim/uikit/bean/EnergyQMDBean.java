/*
 * Holds one chat-session payload as plain mutable fields: bubble message lists, balances, peer
 * details, a notice, tips, call-button values and a help-ticket block. The nested types group the
 * notice, tips, peer and help-ticket parts, and EnergyQMDResponse carries an instance as its data.
 * Nothing is computed here. Several fields are public and also have getters and setters, so both
 * routes read and write the same value.
 */
package com.netease.nim.uikit.bean;

import com.telvario.chat.biz.anim.notice.RichMessage;
import com.telvario.chat.biz.p2p.richtext.TipSegment;

import java.util.List;

public class EnergyQMDBean {

    /**
     * Both bubble lists stay null until set, and the getters hand back the stored list reference
     * itself, so callers should null-check before iterating.
     */
    private List<RichMessage> btn_bubble;
    private List<RichMessage> gift_bubble;
    @Deprecated
    private String need_verify;
    /**
     * Balances start at -1 rather than 0, so a balance that was never set can be told apart from a
     * real zero.
     */
    private int bean = -1;
    private int coin = -1;
    private int gold = -1;
    private int beforeSecond;
    public int sexLabel;
    private boolean online_state;
    private String hold_im_text;
    private int sweetLevel;
    /**
     * Public, yet also wrapped by getPrivateMsg and setPrivateMsg; both routes read and write this
     * one field.
     */
    public int privateMsg;
    private To to;
    @Deprecated
    public boolean noAntiSpam = false;
    private Notice notice;
    public ChatRoomTips tips;

    /**
     * The call-button values and the video-bubble flag are public with no accessors, and default
     * to 0 and false.
     */
    public int btn_audio;
    public int btn_video;
    public boolean is_show_video_bubble;
    /**
     * The thresholds start at 100000 and 5 and keep those values unless something overwrites these
     * public fields.
     */
    public int checkMinBean = 100000;
    public int checkMinSweetLevel = 5;
    public BtnLoveHelpTicket btn_love_help_ticket;

    /**
     * Help-ticket block with a title, two button labels, an int status and a list of tip segments,
     * all public and null or 0 until filled.
     */
    public static class BtnLoveHelpTicket {
        public String title;
        public String btn_ok;
        public String btn_fail;
        public int status;
        public List<TipSegment> tips;

        /**
         * Named status values 0, 1 and 2, declared out of numeric order with ST_SUPER_LOST ahead
         * of ST_SUPER.
         */
        public static final int ST_NONE = 0;
        public static final int ST_SUPER_LOST = 2;
        public static final int ST_SUPER = 1;
    }

    @Override
    public String toString() {
        // Prints only coin, sexLabel, sweetLevel, privateMsg and the peer, whose own toString
        // supplies the nested text; bean, gold, the lists and the flags are left out.
        return "EnergyQMDBean{" +
                "coin=" + coin +
                ", sexLabel=" + sexLabel +
                ", sweetLevel=" + sweetLevel +
                ", privateMsg=" + privateMsg +
                ", to=" + to +
                '}';
    }

    /**
     * Notice text with an int level, null and 0 until the setters run.
     */
    public static class Notice {

        private String content;
        private int level;
        public void setContent(String content) {
            this.content = content;
        }
        public void setLevel(int level) {
            this.level = level;
        }
        public String getContent() {
            return content;
        }
        public int getLevel() {
            return level;
        }
    }

    public static class ChatRoomTips {

        private String content;
        private String icon;

        public void setContent(String content) {
            this.content = content;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getContent() {
            return content;
        }

        public String getIcon() {
            return icon;
        }
    }

    /**
     * The peer of the chat as the chat-room response describes it.
     */
    public static class To {
        public String uid;
        public String nickname;
        public String appface;
        public int sex;

        @Override
        public String toString() {
            // Lists all four peer fields; string concatenation prints any null string as the word
            // null.
            return "To{uid=" + uid + ", nickname=" + nickname + ", appface=" + appface + ", sex=" + sex + '}';
        }
    }

    public int getSweetLevel() {
        return sweetLevel;
    }

    public void setSweetLevel(int sweetLevel) {
        this.sweetLevel = sweetLevel;
    }

    public Notice getNotice() {
        return notice;
    }

    public void setNotice(Notice notice) {
        this.notice = notice;
    }

    public int getBeforeSecond() {
        return beforeSecond;
    }

    public int getPrivateMsg() {
        return privateMsg;
    }

    public void setPrivateMsg(int privateMsg) {
        this.privateMsg = privateMsg;
    }

    public void setBeforeSecond(int beforeSecond) {
        this.beforeSecond = beforeSecond;
    }

    public String getHold_im_text() {
        return hold_im_text;
    }

    public void setHold_im_text(String hold_im_text) {
        this.hold_im_text = hold_im_text;
    }

    public boolean isOnline_state() {
        return online_state;
    }

    public void setOnline_state(boolean online_state) {
        this.online_state = online_state;
    }

    public int getBean() {
        return bean;
    }

    public void setBean(int bean) {
        this.bean = bean;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public String getNeed_verify() {
        return need_verify;
    }

    public void setNeed_verify(String need_verify) {
        this.need_verify = need_verify;
    }

    public List<RichMessage> getGift_bubble() {
        return gift_bubble;
    }

    public void setGift_bubble(List<RichMessage> gift_bubble) {
        this.gift_bubble = gift_bubble;
    }

    public List<RichMessage> getBtn_bubble() {
        return btn_bubble;
    }

    public void setBtn_bubble(List<RichMessage> btn_bubble) {
        this.btn_bubble = btn_bubble;
    }


    public ChatRoomTips getTips() {
        return tips;
    }

    public void setTips(ChatRoomTips tips) {
        this.tips = tips;
    }

    public To getTo() {
        return to;
    }

    public void setTo(To to) {
        this.to = to;
    }
}
