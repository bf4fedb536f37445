/*
 * Holds one gift's settings in six plain fields, each with a matching getter and setter and no
 * validation: giftId and giftNum as ints, and appface, giftNumJsonFileName, giftUrl and svgaurl as
 * strings. Strings stay null and numbers stay zero until their setter runs.
 */
package com.telvario.chat.biz.anim.big;

import androidx.annotation.Keep;

@Keep
public class GiftInfo {

    private String appface;
    private int giftId;
    private int giftNum;
    private String giftNumJsonFileName;
    private String giftUrl;
    private String svgaurl;

    public String getAppface() {
        return this.appface;
    }

    public int getGiftId() {
        return this.giftId;
    }

    public int getGiftNum() {
        return this.giftNum;
    }

    public String getGiftNumJsonFileName() {
        return this.giftNumJsonFileName;
    }

    public String getGiftUrl() {
        return this.giftUrl;
    }

    public String getSvgaurl() {
        return this.svgaurl;
    }

    public void setAppface(String appface) {
        this.appface = appface;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public void setGiftNumJsonFileName(String giftNumJsonFileName) {
        this.giftNumJsonFileName = giftNumJsonFileName;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public void setSvgaurl(String svgaurl) {
        this.svgaurl = svgaurl;
    }
}
