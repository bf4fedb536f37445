/*
 * Holds one gift-win announcement as plain fields with getters and setters and no checks.
 * GiftWinManager routes it by type and matches entries by giftId together with sendUserId, while
 * GiftWinFrameLayout draws it from the image URLs, avatar and rich messages.
 */
package com.telvario.chat.biz.anim.gift.win;

import com.telvario.chat.biz.anim.notice.RichMessage;

import java.util.List;

public class GiftWinData {

    /**
     * 1 sends the gift to the local queue and left banner, 2 to the other-room queue and right
     * banner; GiftWinManager's queued path drops any other value.
     */
    private int type;
    /**
     * Besides matching, this is used as an asset file name to decode the icon when imageUrl is
     * empty.
     */
    private String giftId;
    private String giftCount;
    private String imageUrl;
    private String avatarUrl;
    /**
     * Boxed, so it may be null, but GiftWinFrameLayout.getSendGiftTime unboxes it to a long and
     * needs it set.
     */
    private Long sendTime;
    private String sendUserId;
    private List<RichMessage> richMessages;

    public GiftWinData() {
    }

    public String getGiftId() {
        return giftId;
    }

    public String getGiftCount() {
        return giftCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<RichMessage> getRichMessages() {
        return richMessages;
    }

    public Long getSendTime() {
        return sendTime;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getType() {
        return type;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public void setGiftCount(String giftCount) {
        this.giftCount = giftCount;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setRichMessages(List<RichMessage> richMessages) {
        this.richMessages = richMessages;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The count argument is stored as giftCount; the setters are plain assignments, so their order
     * does not matter.
     */
    public GiftWinData(int type, String giftId, String count, String imageUrl, String avatarUrl, Long sendTime, String sendUserId, List<RichMessage> richMessages) {
        setType(type);
        setGiftId(giftId);
        setGiftCount(count);
        setImageUrl(imageUrl);
        setAvatarUrl(avatarUrl);
        setSendTime(sendTime);
        setRichMessages(richMessages);
        setSendUserId(sendUserId);
    }
}
