/*
 * Wraps an EnergyQMDBean as the data of an HttpBaseResponse; data stays null until setData stores
 * it.
 */
package com.netease.nim.uikit.bean;

import com.telvario.chat.common.net.HttpBaseResponse;

public class EnergyQMDResponse extends HttpBaseResponse {
    private EnergyQMDBean data;

    public EnergyQMDBean getData() {
        return data;
    }

    public void setData(EnergyQMDBean data) {
        this.data = data;
    }
}
