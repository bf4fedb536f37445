package com.telvario.chat.biz.input.emoticons.emoji;

/**
 * A unicode emoji of the panel: its picture and the text it puts in the editor.
 */
public class EmojiEntity {
    public final int iconRes;
    public final String text;

    public EmojiEntity(int iconRes, String text) {
        this.iconRes = iconRes;
        this.text = text;
    }
}
