/*
 * Keeps a static table from emoji code to drawable resource, which init fills from two parallel
 * array resources, and lets EmojiSpan look up the drawable for a code. init must run before
 * getEmojiDrawable, since both the map and the Resources it reads are set only there.
 */
package com.telvario.chat.biz.input.bqmm;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*****************************************************************
 * emoji表情管理
 *****************************************************************/
public class EmojiManager {

    private static float density;

    private static Map<Integer, Emoji> emojiMap;
    private static List<Emoji> emojiList;

    private static Resources resources;

    /*****************************************************************
     * 初始化表情库
     * @param context
     */
    public static void init(Context context) {

        EmojiManager.emojiMap = new HashMap<>();
        EmojiManager.emojiList = new ArrayList<>();

        resources = context.getResources();

        // 初始化表情
        int[] emojiCodes = resources.getIntArray(R.array.emoji_code);
        TypedArray typedArray = resources.obtainTypedArray(R.array.emoji_res);

        // emoji_code and emoji_res are paired by index, so arrays of different lengths would match
        // codes with the wrong images; init fails fast instead.
        if (emojiCodes.length != typedArray.length()) {
            throw new RuntimeException("Emoji resource init fail.");
        }

        for (int i = 0; i < emojiCodes.length; i++) {
            // An entry that is not a resource gets id -1. A repeated code keeps its last entry in
            // the map, while the list keeps every entry.
            Emoji emoji = new Emoji(emojiCodes[i], typedArray.getResourceId(i, -1));
            emojiMap.put(emojiCodes[i], emoji);
            emojiList.add(emoji);
        }

        density = context.getResources().getDisplayMetrics().density;
        String densityText = "density:" + density;

    }

    /**
     * 表情span
     */
    public static class EmojiSpan extends ReplacementSpan {

        /**
         * Returns null for any code that init did not load.
         */
        public static Drawable getEmojiDrawable(int emojiCode) {
            if (emojiMap.containsKey(emojiCode)) {
                return resources.getDrawable(emojiMap.get(emojiCode).getRes());
            }
            return null;
        }

        /**
         * Reports zero width and draws nothing, so the replaced text takes no space.
         */
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return 0;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        }
    }

}
