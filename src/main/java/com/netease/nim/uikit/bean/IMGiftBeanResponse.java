/*
 * Pairs HttpBaseResponse with an IMGiftBean payload held in data, which getData returns as stored
 * and which is null until set.
 */
package com.netease.nim.uikit.bean;

import com.telvario.chat.biz.gift.cache.IMGiftBean;
import com.telvario.chat.common.net.HttpBaseResponse;

public class IMGiftBeanResponse extends HttpBaseResponse {
    private IMGiftBean data;

    public IMGiftBean getData() {
        return data;
    }

    public void setData(IMGiftBean data) {
        this.data = data;
    }
}
