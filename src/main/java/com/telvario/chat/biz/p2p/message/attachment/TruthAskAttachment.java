/*
 * Type 222 attachment for a truth-ask invitation. It maps a sub-type, the message text, per-gender
 * display text, three user ids and a timeout flag, and buildData and parseData use matching keys.
 */
package com.telvario.chat.biz.p2p.message.attachment;

public class TruthAskAttachment extends BaseAttachment {

    private int type2; //消息的子类型
    private String msg; //消息本身内容
    private String boyMsg; //男性消息显示文字
    private String girlMsg; //女性消息显示文字
    private String boyUid; //用户 boy_uid
    private String girlUid; //用户 girl_uid
    private String askUid; //邀请用户 ask_uid
    /**
     * Defaults to false when the key is missing, because parseData reads it with getBooleanValue.
     */
    private boolean timeout; //请求是否超时

    public TruthAskAttachment()
    {
        super(222);
    }


    @Override
    protected com.alibaba.fastjson.JSONObject buildData() {
        com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();
        data.put("type", type2);
        data.put("msg", msg);
        data.put("boy_msg",boyMsg);
        data.put("girl_msg",girlMsg);
        data.put("boy_uid",boyUid);
        data.put("girl_uid",girlUid);
        data.put("ask_uid",askUid);
        data.put("timeout",timeout);
        return data;
    }

    @Override
    protected void parseData(com.alibaba.fastjson.JSONObject data) {

        try {
            // type is read first and unboxed, so a payload without it throws before any other key
            // is read, and the empty catch then leaves every field as it was.
            type2 = data.getInteger("type");
            msg = data.getString("msg");
            boyMsg = data.getString("boy_msg");
            girlMsg = data.getString("girl_msg");
            boyUid = data.getString("boy_uid");
            girlUid = data.getString("girl_uid");
            askUid = data.getString("ask_uid");
            timeout = data.getBooleanValue("timeout");
        } catch (Exception e) {

        }
    }

    public String getAskUid() {
        return askUid;
    }

    public String getBoyMsg() {
        return boyMsg;
    }

    public String getBoyUid() {
        return boyUid;
    }

    public String getGirlMsg() {
        return girlMsg;
    }

    /**
     * Returns the sub-type read from the payload, not the 222 passed to the base constructor.
     */
    @Override
    public int getType() {
        return type2;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isTimeout() {
        return timeout;
    }

    @Override
    public String toString() {
        return "AVChatCustomAttachment{" +
                "type=" + type2 +
                ", msg='" + msg + '\'' +
                ", boy_msg='" + boyMsg + '\'' +
                ", girl_msg='" + girlMsg + '\'' +
                ", boy_uid='" + boyUid + '\'' +
                ", girl_uid='" + girlUid + '\'' +
                ", ask_uid='" + askUid + '\'' +
                ", timeout=" + timeout +
                '}';
    }
}
