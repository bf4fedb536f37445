package com.telvario.chat.biz.input.bqmm;

/**
 * One unicode emoji: its code point and the drawable that shows it.
 */
public class Emoji {
    private final int code;
    private final int res;

    public Emoji(int code, int res) {
        this.code = code;
        this.res = res;
    }

    public int getCode() {
        return code;
    }

    public int getRes() {
        return res;
    }
}
