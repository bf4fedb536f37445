/*
 * Holds a gift download's URL, file name, file path, gift id and version, all exposed only through
 * read-only getters.
 */
package com.telvario.chat.biz.anim.big;

public class GiftDownloadInfo {

    private String url;
    private String fileName;
    private String filePath;
    private String giftId;
    private int version;

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getGiftId() {
        return giftId;
    }

    public int getVersion() {
        return version;
    }

    public String getFilePath() {
        return filePath;
    }
}
