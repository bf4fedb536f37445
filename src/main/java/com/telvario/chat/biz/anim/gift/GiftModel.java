package com.telvario.chat.biz.anim.gift;

/**
 * One gift banner: who sent which gift how many times. giftCount is the sender's combo count when
 * the server gives one (0 when it does not; the banner then adds up giftNum itself).
 */
public class GiftModel {
    private String giftId;
    private String giftName;
    private int giftNum;
    private int giftCount;
    private String giftPic;
    private String sendUserId;
    private String sendUserName;
    private String sendUserPic;
    private long sendGiftTime;

    public GiftModel(String giftId, String giftName, int giftNum, int giftCount, String giftPic,
                     String sendUserId, String sendUserName, String sendUserPic, long sendGiftTime) {
        this.giftId = giftId;
        this.giftName = giftName;
        this.giftNum = giftNum;
        this.giftCount = giftCount;
        this.giftPic = giftPic;
        this.sendUserId = sendUserId;
        this.sendUserName = sendUserName;
        this.sendUserPic = sendUserPic;
        this.sendGiftTime = sendGiftTime;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public String getGiftPic() {
        return giftPic;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public String getSendUserPic() {
        return sendUserPic;
    }

    public long getSendGiftTime() {
        return sendGiftTime;
    }

    /**
     * Same gift from the same sender: the banner showing it is counted up instead of a new one.
     */
    public boolean isSameGift(GiftModel other) {
        return other != null && giftId != null && giftId.equals(other.giftId)
                && sendUserId != null && sendUserId.equals(other.sendUserId);
    }
}
