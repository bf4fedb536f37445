/*
 * Serializable bean holding a tip's integer type and text content, with plain accessors and no
 * checks.
 */
package com.telvario.chat.biz.b.truth;

import java.io.Serializable;

public class TruthTipsInfo implements Serializable {
    private int type;
    private String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
