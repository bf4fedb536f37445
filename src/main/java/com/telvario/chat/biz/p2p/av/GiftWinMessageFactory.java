/*
 * Builds the notice data for a gift win. It joins three colored text segments, naming the sender,
 * the gift count and name, and the winning diamond total, into a GiftWinData stamped with the
 * current time.
 */
package com.telvario.chat.biz.p2p.av;

import com.telvario.chat.biz.anim.gift.win.GiftWinData;
import com.telvario.chat.biz.anim.notice.RichMessage;
import com.telvario.chat.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftWinMessageFactory {
    public static GiftWinData buildGiftWinMessage(String touid,
                                                  String fromNickname,
                                                  int giftNum,
                                                  String giftName,
                                                  int totalDiamond,
                                                  String fromAppface,
                                                  String giftId,
                                                  String giftPic) {
        // Segments are added in display order: the sender nickname in #f2ff1f, the gift text in
        // #ffffff and the win amount in #19ffc1.
        List<RichMessage> list = new ArrayList<>();
        RichMessage nickname = new RichMessage();
        nickname.setType("text");
        nickname.setContent(fromNickname);
        nickname.setColor("#f2ff1f");
        list.add(nickname);

        RichMessage gift = new RichMessage();
        gift.setType("text");
        // Example: giftNum 3 and giftName "Rose" give " 送的3个\"Rose\"". The leading space separates
        // this text from the nickname segment.
        gift.setContent(" 送的" + giftNum + "个\"" + giftName + "\"");
        gift.setColor("#ffffff");
        list.add(gift);

        RichMessage jiang = new RichMessage();
        jiang.setType("text");
        // totalDiamond is shortened by CommonUtils.formatWan before it is shown.
        jiang.setContent("喜中" + CommonUtils.formatWan(totalDiamond) + "钻石！");
        jiang.setColor("#19ffc1");
        list.add(jiang);

        // The remaining arguments pass through unchanged, with 1 and an empty string as fixed
        // values. Because giftId is already a String, the "" + concatenation only turns null into
        // the text "null".
        return new GiftWinData(1, "" + giftId, "", giftPic, fromAppface,
                System.currentTimeMillis(), touid, list);
    }

}
