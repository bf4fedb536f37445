// Stand-in for the BQMM sticker SDK (com.melink.bqmmsdk, not served; its sticker store is a cloud service): sticker message data. Data is a JSON array of [text, type] items,
// type "0" text, "1" sticker, "2" emoji; the strings show stickers as [text].
package com.melink.bqmmsdk.sdk;

import com.melink.bqmmsdk.bean.Emoji;

import org.json.JSONArray;

import java.util.List;

public class BQMMMessageHelper {
    public static String getMsgCodeString(JSONArray data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONArray item = data.optJSONArray(i);
            if (item == null) {
                sb.append(data.optString(i));
            } else if ("0".equals(item.optString(1, "0"))) {
                sb.append(item.optString(0));
            } else {
                sb.append('[').append(item.optString(0)).append(']');
            }
        }
        return sb.toString();
    }

    public static String getMixedMessageString(List<Object> content) {
        StringBuilder sb = new StringBuilder();
        for (Object o : content) {
            sb.append(o instanceof Emoji ? "[" + ((Emoji) o).getEmoText() + "]" : String.valueOf(o));
        }
        return sb.toString();
    }

    public static JSONArray getFaceMessageData(Emoji emoji) {
        return new JSONArray().put(new JSONArray().put(emoji.getEmoCode()).put("1"));
    }

    public static String getFaceMessageString(Emoji emoji) {
        return emoji.getEmoText() == null ? "" : "[" + emoji.getEmoText() + "]";
    }
}
