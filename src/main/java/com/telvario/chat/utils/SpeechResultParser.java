package com.telvario.chat.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 讯飞听写结果（JSON：ws[].cw[].w）拼成文字，每个词取第一个候选。
 */
public class SpeechResultParser {

    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    public static String parse(String json) {
        return parseIatResult(json);
    }
}
