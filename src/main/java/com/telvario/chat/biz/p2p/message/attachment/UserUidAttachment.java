package com.telvario.chat.biz.p2p.message.attachment;

import f.a.a.e_2;

/**
 * Type 3. The key "userUID" is case-sensitive and must match on both build and parse.
 */
@Deprecated
public class UserUidAttachment extends BaseAttachment {

    private String userUid;

    public UserUidAttachment() {
        super(3);
    }

    @Override
    protected e_2 buildData() {
        e_2 data = new e_2();
        data.put("userUID",userUid);
        return data;
    }

    @Override
    protected void parseData(e_2 data) {
        userUid = data.x("userUID");
    }

    public String getUserUid() {
        return userUid;
    }
}
