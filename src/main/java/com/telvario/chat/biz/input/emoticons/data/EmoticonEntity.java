package com.telvario.chat.biz.input.emoticons.data;

/**
 * A sticker: the file uri of its picture and its name.
 */
public class EmoticonEntity {
    public String iconUri;
    public String name;

    public EmoticonEntity(String iconUri, String name) {
        this.iconUri = iconUri;
        this.name = name;
    }
}
