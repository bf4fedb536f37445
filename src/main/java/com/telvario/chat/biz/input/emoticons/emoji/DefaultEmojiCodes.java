package com.telvario.chat.biz.input.emoticons.emoji;

import android.content.Context;

import com.belroVio.ContextApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The unicode emoji of the panel, in panel order. Each code point shows with the drawable
 * "emoji_<hex code>"; code points the app has no picture for are left out.
 */
public class DefaultEmojiCodes {

    private static final int[] CODES = {
            0x1f600, 0x1f601, 0x1f602, 0x1f603, 0x1f604, 0x1f605, 0x1f606, 0x1f609, 0x1f60a, 0x1f60b,
            0x1f60c, 0x1f60d, 0x1f60e, 0x1f60f, 0x1f610, 0x1f612, 0x1f613, 0x1f614, 0x1f616, 0x1f618,
            0x1f61a, 0x1f61c, 0x1f61d, 0x1f61e, 0x1f620, 0x1f621, 0x1f622, 0x1f623, 0x1f624, 0x1f625,
            0x1f628, 0x1f629, 0x1f62a, 0x1f62b, 0x1f62d, 0x1f630, 0x1f631, 0x1f632, 0x1f633, 0x1f635,
            0x1f637, 0x1f644, 0x1f60a, 0x1f917, 0x1f914, 0x1f44d, 0x1f44e, 0x1f44c, 0x1f44f, 0x1f64f,
            0x1f4aa, 0x1f446, 0x1f447, 0x1f448, 0x1f449, 0x270c, 0x1f91d, 0x1f339, 0x1f940, 0x1f381,
            0x1f382, 0x1f389, 0x1f48b, 0x1f48d, 0x1f494, 0x2764, 0x1f495, 0x1f496, 0x1f497, 0x1f49d,
            0x1f31e, 0x1f319, 0x2b50, 0x1f525, 0x1f4a9, 0x1f436, 0x1f431, 0x1f437, 0x1f43c, 0x1f648};

    public static final EmojiEntity[] emojiArray = load();

    private static EmojiEntity[] load() {
        Context context = ContextApplication.getAppContext();
        List<EmojiEntity> list = new ArrayList<>();
        for (int code : CODES) {
            int res = context.getResources().getIdentifier("emoji_" + Integer.toHexString(code), "drawable", context.getPackageName());
            if (res != 0) {
                list.add(new EmojiEntity(res, new String(Character.toChars(code))));
            }
        }
        return list.toArray(new EmojiEntity[0]);
    }
}
