/* Stand-in for the NetEase NIM SDK (not served): an image attachment with its pixel size. */
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageAttachment extends FileAttachment {
    protected int width;
    protected int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    protected void save(JSONObject o) throws JSONException {
        o.put("w", width).put("h", height);
    }
}
