/* Stand-in for the NetEase NIM SDK (not served): a file attachment; "uploading" to the in-process cloud makes url the local file's URI. */
package com.netease.nimlib.sdk.msg.attachment;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class FileAttachment implements MsgAttachment {
    protected String path;
    protected long size;
    protected String md5;
    protected String url;
    protected String displayName;
    protected String extension;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
        if (path != null) {
            File f = new File(path);
            size = f.length();
            if (displayName == null) {
                displayName = f.getName();
            }
            int dot = path.lastIndexOf('.');
            extension = dot >= 0 ? path.substring(dot + 1) : null;
        }
    }

    /** Where the file lies (or would be downloaded to) in this process. */
    public String getPathForSave() {
        if (path != null) {
            return path;
        }
        return url != null && url.startsWith("file://") ? Uri.parse(url).getPath() : null;
    }

    public String getThumbPath() {
        return getPathForSave();
    }

    public long getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getExtension() {
        return extension;
    }

    protected void save(JSONObject o) throws JSONException {
    }

    @Override
    public String toJson(boolean send) {
        try {
            JSONObject o = new JSONObject();
            if (!send && !TextUtils.isEmpty(path)) {
                o.put("path", path);
            }
            o.put("size", size).put("md5", md5).put("url", url).put("name", displayName).put("ext", extension);
            save(o);
            return o.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
