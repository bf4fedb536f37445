/* Stand-in for the NetEase NIM SDK (not served): a video attachment with its pixel size. */
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAttachment extends FileAttachment {
    protected int width;
    protected int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** A thumbnail is never made in-process; its place is the video's own path + ".thumb". */
    public String getThumbPathForSave() {
        String p = getPathForSave();
        return p == null ? null : p + ".thumb";
    }

    @Override
    protected void save(JSONObject o) throws JSONException {
        o.put("w", width).put("h", height);
    }
}
