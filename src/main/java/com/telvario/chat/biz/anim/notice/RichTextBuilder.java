/*
 * Joins a list of RichMessage parts into one colored SpannableStringBuilder for the marquee
 * layouts. Each shown part gets a ForegroundColorSpan over exactly its own characters.
 */
package com.telvario.chat.biz.anim.notice;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.List;

public class RichTextBuilder {

    /**
     * 将富文本消息拼接为带颜色的文本，type="giftid" 的消息不显示
     */
    public static SpannableStringBuilder buildRichText(Context context, List<RichMessage> list) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        int length;
        try {
            // A null list throws here, and the outer catch returns an empty builder.
            for (RichMessage rich : list) {
                length = 0;

                try {
                    // The current length is where the next part starts, so it is the start of that
                    // part's span.
                    length = spannableStringBuilder.length();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // For example, [text "Tom" #FF0000, giftid "12", text " sent a gift" with no
                // color] gives "Tom sent a gift", with 0–3 red and 3–15 white.
                if ("text".equals(rich.getType())) {
                    String words = rich.getContent();
                    spannableStringBuilder.append(words);
                    String color = rich.getColor();
                    // A missing or empty color falls back to white.
                    if (TextUtils.isEmpty(color)) {
                        color = "#FFFFFF";
                    }
                    // Color.parseColor throws on a string it cannot parse, and null content throws
                    // when it is appended or measured; either one ends the whole loop through the
                    // outer catch.
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), length,
                            length + words.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (!"giftid".equals(rich.getType())) {
                    // giftid 类型不显示
                    String words = rich.getContent();
                    // Parts of any type other than "text" and "giftid", including a null type, are
                    // shown in white.
                    spannableStringBuilder.append(words);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), length, length + words.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            // After any failure, the text built so far is returned and the remaining parts are
            // dropped.
            e.printStackTrace();
        }
        return spannableStringBuilder;
    }

}
