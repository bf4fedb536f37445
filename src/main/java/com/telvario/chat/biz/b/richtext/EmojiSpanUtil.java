/*
 * Scans a Spannable for emoji and covers each recognized sequence with an EmojiSpan that draws a
 * bundled drawable instead of the glyph. Static tables map single code points to drawable ids and
 * mark the five skin-tone modifier code points. Skin-tone pairs are resolved by building a
 * resource name at run time and caching the ids that are found. addEmojiSpans walks the text one
 * code point at a time, trying in order the private-use char table, the code point table, and
 * lookahead for variation selector, keycap and skin-tone suffixes. It then sets a span over as
 * many chars as the match consumed.
 */
package com.telvario.chat.biz.b.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.util.SparseIntArray;

import com.xmbtaoliao.chat.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Class for managing and displaying emojis and emoji variants.
 */
public final class EmojiSpanUtil {

    /**
     * Maps code points to drawable resource ids. The capacities are only initial sizes and grow as
     * entries are added. A code point absent here reads as 0, meaning no emoji.
     */
    private static final SparseIntArray emojiDrawables = new SparseIntArray(1029);
    /**
     * Keyed by a single UTF-16 char. No entries are put into it in this class, so its lookups
     * return 0.
     */
    private static final SparseIntArray charDrawables = new SparseIntArray(471);
    /**
     * Used as a set: each modifier maps to 1, and addEmojiSpans tests membership with get(next, 0)
     * > 0.
     */
    private static final SparseIntArray skinToneModifiers = new SparseIntArray(5);

    private static final String VARIANT_PREFIX = "emoji_";
    /**
     * Caches skin-tone resource names to ids. Only ids that were found are stored, so a name with
     * no drawable is looked up again each time it appears.
     */
    private static Map<String, Integer> resourceIdCache = new HashMap<String, Integer>();


    static {
        // Fitzpatrick modifiers
        skinToneModifiers.put(0x1F3FB, 1);
        skinToneModifiers.put(0x1F3FC, 1);
        skinToneModifiers.put(0x1F3FD, 1);
        skinToneModifiers.put(0x1F3FE, 1);
        skinToneModifiers.put(0x1F3FF, 1);

        // Emojis
        emojiDrawables.put(0x1F3A4, R.drawable.u1f3a4);
        // Keys are code points, so an entry below U+10000, such as U+2600, matches a single char,
        // and a higher one matches a surrogate pair.
        emojiDrawables.put(0x1F3B2, R.drawable.u1f3b2);
        emojiDrawables.put(0x1F3B5, R.drawable.u1f3b5);
        emojiDrawables.put(0x1F3C0, R.drawable.u1f3c0);
        emojiDrawables.put(0x1F3C2, R.drawable.u1f3c2);
        emojiDrawables.put(0x1F3E1, R.drawable.u1f3e1);
        emojiDrawables.put(0x1F004, R.drawable.u1f004);
        emojiDrawables.put(0x1F4A1, R.drawable.u1f4a1);
        emojiDrawables.put(0x1F4A2, R.drawable.u1f4a2);
        emojiDrawables.put(0x1F4A3, R.drawable.u1f4a3);
        emojiDrawables.put(0x1F4A4, R.drawable.u1f4a4);
        emojiDrawables.put(0x1F4A6, R.drawable.u1f4a6);
        emojiDrawables.put(0x1F4A8, R.drawable.u1f4a8);
        emojiDrawables.put(0x1F4A9, R.drawable.u1f4a9);
        emojiDrawables.put(0x1F4AA, R.drawable.u1f4aa);
        emojiDrawables.put(0x1F4B0, R.drawable.u1f4b0);
        emojiDrawables.put(0x1F4DA, R.drawable.u1f4da);
        emojiDrawables.put(0x1F4DE, R.drawable.u1f4de);
        emojiDrawables.put(0x1F4E2, R.drawable.u1f4e2);
        emojiDrawables.put(0x1F6AB, R.drawable.u1f6ab);
        emojiDrawables.put(0x1F6B2, R.drawable.u1f6b2);
        emojiDrawables.put(0x1F6BF, R.drawable.u1f6bf);
        emojiDrawables.put(0x1F30F, R.drawable.u1f3b5);
        emojiDrawables.put(0x1F33B, R.drawable.u1f33b);
        emojiDrawables.put(0x1F35A, R.drawable.u1f35a);
        emojiDrawables.put(0x1F36B, R.drawable.u1f36b);
        emojiDrawables.put(0x1F37B, R.drawable.u1f37b);
        emojiDrawables.put(0x1F44A, R.drawable.u1f44a);
        emojiDrawables.put(0x1F44C, R.drawable.u1f44c);
        emojiDrawables.put(0x1F44D, R.drawable.u1f44d);
        emojiDrawables.put(0x1F44E, R.drawable.u1f44e);
        emojiDrawables.put(0x1F44F, R.drawable.u1f44f);
        emojiDrawables.put(0x1F46A, R.drawable.u1f46a);
        emojiDrawables.put(0x1F46B, R.drawable.u1f46b);
        emojiDrawables.put(0x1F46F, R.drawable.u1f46f);
        emojiDrawables.put(0x1F47B, R.drawable.u1f47b);
        emojiDrawables.put(0x1F47C, R.drawable.u1f47c);
        emojiDrawables.put(0x1F47D, R.drawable.u1f47d);
        emojiDrawables.put(0x1F47F, R.drawable.u1f47f);
        emojiDrawables.put(0x1F48A, R.drawable.u1f48a);
        emojiDrawables.put(0x1F48B, R.drawable.u1f48b);
        emojiDrawables.put(0x1F48D, R.drawable.u1f48d);
        emojiDrawables.put(0x1F52B, R.drawable.u1f52b);
        emojiDrawables.put(0x1F60A, R.drawable.u1f60a);
        emojiDrawables.put(0x1F60B, R.drawable.u1f60b);
        emojiDrawables.put(0x1F60C, R.drawable.u1f60c);
        emojiDrawables.put(0x1F60D, R.drawable.u1f60d);
        emojiDrawables.put(0x1F60E, R.drawable.u1f60e);
        emojiDrawables.put(0x1F60F, R.drawable.u1f60f);
        emojiDrawables.put(0x1F61A, R.drawable.u1f61a);
        emojiDrawables.put(0x1F61C, R.drawable.u1f61c);
        emojiDrawables.put(0x1F61D, R.drawable.u1f61d);
        emojiDrawables.put(0x1F61E, R.drawable.u1f61e);
        emojiDrawables.put(0x1F61F, R.drawable.u1f61f);
        emojiDrawables.put(0x1F62A, R.drawable.u1f62a);
        emojiDrawables.put(0x1F62B, R.drawable.u1f62b);
        emojiDrawables.put(0x1F62C, R.drawable.u1f62c);
        emojiDrawables.put(0x1F62D, R.drawable.u1f62d);
        emojiDrawables.put(0x1F62E, R.drawable.u1f62e);
        emojiDrawables.put(0x1F62F, R.drawable.u1f62f);
        emojiDrawables.put(0x1F64A, R.drawable.u1f64a);
        emojiDrawables.put(0x1F64F, R.drawable.u1f64f);
        emojiDrawables.put(0x1F319, R.drawable.u1f319);
        emojiDrawables.put(0x1F332, R.drawable.u1f332);
        emojiDrawables.put(0x1F339, R.drawable.u1f339);
        emojiDrawables.put(0x1F349, R.drawable.u1f349);
        emojiDrawables.put(0x1F356, R.drawable.u1f356);
        emojiDrawables.put(0x1F366, R.drawable.u1f366);
        emojiDrawables.put(0x1F368, R.drawable.u1f368);
        emojiDrawables.put(0x1F377, R.drawable.u1f377);
        emojiDrawables.put(0x1F381, R.drawable.u1f381);
        emojiDrawables.put(0x1F382, R.drawable.u1f382);
        emojiDrawables.put(0x1F384, R.drawable.u1f384);
        emojiDrawables.put(0x1F389, R.drawable.u1f389);
        emojiDrawables.put(0x1F393, R.drawable.u1f393);
        emojiDrawables.put(0x1F412, R.drawable.u1f412);
        emojiDrawables.put(0x1F434, R.drawable.u1f434);
        emojiDrawables.put(0x1F436, R.drawable.u1f436);
        emojiDrawables.put(0x1F437, R.drawable.u1f437);
        emojiDrawables.put(0x1F440, R.drawable.u1f440);
        emojiDrawables.put(0x1F444, R.drawable.u1f444);
        emojiDrawables.put(0x1F451, R.drawable.u1f451);
        emojiDrawables.put(0x1F480, R.drawable.u1f480);
        emojiDrawables.put(0x1F484, R.drawable.u1f484);
        emojiDrawables.put(0x1F485, R.drawable.u1f485);
        emojiDrawables.put(0x1F494, R.drawable.u1f494);
        emojiDrawables.put(0x1F506, R.drawable.u1f506);
        emojiDrawables.put(0x1F525, R.drawable.u1f525);
        emojiDrawables.put(0x1F556, R.drawable.u1f556);
        emojiDrawables.put(0x1F600, R.drawable.u1f600);
        emojiDrawables.put(0x1F601, R.drawable.u1f601);
        emojiDrawables.put(0x1F602, R.drawable.u1f602);
        emojiDrawables.put(0x1F603, R.drawable.u1f603);
        emojiDrawables.put(0x1F604, R.drawable.u1f604);
        emojiDrawables.put(0x1F605, R.drawable.u1f605);
        emojiDrawables.put(0x1F606, R.drawable.u1f606);
        emojiDrawables.put(0x1F607, R.drawable.u1f607);
        emojiDrawables.put(0x1F608, R.drawable.u1f608);
        emojiDrawables.put(0x1F609, R.drawable.u1f609);
        emojiDrawables.put(0x1F610, R.drawable.u1f610);
        emojiDrawables.put(0x1F611, R.drawable.u1f611);
        emojiDrawables.put(0x1F612, R.drawable.u1f612);
        emojiDrawables.put(0x1F613, R.drawable.u1f613);
        emojiDrawables.put(0x1F614, R.drawable.u1f614);
        emojiDrawables.put(0x1F615, R.drawable.u1f615);
        emojiDrawables.put(0x1F616, R.drawable.u1f616);
        emojiDrawables.put(0x1F618, R.drawable.u1f618);
        emojiDrawables.put(0x1F621, R.drawable.u1f621);
        emojiDrawables.put(0x1F622, R.drawable.u1f622);
        emojiDrawables.put(0x1F623, R.drawable.u1f623);
        emojiDrawables.put(0x1F624, R.drawable.u1f624);
        emojiDrawables.put(0x1F625, R.drawable.u1f625);
        emojiDrawables.put(0x1F627, R.drawable.u1f627);
        emojiDrawables.put(0x1F628, R.drawable.u1f628);
        emojiDrawables.put(0x1F629, R.drawable.u1f629);
        emojiDrawables.put(0x1F630, R.drawable.u1f630);
        emojiDrawables.put(0x1F631, R.drawable.u1f631);
        emojiDrawables.put(0x1F632, R.drawable.u1f632);
        emojiDrawables.put(0x1F633, R.drawable.u1f633);
        emojiDrawables.put(0x1F634, R.drawable.u1f634);
        emojiDrawables.put(0x1F635, R.drawable.u1f635);
        emojiDrawables.put(0x1F636, R.drawable.u1f636);
        emojiDrawables.put(0x1F637, R.drawable.u1f637);
        emojiDrawables.put(0x1F645, R.drawable.u1f645);
        emojiDrawables.put(0x1F647, R.drawable.u1f647);
        emojiDrawables.put(0x1F648, R.drawable.u1f648);
        emojiDrawables.put(0x1F649, R.drawable.u1f649);
        emojiDrawables.put(0x1F680, R.drawable.u1f680);
        emojiDrawables.put(0x2B50, R.drawable.u2b50);
        emojiDrawables.put(0x23F0, R.drawable.u23f0);
        emojiDrawables.put(0x23F3, R.drawable.u23f3);
        emojiDrawables.put(0x26A1, R.drawable.u26a1);
        emojiDrawables.put(0x26BD, R.drawable.u26bd);
        emojiDrawables.put(0x26C4, R.drawable.u26c4);
        emojiDrawables.put(0x26C5, R.drawable.u26c5);
        emojiDrawables.put(0x261D, R.drawable.u261d);
        emojiDrawables.put(0x263A, R.drawable.u263a);
        emojiDrawables.put(0x270A, R.drawable.u270a);
        emojiDrawables.put(0x270B, R.drawable.u270b);
        emojiDrawables.put(0x270C, R.drawable.u270c);
        emojiDrawables.put(0x270F, R.drawable.u270f);
        emojiDrawables.put(0x2600, R.drawable.u2600);
        emojiDrawables.put(0x2601, R.drawable.u2601);
        emojiDrawables.put(0x2614, R.drawable.u2614);
        emojiDrawables.put(0x2615, R.drawable.u2615);
        emojiDrawables.put(0x2744, R.drawable.u2744);
        emojiDrawables.put(0x2764, R.drawable.u2764);
    }

    /**
     * @param text s
     * @param size size
     */
    public static void addEmojis(Context context, Spannable text, int size, int verticalAlignment, int androidOSVersion) {
        // Covers the whole text: start 0, maxEnd -1 for no limit, and never disabled.
        addEmojiSpans(context, text, size, verticalAlignment, androidOSVersion, 0, -1, false);
    }

    /**
     * @param text    s
     * @param size    size
     * @param start   开始
     * @param maxEnd  从开始位置起最多处理的字符数，负数表示到末尾
     * @param disable 为 true 时不处理
     */
    public static void addEmojiSpans(Context context, Spannable text, int size, int verticalAlignment, int androidOSVersion, int start, int maxEnd, boolean disable) {
        if (disable) return;
        if (text == null) return;
        final int textLength = text.length();
        int end = textLength;
        // end is clamped to the text. With length 20 and start 5, maxEnd 10 gives end 15. maxEnd
        // 20 exceeds the 15 chars left, so end stays 20, and a negative maxEnd also keeps 20.
        if (maxEnd >= 0 && maxEnd < textLength - start) end = start + maxEnd;
        // Every EmojiSpan in the whole text is removed before scanning, whatever start and maxEnd
        // are, so after the call no spans remain outside start..end.
        EmojiSpan[] oldSpans = text.getSpans(0, textLength, EmojiSpan.class);
        for (EmojiSpan span : oldSpans) text.removeSpan(span);
        while (start < end) {

            char privateUseChar = text.charAt(start);
            int res = 0;
            int increment = 0;

            // A char in U+E000 to U+EFFF is first tried against charDrawables and consumes one
            // char on a hit; otherwise it continues to the code point path below.
            if (isPrivateUseChar(privateUseChar)) {
                res = getCharDrawableRes(privateUseChar);
                if (res != 0) {
                    increment = 1;
                }
            }

            if (res == 0) {

                // codePointAt joins a surrogate pair, so U+1F600, stored as two chars, gives
                // increment 2 and the span later covers both chars.
                final int codePoint = Character.codePointAt(text, start);
                // 跳过的个数
                increment = Character.charCount(codePoint);

                // Code points up to 0xFF, that is ASCII and Latin-1, skip the table lookup but
                // still advance.
                if (codePoint > 0xFF) {
                    res = getDrawableRes(context, codePoint);

                }

                // Lookahead reads only a following code point that starts before end, so a suffix
                // past the limit is never joined to its base.
                if (start + increment < end) {
                    int next = Character.codePointAt(text, start + increment);
                    // With U+FE0F next, the match grows only when a U+20E3 follows and the base
                    // has a keycap id; otherwise the selector is not consumed. For U+263A U+FE0F
                    // the span covers U+263A alone, and the next pass reads U+FE0F, finds no
                    // drawable and steps over it.
                    if (next == 0xFE0F) {
                        int count = Character.charCount(next);
                        if (start + increment + count < end) {
                            int thirdOne = Character.codePointAt(text, start + increment + count);
                            if (thirdOne == 0x20E3) {
                                count += Character.charCount(thirdOne);
                                int resThirdOne = getModifierRes(codePoint);
                                if (resThirdOne != 0) { // keycap emoji detected
                                    res = resThirdOne;
                                    increment += count;
                                }
                            }
                        }
                    } else if (next == 0x20E3) { // keycap emoji detected
                        // A bare U+20E3 after the base takes the keycap id for the base code point
                        // when that lookup is nonzero, and the span then also covers the U+20E3.
                        int count = Character.charCount(next);
                        int resNext = getModifierRes(codePoint);
                        if (resNext != 0) {
                            res = resNext;
                            increment += count;
                        }
                    } else if (skinToneModifiers.get(next, 0) > 0) { // skin tone emoji detected
                        // The drawable name is built from lowercase hex, so U+1F44D followed by
                        // U+1F3FB looks for drawable "emoji_1f44d_1f3fb" in the app's package. A
                        // found id replaces the base emoji's id and the span grows by the
                        // modifier's two chars. If none is found, only the base emoji is spanned
                        // and the next pass steps over the modifier.
                        int count = Character.charCount(next);
                        String emojiCode = VARIANT_PREFIX + Integer.toHexString(codePoint) + '_' + Integer.toHexString(next);
                        int resId = 0;
                        if (resourceIdCache.containsKey(emojiCode)) {
                            resId = resourceIdCache.get(emojiCode);

                        } else {
                            resId = context.getResources().getIdentifier(emojiCode, "drawable", context.getApplicationContext().getPackageName());
                            if (resId != 0) resourceIdCache.put(emojiCode, resId);
                        }

                        if (resId != 0) {
                            res = resId;
                            increment += count;

                        }
                    }
                }


            }

            // Resource ids are positive, so 0 means nothing matched and the chars are passed over
            // without a span. EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the span.
            if (res > 0) {
                EmojiSpan span = new EmojiSpan(context, res, size, verticalAlignment, androidOSVersion);
                text.setSpan(span, start, start + increment, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // increment is at least 1 on every pass, so the loop moves forward each time.
            start += increment;
        }
    }

    /**
     * Lookup emoji by Unicode code point.
     */
    private static int getDrawableRes(Context context, int codePoint) {
        // SparseIntArray.get returns 0 for an absent key, which callers read as no emoji.
        return emojiDrawables.get(codePoint);
    }

    private static int getCharDrawableRes(char chr) {
        return charDrawables.get(chr);
    }


    private static int getModifierRes(int codePoint) {
        return 0;
    }

    /**
     * Check if current char lies in the private-use range U+E000 to U+EFFF.
     */
    private static boolean isPrivateUseChar(char chr) {
        // Shifting away the low 12 bits leaves the top hex digit: 0xE415 >> 12 is 0xE, while
        // 0xF000 >> 12 is 0xF.
        return chr >> 12 == 0xE;
    }


}
