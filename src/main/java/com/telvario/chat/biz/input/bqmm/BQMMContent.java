/*
 * Serializable holder for an emoticon message, with its content kept as a single string. type is a
 * plain int, and setType does not limit it to the two MSG_TYPE constants.
 */
package com.telvario.chat.biz.input.bqmm;

import java.io.Serializable;

public class BQMMContent implements Serializable {
    public static final int MSG_TYPE_FACE = 1;
    public static final int MSG_TYPE_MIXTURE = 2;
    private String contentArray;
    private int type;

    public String getContentArray() {
        return contentArray;
    }

    public int getType() {
        return type;
    }

    public void setContentArray(String contentArray) {
        this.contentArray = contentArray;
    }

    public void setType(int type) {
        this.type = type;
    }
}
