package com.telvario.chat.biz.input.emoticons.emoji;

/**
 * A tap in the emoticon panel: the item (EmojiEntity or EmoticonEntity, null for the delete
 * button), its kind (1 an emoji put into the editor, 2 a sticker sent as a picture) and whether
 * it was the delete button.
 */
public interface EmoticonClickListener {
    void onEmoticonClick(Object emoticon, int actionType, boolean isDelBtn);
}
