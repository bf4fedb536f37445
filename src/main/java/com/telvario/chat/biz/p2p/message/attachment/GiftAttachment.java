/*
 * Gift message payload: buildData writes sixteen fields into a JSON object and parseData reads the
 * same sixteen keys back, so the key strings in both methods must stay in step. Numeric fields are
 * read with getIntValue, so a missing key leaves 0. String fields become null when their key is
 * absent. The no-argument constructor uses type value 2, and every field except multiple has a
 * read-only getter. There are no setters, so within this class fields are filled only by
 * parseData.
 */
package com.telvario.chat.biz.p2p.message.attachment;

import com.alibaba.fastjson.JSONObject;

public class GiftAttachment extends BaseAttachment {

    private String giftId;//礼物唯一标识
    private int sexLabel;
    private int giftNum;//礼物数量
    private int winCoin;
    private int multiple;//倍数
    private int bean;
    private String giftName;//礼物名字
    private String pic;//礼物图片
    private int superGift;//是否是超级礼物
    private String svgaUrl;//超级礼物动效下载地址
    private String sendGiftTitle;//送出礼物私聊标题
    private String sendGiftContent;//送出礼物私聊内容
    private String sendGiftTips;//送出礼物私聊Tips
    private String recvGiftTitle;//接收礼物私聊标题
    private String recvGiftContent;//接收礼物私聊内容
    private String recvGiftTips;//接收礼物私聊Tips

    public GiftAttachment() {
        super(2);
    }

    /**
     * Reuses the same gift payload layout under a type value chosen by the caller instead of 2.
     */
    public GiftAttachment(int type) {
        super(type);
    }

    @Override
    protected JSONObject buildData() {
        JSONObject data = new JSONObject();
        // Some wire keys differ from the field names: "giftID" here, then "supergift" and
        // "svgaurl" below. parseData reads the same spellings, so rename a key in both methods
        // together.
        data.put("giftID",giftId);
        data.put("sexLabel",sexLabel);
        data.put("giftNum",giftNum);
        data.put("winCoin",winCoin);
        data.put("multiple",multiple);
        data.put("bean",bean);
        data.put("giftName",giftName);
        data.put("pic",pic);
        data.put("supergift",superGift);
        data.put("svgaurl",svgaUrl);
        data.put("sendGiftTitle",sendGiftTitle);
        data.put("sendGiftContent",sendGiftContent);
        data.put("sendGiftTips",sendGiftTips);
        data.put("recvGiftTitle",recvGiftTitle);
        data.put("recvGiftContent",recvGiftContent);
        data.put("recvGiftTips",recvGiftTips);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        // getString yields null for an absent key, so any text field missing from the payload is
        // left null rather than empty.
        giftId = data.getString("giftID");
        // getIntValue returns 0 for an absent or null key instead of throwing, so payloads lacking
        // a numeric field still parse.
        sexLabel = data.getIntValue("sexLabel");
        giftNum = data.getIntValue("giftNum");
        winCoin = data.getIntValue("winCoin");
        multiple = data.getIntValue("multiple");
        bean = data.getIntValue("bean");
        giftName = data.getString("giftName");
        pic = data.getString("pic");
        superGift = data.getIntValue("supergift");
        svgaUrl = data.getString("svgaurl");
        sendGiftTitle = data.getString("sendGiftTitle");
        sendGiftContent = data.getString("sendGiftContent");
        sendGiftTips = data.getString("sendGiftTips");
        recvGiftTitle = data.getString("recvGiftTitle");
        recvGiftContent = data.getString("recvGiftContent");
        recvGiftTips = data.getString("recvGiftTips");
    }

    public int getBean() {
        return bean;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getGiftNum() {
        // A stored count of 0 is reported as 1. That is also what parseData leaves when "giftNum"
        // is missing. For example, giftNum 0 gives 1 and giftNum 5 gives 5.
        return giftNum == 0 ? 1 : giftNum;
    }

    public String getPic() {
        return pic;
    }

    public String getRecvGiftContent() {
        return recvGiftContent;
    }

    public String getRecvGiftTips() {
        return recvGiftTips;
    }

    public String getRecvGiftTitle() {
        return recvGiftTitle;
    }

    public String getSendGiftContent() {
        return sendGiftContent;
    }

    public String getSendGiftTips() {
        return sendGiftTips;
    }

    public String getSendGiftTitle() {
        return sendGiftTitle;
    }

    public int getSexLabel() {
        return sexLabel;
    }

    public int getSuperGift() {
        return superGift;
    }

    public String getSvgaUrl() {
        return svgaUrl;
    }

    public int getWinCoin() {
        return winCoin;
    }


    @Override
    public String toString() {
        // Labels use the wire spellings giftID, supergift and svgaurl rather than the field names.
        // It prints multiple even though no getter exposes it.
        return "GiftAttachment{" +
                "giftID='" + giftId + '\'' +
                ", sexLabel=" + sexLabel +
                ", giftNum=" + giftNum +
                ", winCoin=" + winCoin +
                ", multiple=" + multiple +
                ", bean=" + bean +
                ", giftName='" + giftName + '\'' +
                ", pic='" + pic + '\'' +
                ", supergift=" + superGift +
                ", svgaurl='" + svgaUrl + '\'' +
                ", sendGiftTitle='" + sendGiftTitle + '\'' +
                ", sendGiftContent='" + sendGiftContent + '\'' +
                ", sendGiftTips='" + sendGiftTips + '\'' +
                ", recvGiftTitle='" + recvGiftTitle + '\'' +
                ", recvGiftContent='" + recvGiftContent + '\'' +
                ", recvGiftTips='" + recvGiftTips + '\'' +
                '}';
    }
}
