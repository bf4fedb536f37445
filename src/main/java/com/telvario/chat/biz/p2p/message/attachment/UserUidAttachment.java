/*
 * Deprecated payload holding one user id string under "userUID" with type value 3. parseData
 * leaves userUid null when the key is absent, and there is no setter.
 */
package com.telvario.chat.biz.p2p.message.attachment;

import com.alibaba.fastjson.JSONObject;

@Deprecated
public class UserUidAttachment extends BaseAttachment {

    private String userUid;

    public UserUidAttachment() {
        super(3);
    }

    @Override
    protected JSONObject buildData() {
        JSONObject data = new JSONObject();
        data.put("userUID",userUid);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        userUid = data.getString("userUID");
    }

    public String getUserUid() {
        return userUid;
    }
}
