/*
 * Wraps an IMSendGiftNewBean as the data of an HttpBaseResponse; getData returns null until
 * setData runs.
 */
package com.netease.nim.uikit.bean;

import com.telvario.chat.common.net.HttpBaseResponse;

public class IMSendGiftNewResponse extends HttpBaseResponse {

    private IMSendGiftNewBean data;

    public IMSendGiftNewBean getData() {
        return data;
    }

    public void setData(IMSendGiftNewBean data) {
        this.data = data;
    }


}
