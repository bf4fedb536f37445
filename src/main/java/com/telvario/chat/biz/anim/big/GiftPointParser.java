/*
 * Turns a bundled JSON resource into a list of Points shaped as
 * {"points":{"point":[{"x":..,"y":..},...]}}. loadPoints asks GiftPointCache first; on a miss it
 * reads the resource through the class loader with readStream, parses the text with parsePoints
 * and caches the result.
 */
package com.telvario.chat.biz.anim.big;

import android.content.Context;
import android.graphics.Point;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GiftPointParser {

    /**
     * Returns null for null input or on any JSONException, such as a missing key or a non-integer
     * coordinate, so the caller never receives a partial list.
     */
    public static List<Point> parsePoints(String content) {
        if (content != null) {
            try {
                List<Point> result = new ArrayList<>();
                JSONObject root = new JSONObject(content);
                JSONArray array = root.getJSONObject("points").getJSONArray("point");
                JSONObject element;
                for (int i = 0, length = array.length(); i < length; i++) {
                    element = array.getJSONObject(i);
                    result.add(new Point(element.getInt("x"), element.getInt("y")));
                }
                return result;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    public static List<Point> loadPoints(Context context, String path) throws IOException {
        List<Point> result;
        if ((result = GiftPointCache.getCachedPoints(path)) == null) {
            // A missing resource yields a null stream, so readStream and parsePoints both return
            // null; the null is cached, which leaves the path a miss, so it is read again on the
            // next call.
            result = parsePoints(readStream(context.getClassLoader().getResourceAsStream(path)));
            GiftPointCache.cachePoints(result, path);
        }
        return result;
    }

    /**
     * Reads in 4096-byte chunks until the end of the stream, then closes it; a null stream returns
     * null.
     */
    public static String readStream(InputStream is) throws IOException {
        if (is != null) {
            final byte[] buffer = new byte[4096];
            StringBuilder content = new StringBuilder();
            int length;
            while ((length = is.read(buffer)) != -1) {
                content.append(new String(buffer, 0, length));
            }
            is.close();
            return content.toString();
        }
        return null;
    }
}
